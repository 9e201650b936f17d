// Stand-in for Minecraft's ShaderInstance (not the real game): reads the shader's JSON (assets/<ns>/shaders/core/<name>.json)
// for its uniforms; the uniforms accept values and drop them (no GL program is made).
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    private final Map<String, Uniform> uniforms = new HashMap<>();

    public ShaderInstance(ResourceProvider provider, ResourceLocation name, VertexFormat format) throws IOException {
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(name.getNamespace(),
                "shaders/core/" + name.getPath() + ".json");
        Resource resource = provider.getResource(file).orElseThrow(() -> new FileNotFoundException(file.toString()));
        try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            if (json.has("uniforms")) {
                for (JsonElement uniform : json.getAsJsonArray("uniforms")) {
                    uniforms.put(uniform.getAsJsonObject().get("name").getAsString(), new Uniform());
                }
            }
        }
    }

    /** The uniform the shader declares under that name, or null. */
    public Uniform getUniform(String name) {
        return uniforms.get(name);
    }
}
