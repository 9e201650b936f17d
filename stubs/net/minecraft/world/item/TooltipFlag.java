// Stand-in for Minecraft's TooltipFlag (not the real game): the tooltip mode handed to appendHoverText (nothing reads it here).
package net.minecraft.world.item;

public interface TooltipFlag {
}
