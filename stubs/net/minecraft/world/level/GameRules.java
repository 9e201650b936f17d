// Stand-in for Minecraft's GameRules (not the real game): named rules with typed values, one set per level.
// GameRules.register (the game's rules below, and the mod's) adds a rule to every level's set.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<Key<?>, Type<?>> TYPES = new LinkedHashMap<>();

    public static final Key<BooleanValue> RULE_KEEPINVENTORY = register("keepInventory", Category.PLAYER, BooleanValue.create(false));

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    public static synchronized <T extends Value<T>> Key<T> register(String name, Category category, Type<T> type) {
        // The category is not kept on the key, unlike the game's key, which stores it.
        Key<T> key = new Key<>(name);
        for (Key<?> existing : TYPES.keySet()) {
            if (existing.getId().equals(name)) {
                throw new IllegalStateException("Duplicate game rule registration for " + name);
            }
        }
        TYPES.put(key, type);
        return key;
    }

    // Rules registered after this set was made still get their default value on first use.
    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) {
        // A key that was never registered throws here, whereas the game's getRule returns null.
        return (T) rules.computeIfAbsent(key, k -> {
            Type<?> type = TYPES.get(k);
            if (type == null) throw new IllegalArgumentException("Unknown game rule " + k.getId());
            return type.createRule();
        });
    }

    public boolean getBoolean(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    public CompoundTag createTag() {
        CompoundTag tag = new CompoundTag();
        for (Key<?> key : TYPES.keySet()) {
            tag.putString(key.getId(), getRule(castKey(key)).serialize());
        }
        return tag;
    }

    public void loadFromTag(CompoundTag tag) {
        for (Key<?> key : TYPES.keySet()) {
            if (tag.contains(key.getId())) {
                getRule(castKey(key)).deserialize(tag.getString(key.getId()));
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Key castKey(Key<?> key) {
        return key;
    }

    public enum Category {
        PLAYER
    }

    public static final class Key<T extends Value<T>> {
        private final String id;

        Key(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public static final class Type<T extends Value<T>> {
        private final Function<Type<T>, T> constructor;

        Type(Function<Type<T>, T> constructor) {
            this.constructor = constructor;
        }

        public T createRule() {
            return constructor.apply(this);
        }
    }

    public abstract static class Value<T extends Value<T>> {
        public abstract String serialize();

        protected abstract void deserialize(String text);
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(Type<BooleanValue> type, boolean value) {
            this.value = value;
        }

        public static Type<BooleanValue> create(boolean defaultValue) {
            return new Type<>(type -> new BooleanValue(type, defaultValue));
        }

        public boolean get() {
            return value;
        }

        /**
         * The server argument is ignored and no change callback runs, unlike the game, which
         * notifies the rule's listener on every set.
         */
        public void set(boolean value, MinecraftServer server) {
            this.value = value;
        }

        @Override
        public String serialize() {
            return Boolean.toString(value);
        }

        @Override
        protected void deserialize(String text) {
            this.value = Boolean.parseBoolean(text);
        }
    }
}
