// Stand-in for Minecraft's EntityDataAccessor (not the real game): the id of one synched entity field (of type T).
package net.minecraft.network.syncher;

/**
 * Holds only the id; the game's accessor also carries its serializer.
 */
public record EntityDataAccessor<T>(int id) {
}
