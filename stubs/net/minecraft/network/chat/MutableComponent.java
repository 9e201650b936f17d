// Stand-in for Minecraft's MutableComponent (not the real game): literal text or a translation key (looked up in
// assets/<ns>/lang/en_us.json on the classpath); styles are accepted and dropped.
package net.minecraft.network.chat;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.ChatFormatting;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Holds literal text or a translation key with arguments, and resolves keys lazily from en_us.json
 * files on the classpath, filling arguments in with String.format.
 */
public class MutableComponent implements Component {
    private static Map<String, String> language;

    private final String text;
    private final String key;
    private final Object[] args;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /**
     * Unlike Minecraft, the style is dropped and this same component is returned.
     */
    public MutableComponent withStyle(Style added) {
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        return this;
    }

    @Override
    public String getString() {
        return text != null ? text : translate();
    }

    private String translate() {
        String pattern = lang().getOrDefault(key, key);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        }
        try {
            return args.length == 0 ? pattern : String.format(pattern, shown);
        } catch (RuntimeException e) {
            return pattern;
        }
    }

    private static synchronized Map<String, String> lang() {
        if (language == null) {
            language = new HashMap<>();
            ResourceManager assets = new ResourceManager("assets");
            for (Resource file : assets.listResources("lang", id -> id.getPath().endsWith("/en_us.json")).values()) {
                try (Reader reader = new InputStreamReader(file.open(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    json.entrySet().forEach(e -> language.put(e.getKey(), e.getValue().getAsString()));
                } catch (Exception e) {
                    System.err.println("[lang] cannot read a language file: " + e);
                }
            }
        }
        return language;
    }

    @Override
    public String toString() {
        return getString();
    }
}
