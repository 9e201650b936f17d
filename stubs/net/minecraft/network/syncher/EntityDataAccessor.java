// Stand-in for Minecraft's EntityDataAccessor (not the real game): the id and type of one synched entity field.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
