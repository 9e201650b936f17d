/*
 * Plain item subclass; ModItems gives its stats and BloodBottleHandler checks for it.
 */
package com.FenraNo.nyxar.items;

import net.minecraft.world.item.Item;

public class KnifeItem extends Item {
    public KnifeItem(Properties properties) {
        super(properties);
    }
}
