// Stand-in for Minecraft's ShovelItem (not the real game): a tiered tool the mod recognises with instanceof.
package net.minecraft.world.item;

public class ShovelItem extends TieredItem {
    public ShovelItem(Tier tier, Properties properties) {
        super(tier, properties);
    }
}
