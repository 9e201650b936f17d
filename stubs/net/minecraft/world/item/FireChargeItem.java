// Stand-in for Minecraft's FireChargeItem (not the real game): the fire charge item, recognised with instanceof.
package net.minecraft.world.item;

public class FireChargeItem extends Item {
    public FireChargeItem(Properties properties) {
        super(properties);
    }
}
