// Stand-in for FML's mod loading (not the real FML): boots one mod the way NeoForge does (HOST.md, "How the mod is loaded")
// and drives the one-JVM game: login, commands, ticks, stop.
package net.neoforged.fml.loading;

import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Stream;
import mezz.jei.library.JeiStandIn;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class StandInHost {
    private static StandInHost current;

    private final String modId;
    private final IEventBus modBus = new EventBus();
    private final Map<EntityType<?>, AttributeSupplier> attributes = new HashMap<>();
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    private final Map<UUID, Integer> permissions = new HashMap<>();
    private final Map<UUID, CompoundTag> savedPlayers = new HashMap<>();   // player data kept between logins, as the game saves it
    private final List<Class<?>> modClasses = new ArrayList<>();
    private JeiStandIn jei;
    private Commands commands;
    private MinecraftServer server;

    private StandInHost(String modId) {
        this.modId = modId;
    }

    public static StandInHost current() {
        return current;
    }

    // The game's buses are static, as in NeoForge: one boot per JVM.
    public static synchronized StandInHost boot(Class<?> modClass) {
        if (current != null) {
            throw new IllegalStateException("The stand-in host was already booted in this JVM (use StandInHost.current())");
        }
        Mod annotation = modClass.getAnnotation(Mod.class);
        if (annotation == null) {
            throw new IllegalArgumentException(modClass + " has no @Mod annotation");
        }
        net.minecraft.server.Bootstrap.bootStrap();                           // vanilla blocks, items, entity types
        StandInHost host = new StandInHost(annotation.value());
        current = host;
        construct(modClass, host.modBus);                                      // 1. the @Mod class
        host.subscribeAll(modClass);                                          // 2. @EventBusSubscriber classes
        RegisterEvent.postAll(host.modBus);                                   // 3. registries, then the other setup events
        host.modBus.post(new EntityAttributeCreationEvent(host.attributes));
        host.modBus.post(new RegisterPayloadHandlersEvent());
        // FMLCommonSetupEvent, which NeoForge posts before client setup, is never posted here.
        host.modBus.post(new FMLClientSetupEvent());
        net.neoforged.neoforge.client.ClientHooks.postClientRegistrations(host.modBus); // renderers, layers, keys, screens, shaders
        host.startServer(new CompoundTag());                                  // 4. the server
        return host;
    }

    private static Object construct(Class<?> modClass, IEventBus modBus) {
        try {
            for (Constructor<?> c : modClass.getConstructors()) {
                // Only (IEventBus) or no arguments are accepted; NeoForge also allows ModContainer
                // and Dist parameters, in any order.
                if (c.getParameterCount() == 1 && c.getParameterTypes()[0] == IEventBus.class) {
                    return c.newInstance(modBus);
                }
            }
            return modClass.getConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Constructing " + modClass.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
    }

    // Static @SubscribeEvent methods on the bus that `bus` names (GAME: NeoForge.EVENT_BUS, MOD: the mod bus); each bus
    // refuses the other's events (IModBusEvent only on the mod bus), as in NeoForge 21.1.
    private void subscribeAll(Class<?> modClass) {
        // Only the @Mod class's package and those below it are scanned; FML finds subscribers
        // anywhere in the mod's files.
        for (String name : classesUnder(modClass.getPackageName(), modClass.getClassLoader())) {
            Class<?> cls;
            EventBusSubscriber sub;
            Method[] methods;
            try {
                cls = Class.forName(name, false, modClass.getClassLoader());
                modClasses.add(cls);
                sub = cls.getAnnotation(EventBusSubscriber.class);
                // The Dist list (sub.value()) is never read; FML skips a subscriber whose list
                // leaves out the running side.
                if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) continue;
                methods = cls.getDeclaredMethods();
            } catch (LinkageError | ClassNotFoundException e) {
                System.err.println("[StandInHost] skipping " + name + ": " + e);
                continue;
            }
            for (Method m : methods) {
                SubscribeEvent se = m.getAnnotation(SubscribeEvent.class);
                if (se == null || !Modifier.isStatic(m.getModifiers())) continue;
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    throw new IllegalStateException("@SubscribeEvent method needs one Event parameter: " + m);
                }
                subscribe(m, se, sub.bus() == EventBusSubscriber.Bus.MOD);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Event> void subscribe(Method m, SubscribeEvent se, boolean onModBus) {
        Class<T> type = (Class<T>) m.getParameterTypes()[0];
        if (IModBusEvent.class.isAssignableFrom(type) != onModBus) {
            throw new IllegalArgumentException((onModBus ? "The mod bus" : "The game bus") + " refuses " + type.getName() + ": " + m);
        }
        IEventBus bus = onModBus ? modBus : NeoForge.EVENT_BUS;
        m.setAccessible(true);
        bus.addListener(se.priority(), se.receiveCanceled(), type, event -> {
            try {
                m.invoke(null, event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    // Class names under a package, in every classpath root (directories and jars), sorted.
    private static TreeSet<String> classesUnder(String pkg, ClassLoader loader) {
        String path = pkg.replace('.', '/');
        TreeSet<String> names = new TreeSet<>();
        try {
            Enumeration<URL> roots = loader.getResources(path);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("file")) {
                    Path base = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(base)) {
                        files.map(p -> base.relativize(p).toString().replace('\\', '/'))
                                .filter(f -> f.endsWith(".class"))
                                .forEach(f -> names.add(toClassName(path + "/" + f)));
                    }
                } else if (url.getProtocol().equals("jar")) {
                    ((JarURLConnection) url.openConnection()).getJarFile().stream()
                            .map(e -> e.getName())
                            .filter(f -> f.startsWith(path + "/") && f.endsWith(".class"))
                            .forEach(f -> names.add(toClassName(f)));
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan " + pkg, e);
        }
        return names;
    }

    private static String toClassName(String file) {
        return file.substring(0, file.length() - ".class".length()).replace('/', '.');
    }

    // 4. The server (a new world, or one read back from stop()'s tag): reload listeners over the classpath data,
    // commands, then the levels are loaded.
    public void startServer(CompoundTag saved) {
        // ServerAboutToStartEvent, ServerStartingEvent and ServerStartedEvent are never posted
        // here, unlike NeoForge.
        server = new MinecraftServer(saved);
        server.setResourceReload(this::reload);
        commands = new Commands();
        reloadListeners.clear();
        reloadListeners.addAll(NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners());
        reload();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        for (ServerLevel level : server.getAllLevels()) {
            NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        }
    }

    // Runs every reload listener over data/ on the classpath (server start and /reload).
    public void reload() {
        ResourceManager data = new ResourceManager("data");
        // The listeners collected at server start are reused; NeoForge posts
        // AddReloadListenerEvent again on every reload.
        for (PreparableReloadListener listener : reloadListeners) {
            listener.reload(data);
        }
        jei = JeiStandIn.load(modClasses);                                    // JEI (re)loads its plugins on the new data
    }

    // 5. A player joins: an offline-mode UUID from the name, saved data back for a returning player; the first player is also the client's player.
    public ServerPlayer login(String name, boolean op) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(id, name));
        permissions.put(id, op ? 4 : 0);
        if (savedPlayers.containsKey(id)) {
            player.load(savedPlayers.get(id));
        }
        server.getPlayerList().add(player);
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            minecraft.player = player;
            minecraft.level = new ClientLevel(player.serverLevel());
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void logout(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        savedPlayers.put(player.getUUID(), player.saveWithoutId(new CompoundTag()));
        server.getPlayerList().remove(player);
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == player) {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());     // the client leaves the server
            minecraft.setScreen(null);
            minecraft.player = null;
            minecraft.level = null;
        }
    }

    // Runs "/..." as the player (op: permission level 4, else 0); what the command says is sent to the player.
    public int runCommand(ServerPlayer player, String command) {
        return commands.performPrefixedCommand(source(player), command);
    }

    public int runConsoleCommand(String command) {
        return commands.performPrefixedCommand(new CommandSourceStack(server), command);
    }

    // The player's Tab: the completions for the last word of the text, as the player's source.
    public List<String> suggest(ServerPlayer player, String partialCommand) {
        String text = partialCommand.startsWith("/") ? partialCommand.substring(1) : partialCommand;
        return commands.getDispatcher().getCompletionSuggestions(text, source(player)).join().getList();
    }

    public CommandSourceStack source(ServerPlayer player) {
        return new CommandSourceStack(player, permissions.getOrDefault(player.getUUID(), 0));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
            Minecraft.getInstance().tick();
        }
    }

    // Players leave, then the levels are saved (LevelEvent.Save, then their SavedData) and the server has stopped
    // (ServerStoppedEvent); returns the saved world.
    public CompoundTag stop() {
        for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) {
            logout(player);
        }
        // No ServerStoppingEvent or LevelEvent.Unload is posted here; NeoForge posts both while
        // the server stops.
        CompoundTag saved = server.save();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        return saved;
    }

    public ServerLevel level() {
        return server.overworld();
    }

    // JEI's part: the @JeiPlugin classes of the mod, loaded after the data (server start and every reload).
    public JeiStandIn jei() {
        return jei;
    }

    public Map<EntityType<?>, AttributeSupplier> attributes() {
        return attributes;
    }
}
