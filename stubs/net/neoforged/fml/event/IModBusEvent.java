// Stand-in for FML's IModBusEvent (not the real FML): marks events posted on the mod's own event bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
