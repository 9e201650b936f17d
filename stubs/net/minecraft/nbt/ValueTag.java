// Stand-in for Minecraft's numeric and int-array NBT tags (not the real game): one immutable value with its type id.
package net.minecraft.nbt;

import java.util.Arrays;

final class ValueTag implements Tag {
    final byte id;
    final Object value;

    ValueTag(byte id, Object value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public Tag copy() {
        return value instanceof int[] a ? new ValueTag(id, a.clone()) : this;
    }

    @Override
    public String getAsString() {
        return value instanceof int[] a ? Arrays.toString(a) : String.valueOf(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValueTag t && t.id == id && Arrays.deepEquals(new Object[]{value}, new Object[]{t.value});
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(new Object[]{value}) + id;
    }

    @Override
    public String toString() {
        return getAsString();
    }
}
