// Stand-in for Minecraft's CubeDeformation (not the real game): how far a cube grows on every side.
package net.minecraft.client.model.geom.builders;

public record CubeDeformation(float grow) {
}
