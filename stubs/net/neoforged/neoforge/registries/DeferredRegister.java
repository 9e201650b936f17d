// Stand-in for NeoForge's DeferredRegister (not the real NeoForge): collects (name, factory) pairs; register(bus)
// subscribes it to RegisterEvent, and when the loader posts RegisterEvent for this registry (RegisterEvent.postAll),
// each factory runs once, its value goes into the registry and its DeferredHolder is bound.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

/**
 * Holds named factories until RegisterEvent for its registry key, then creates and registers them
 * in insertion order.
 */
public class DeferredRegister<T> {
    private record Entry<T>(DeferredHolder<T, ?> holder, Supplier<? extends T> factory) {
    }

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final List<Entry<T>> entries = new ArrayList<>();
    private boolean bound;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(registry.key(), namespace);
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    /**
     * A repeated name is simply added again here, whereas NeoForge's DeferredRegister throws at
     * once on a duplicate name.
     */
    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        if (bound) {
            throw new IllegalStateException("Cannot add " + name + " after the registry was filled");
        }
        DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(namespace, name));
        entries.add(new Entry<>(holder, factory));
        return holder;
    }

    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, event -> {
            if (event.getRegistryKey().equals(registryKey)) {
                fill();
            }
        });
    }

    private void fill() {
        bound = true;
        Registry<T> registry = BuiltInRegistries.byKey(registryKey);
        for (Entry<T> entry : entries) {
            entry.holder.bind(Registry.register(registry, entry.holder.getId(), entry.factory.get()));
        }
    }
}
