// Stand-in for Minecraft's AxeItem (not the real game): a tiered tool the mod recognises with instanceof.
package net.minecraft.world.item;

public class AxeItem extends TieredItem {
    public AxeItem(Tier tier, Properties properties) {
        super(tier, properties);
    }
}
