// Stand-in for Minecraft's Uniform (not the real game): shader uniforms accept their values and drop them.
package com.mojang.blaze3d.shaders;

public class Uniform {
    public void set(float value) {
    }

    public void set(float x, float y, float z) {
    }
}
