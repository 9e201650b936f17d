// Stand-in for Minecraft's NbtIo (not the real game): writes a CompoundTag to bytes and reads it back
// (used where a stack's components go through a packet buffer).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class NbtIo {
    /**
     * These bytes are this stub's own layout, not the game's NBT: a compound writes its entry
     * count up front instead of an end tag, a list repeats each element's type byte, and the root
     * has no name, so the game cannot read them.
     */
    public static void write(CompoundTag tag, DataOutput out) {
        try {
            writeTag(tag, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Read and write throw UncheckedIOException here; the game's methods declare IOException.
     */
    public static CompoundTag read(DataInput in) {
        try {
            return (CompoundTag) readTag(in.readByte(), in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void writeTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        if (tag instanceof CompoundTag compound) {
            out.writeInt(compound.size());
            for (String key : compound.getAllKeys()) {
                out.writeUTF(key);
                writeTag(compound.get(key), out);
            }
        } else if (tag instanceof ListTag list) {
            out.writeInt(list.size());
            for (Tag element : list) {
                writeTag(element, out);
            }
        } else if (tag instanceof StringTag) {
            out.writeUTF(tag.getAsString());
        } else if (tag instanceof ValueTag value) {
            switch (value.value) {
                case Byte b -> out.writeByte(b);
                case Integer i -> out.writeInt(i);
                case Long l -> out.writeLong(l);
                case Float f -> out.writeFloat(f);
                case Double d -> out.writeDouble(d);
                case int[] a -> {
                    out.writeInt(a.length);
                    for (int i : a) out.writeInt(i);
                }
                default -> throw new IOException("Unknown tag value " + value.value);
            }
        } else {
            throw new IOException("Unknown tag " + tag);
        }
    }

    private static Tag readTag(byte id, DataInput in) throws IOException {
        switch (id) {
            case Tag.TAG_COMPOUND -> {
                CompoundTag compound = new CompoundTag();
                int size = in.readInt();
                for (int i = 0; i < size; i++) {
                    String key = in.readUTF();
                    compound.put(key, readTag(in.readByte(), in));
                }
                return compound;
            }
            case Tag.TAG_LIST -> {
                ListTag list = new ListTag();
                int size = in.readInt();
                for (int i = 0; i < size; i++) {
                    list.add(readTag(in.readByte(), in));
                }
                return list;
            }
            case Tag.TAG_STRING -> {
                return StringTag.valueOf(in.readUTF());
            }
            case Tag.TAG_BYTE -> {
                return new ValueTag(id, in.readByte());
            }
            case Tag.TAG_INT -> {
                return new ValueTag(id, in.readInt());
            }
            case Tag.TAG_LONG -> {
                return new ValueTag(id, in.readLong());
            }
            case Tag.TAG_FLOAT -> {
                return new ValueTag(id, in.readFloat());
            }
            case Tag.TAG_DOUBLE -> {
                return new ValueTag(id, in.readDouble());
            }
            case Tag.TAG_INT_ARRAY -> {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new ValueTag(id, a);
            }
            default -> throw new IOException("Unknown tag id " + id);
        }
    }
}
