// Stand-in for Minecraft's EntityDataSerializer (not the real game): names the value type of a synched entity field.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default EntityDataAccessor<T> createAccessor(int id) {
        return new EntityDataAccessor<>(id);
    }
}
