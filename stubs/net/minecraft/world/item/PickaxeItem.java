// Stand-in for Minecraft's PickaxeItem (not the real game): a tiered tool the mod recognises with instanceof.
package net.minecraft.world.item;

public class PickaxeItem extends TieredItem {
    public PickaxeItem(Tier tier, Properties properties) {
        super(tier, properties);
    }
}
