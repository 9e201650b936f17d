/*
 * A plain item with no behaviour beyond the base Item.
 */
package com.FenraNo.nyxar.items;

import net.minecraft.world.item.Item;

public class ManaCrystalItem extends Item {
    public ManaCrystalItem(Properties properties) {
        super(properties);
    }
}
