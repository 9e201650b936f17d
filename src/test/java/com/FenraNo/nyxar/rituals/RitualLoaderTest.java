/*
 * Boots the mod, clears the ritual registry and runs "nyxar ritual reload" once from the console,
 * capturing System.err so the loader's error output can be checked. The first test compares each
 * definition's parsed pixels and chalk mask with the PNG and the JSON legend read from the
 * classpath. The second checks that rituals whose image is missing, unqualified or unreadable, or
 * that have no image, still load but without pixels.
 */
package com.FenraNo.nyxar.rituals;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import com.FenraNo.nyxar.NyxarTestHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.neoforged.fml.loading.StandInHost;

/** J2: the mod booted by the stand-in host; /nyxar ritual reload runs RitualLoader over the classpath data. */
class RitualLoaderTest {
    /**
     * The rituals expected to load with a PNG pattern.
     */
    static final String[] RITUALS = {"helloworld", "heal_spell", "explosion_spell", "rain_ritual",
            "mk0_barrier_spell", "blood_ritual", "corpse_drain_ritual"};

    /**
     * Holds stderr from the reload so the second test can search it.
     */
    static final ByteArrayOutputStream ERR = new ByteArrayOutputStream();

    @BeforeAll
    static void load() {
        StandInHost host = NyxarTestHost.host();
        // Cleared so only this reload's results are checked.
        RitualLoader.RITUALS.clear();
        PrintStream err = System.err;
        System.setErr(new PrintStream(ERR, true));
        try {
            assertEquals(1, host.runConsoleCommand("nyxar ritual reload"));
        } finally {
            // Restores the real stderr and echoes the captured output to it.
            System.setErr(err);
            err.print(ERR);
        }
    }

    static InputStream data(String path) {
        // Resources are read from data/nyxar/ on the test classpath; a missing one fails with its
        // path.
        InputStream in = RitualLoaderTest.class.getClassLoader().getResourceAsStream("data/nyxar/" + path);
        assertNotNull(in, path);
        return in;
    }

    @Test
    void loadsEveryRitualWithPixelsMatchingItsPng() throws Exception {
        for (String id : RITUALS) {
            RitualDefinition def = RitualLoader.RITUALS.get(id);
            assertNotNull(def, id);
            JsonObject legend = JsonParser.parseReader(new InputStreamReader(data("rituals/" + id + ".json"),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("legend");
            // The image is "namespace:path", and the path part names the PNG under
            // rituals_textures.
            BufferedImage png = ImageIO.read(data("rituals_textures/" + def.image.split(":")[1] + ".png"));
            RitualPixelType[][] px = def.parsedPixels;
            assertNotNull(px, id);
            assertEquals(png.getWidth(), px.length, id);
            assertEquals(png.getHeight(), px[0].length, id);
            boolean[][] mask = def.getExpectedMask();
            int chalk = 0;
            for (int x = 0; x < png.getWidth(); x++) {
                for (int z = 0; z < png.getHeight(); z++) {
                    // The legend key is the colour as "#RRGGBB" in upper case with alpha masked
                    // off, so 0xFF00FF00 gives "#00FF00".
                    JsonObject entry = legend.getAsJsonObject(String.format("#%06X", png.getRGB(x, z) & 0xFFFFFF));
                    // No legend entry means a null pixel, and an entry without a type is "empty".
                    String type = entry == null ? null : entry.has("type") ? entry.get("type").getAsString() : "empty";
                    assertEquals(type, px[x][z] == null ? null : px[x][z].type, id + " at " + x + "," + z);
                    // The mask must be true exactly on chalk pixels.
                    assertEquals("chalk".equals(type), mask[x][z], id + " mask at " + x + "," + z);
                    chalk += mask[x][z] ? 1 : 0;
                }
            }
            assertTrue(chalk > 0, id + " has chalk");
            assertFalse(def.effects.isEmpty(), id + " has effects");
        }
    }

    @Test
    void ritualWithoutPngIsLoadedWithoutPixels() {
        RitualDefinition def = RitualLoader.RITUALS.get("missing_image_ritual");
        assertNotNull(def);
        assertNull(def.parsedPixels);
        // Without pixels the mask has length 0.
        assertEquals(0, def.getExpectedMask().length);
        assertTrue(ERR.toString().contains("PNG not found via ResourceManager: nyxar:no_such_pattern"), ERR.toString());
        // so is one whose image has no namespace, is no image, or is missing: the reload goes on
        for (String id : new String[] {"unqualified_image_ritual", "unreadable_image_ritual", "imageless_ritual"}) {
            assertNotNull(RitualLoader.RITUALS.get(id), id);
            assertNull(RitualLoader.RITUALS.get(id).parsedPixels, id);
        }
    }
}
