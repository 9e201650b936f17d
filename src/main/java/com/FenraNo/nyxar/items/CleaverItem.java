/*
 * Plain item subclass; its damage, speed and durability come from ModItems.
 */
package com.FenraNo.nyxar.items;

import net.minecraft.world.item.Item;

public class CleaverItem extends Item {
    public CleaverItem(Properties properties) {
        super(properties);
    }
}
