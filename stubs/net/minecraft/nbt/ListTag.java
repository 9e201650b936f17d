// Stand-in for Minecraft's ListTag (not the real game): an ordered list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Takes mixed tag types; the game's list throws on a second type.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte getId() {
        return TAG_LIST;
    }

    public CompoundTag getCompound(int index) {
        return index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String getString(int index) {
        return index < size() && get(index) instanceof StringTag s ? s.getAsString() : "";
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        forEach(t -> copy.add(t.copy()));
        return copy;
    }

    @Override
    public String getAsString() {
        return toString();
    }
}
