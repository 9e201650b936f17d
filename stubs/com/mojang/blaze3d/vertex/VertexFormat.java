// Stand-in for Minecraft's VertexFormat (not the real game): the name of a vertex layout; buffers drop their vertices.
package com.mojang.blaze3d.vertex;

public final class VertexFormat {
    private final String name;

    VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Mode {
        QUADS
    }
}
