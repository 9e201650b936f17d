// Stand-in for Minecraft's OverlayTexture (not the real game): the packed "no overlay" coordinate.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** Overlay u 0, v 10 packed as u | v << 16: no hurt tint, no white flash. */
    public static final int NO_OVERLAY = 10 << 16;
}
