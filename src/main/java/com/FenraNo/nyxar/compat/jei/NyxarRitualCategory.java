/*
 * Lays out one ritual in a fixed 176×166 panel. setRecipe places JEI input slots over the pattern
 * and up to three output slots in a right-hand column, while draw paints the background, chalk,
 * corpse markers and text. Slots, markers and chalk all map pattern coordinates with the same
 * scale, fitting the pattern into an 88-pixel square centred in the 108-pixel circle box, so they
 * line up. Accent and chalk colours come from lookup tables, and readable turns ids into
 * title-case labels.
 */
package com.FenraNo.nyxar.compat.jei;

import com.FenraNo.nyxar.items.ModItems;
import com.FenraNo.nyxar.rituals.RitualDefinition;
import com.FenraNo.nyxar.rituals.RitualPixelType;

import java.util.List;
import java.util.Locale;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * JEI category layout for Nyxar rituals.
 * All drawing is code-only. Item visuals are JEI slots only.
 */
public final class NyxarRitualCategory implements IRecipeCategory<NyxarRitualRecipe> {

    public static final int WIDTH = 176;
    public static final int HEIGHT = 166;

    /**
     * The circle box spans x 5 to 113 and y 9 to 117, with its centre at (59, 63).
     */
    private static final int CIRCLE_X = 5;
    private static final int CIRCLE_Y = 9;
    private static final int CIRCLE_SIZE = 108;
    /**
     * The output column starts at x 143, and each further output slot sits 20 pixels below the
     * last.
     */
    private static final int OUTPUT_X = 143;
    private static final int OUTPUT_Y = 24;

    private final IDrawable icon;

    public NyxarRitualCategory(IGuiHelper guiHelper) {
        this.icon = guiHelper.createDrawableItemStack(ModItems.RITUAL_BOOK.get().getDefaultInstance());
    }

    @Override public RecipeType<NyxarRitualRecipe> getRecipeType() { return NyxarJeiPlugin.RITUAL_TYPE; }
    @Override public Component getTitle() { return Component.literal("Nyxar Rituals"); }
    @Override public int getWidth() { return WIDTH; }
    @Override public int getHeight() { return HEIGHT; }
    @Override public boolean needsRecipeBorder() { return false; }
    @Override public IDrawable getIcon() { return icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, NyxarRitualRecipe recipe, IFocusGroup focuses) {
        // Expects parsedPixels to hold at least one column, since index 0 is read directly; the
        // first index is the pattern's x and the second its z.
        RitualPixelType[][] parsedPixels = recipe.definition().parsedPixels;
        int pixelWidth = parsedPixels.length;
        int pixelHeight = parsedPixels[0].length;

        for (NyxarRitualRecipe.IngredientNode ingredient : recipe.ingredients()) {
            // Subtracting 9 centres an 18-pixel slot on the mapped point. For a 22×22 pattern the
            // scale is 4 and startX is 15, so pixelX 11 maps to 59 and the slot goes at x 50.
            int x = patternToScreenX(ingredient.pixelX(), pixelWidth, pixelHeight) - 9;
            int y = patternToScreenY(ingredient.pixelZ(), pixelWidth, pixelHeight) - 9;
            builder.addSlot(RecipeIngredientRole.INPUT, x, y)
                    .addItemStack(ingredient.stack().copy());
        }

        List<ItemStack> outputs = recipe.outputs();
        for (int i = 0; i < outputs.size(); i++) {
            // Slots land at y 24, 44 and 64; a fourth would be at 84, past the limit of 82, so
            // later outputs are never added.
            int y = OUTPUT_Y + (i * 20);
            if (y > 82) break;
            builder.addSlot(RecipeIngredientRole.OUTPUT, OUTPUT_X, y)
                    .addItemStack(outputs.get(i).copy());
        }
    }

    @Override
    public void draw(NyxarRitualRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics g, double mouseX, double mouseY) {
        RitualDefinition definition = recipe.definition();
        // Background goes first because every later fill and string paints over it.
        drawBackground(g, recipe);
        drawChalkPattern(g, definition);
        drawCorpseMarkers(g, recipe);
        drawInformation(g, recipe);
    }

    private static void drawBackground(GuiGraphics g, NyxarRitualRecipe recipe) {
        RitualDefinition def = recipe.definition();
        int accent = resolveAccent(def);

        // A dark outer fill, a slightly lighter inset 3 pixels in, then a frame whose top and left
        // edges take the accent colour.
        g.fill(0, 0, WIDTH, HEIGHT, 0xFF100C11);
        g.fill(3, 3, WIDTH - 3, HEIGHT - 3, 0xFF1A131C);
        frame(g, 0, 0, WIDTH, HEIGHT, accent, 0xFF070507);

        g.fill(CIRCLE_X, CIRCLE_Y, CIRCLE_X + CIRCLE_SIZE, CIRCLE_Y + CIRCLE_SIZE, 0xFF080609);
        g.fillGradient(CIRCLE_X + 2, CIRCLE_Y + 2, CIRCLE_X + CIRCLE_SIZE - 2, CIRCLE_Y + CIRCLE_SIZE - 2, 0xFF171019, 0xFF09070B);
        frame(g, CIRCLE_X, CIRCLE_Y, CIRCLE_X + CIRCLE_SIZE, CIRCLE_Y + CIRCLE_SIZE, 0x886F5545, 0xFF030203);

        // A faint crosshair through the circle box's centre, inset 9 pixels from each edge.
        int centerX = CIRCLE_X + (CIRCLE_SIZE / 2);
        int centerY = CIRCLE_Y + (CIRCLE_SIZE / 2);
        g.fill(centerX, CIRCLE_Y + 9, centerX + 1, CIRCLE_Y + CIRCLE_SIZE - 9, 0x193F2733);
        g.fill(CIRCLE_X + 9, centerY, CIRCLE_X + CIRCLE_SIZE - 9, centerY + 1, 0x193F2733);

        // Separator lines above and below the result column
        g.fill(OUTPUT_X - 24, OUTPUT_Y - 15, WIDTH - 6, OUTPUT_Y - 14, 0x66715A3D);
        // Lower separator at y 91, below the row of the third output slot.
        g.fill(OUTPUT_X - 24, 91, WIDTH - 6, 92, 0x66715A3D);
        // The label is centred at x 147 and drawn at y 13, between the upper separator and the
        // first slot.
        g.drawCenteredString(Minecraft.getInstance().font, Component.literal("RESULT"), OUTPUT_X + 4, OUTPUT_Y - 11, accent);
    }

    private static void drawChalkPattern(GuiGraphics g, RitualDefinition definition) {
        RitualPixelType[][] pixels = definition.parsedPixels;
        if (pixels == null || pixels.length == 0 || pixels[0].length == 0) return;

        int w = pixels.length;
        int h = pixels[0].length;
        // Same formula as patternScale, so the longer side spans 88 pixels; Math.max keeps the
        // divisor at least 1. A 44×22 pattern gives scale 2, startX 15 and startY 41.
        float scale = Math.min(88f / Math.max(1, w), 88f / Math.max(1, h));
        float startX = CIRCLE_X + (CIRCLE_SIZE / 2f) - ((w * scale) / 2f);
        float startY = CIRCLE_Y + (CIRCLE_SIZE / 2f) - ((h * scale) / 2f);

        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                RitualPixelType pixel = pixels[x][y];
                // Only entries whose type is "chalk" are painted; null entries and other types
                // leave the background showing.
                if (pixel == null || !"chalk".equals(pixel.type)) continue;
                int px = Math.round(startX + x * scale);
                int py = Math.round(startY + y * scale);
                // Each chalk square is at least 1 pixel, so a pattern wider than 88 still shows
                // every chalk pixel, though neighbours may then overlap.
                int size = Math.max(1, Math.round(scale));
                int color = resolveChalkColor(pixel.color);
                g.fill(px, py, px + size, py + size, color);
            }
        }
    }

    private static void drawCorpseMarkers(GuiGraphics g, NyxarRitualRecipe recipe) {
        RitualPixelType[][] pixels = recipe.definition().parsedPixels;
        // Expects the same non-empty parsedPixels as setRecipe.
        int patternWidth = pixels.length;
        int patternHeight = pixels[0].length;

        for (NyxarRitualRecipe.CorpseNode node : recipe.corpses()) {
            int x = patternToScreenX(node.pixelX(), patternWidth, patternHeight);
            int y = patternToScreenY(node.pixelZ(), patternWidth, patternHeight);
            // A 13×13 translucent box centred on the mapped point, framed in cyan, with two cyan
            // bars drawn inside it as a small glyph.
            g.fill(x - 6, y - 6, x + 7, y + 7, 0xAA071014);
            frame(g, x - 6, y - 6, x + 7, y + 7, 0xFF55D9E6, 0xFF071014);
            g.fill(x - 1, y - 4, x + 2, y + 2, 0xFF55D9E6);
            g.fill(x - 4, y + 1, x + 5, y + 4, 0xFF55D9E6);
        }
    }

    private static void drawInformation(GuiGraphics g, NyxarRitualRecipe recipe) {
        Font font = Minecraft.getInstance().font;
        RitualDefinition definition = recipe.definition();
        int accent = resolveAccent(definition);

        // Falls back to the id when no name is set; the title sits at y 123, just under the circle
        // box.
        String name = definition.name == null ? definition.id : definition.name;
        g.drawCenteredString(font, Component.literal(name), WIDTH / 2, CIRCLE_Y + CIRCLE_SIZE + 6, 0xFFE9DBBF);

        g.drawString(font, Component.literal("Mana: " + definition.manaCost), 7, 137, 0xFFAAA08A, false);
        g.drawString(font, Component.literal("Cast: " + formatTicks(definition.castDurationTicks)), 7, 148, 0xFFAAA08A, false);
        g.drawString(font, Component.literal(readable(definition.age)), 82, 137, accent, false);
        g.drawString(font, Component.literal(readable(definition.path)), 82, 148, accent, false);

        g.drawString(font, Component.literal(activatorText(definition)), 7, 158, 0xFF817765, false);

        // With no outputs the result column shows the first effect's type instead, wrapped to 50
        // pixels and cut to three lines; "Unknown" covers a missing list, an empty list or a null
        // first entry.
        if (recipe.outputs().isEmpty()) {
            g.drawCenteredString(font, Component.literal("EFFECT"), OUTPUT_X + 8, OUTPUT_Y + 19, accent);
            String effectText = definition.effects == null || definition.effects.isEmpty() || definition.effects.getFirst() == null
                    ? "Unknown"
                    : readable(definition.effects.getFirst().type);
            List<FormattedCharSequence> lines = font.split(Component.literal(effectText), 50);
            for (int i = 0; i < Math.min(3, lines.size()); i++) {
                g.drawCenteredString(font, lines.get(i), OUTPUT_X + 7, OUTPUT_Y + 32 + (i * 10), 0xFFC2B49C);
            }
        }
    }

    /**
     * Chooses the smaller of the two fits so that the whole pattern stays inside 88×88; for
     * example, 30×10 gives 88/30, about 2.93.
     */
    private static float patternScale(int patternWidth, int patternHeight) {
        return Math.min(88f / Math.max(1, patternWidth), 88f / Math.max(1, patternHeight));
    }

    private static int patternToScreenX(float pixelX, int patternWidth, int patternHeight) {
        float scale = patternScale(patternWidth, patternHeight);
        // Offsets the start so that the scaled width is centred on the circle box's centre at x
        // 59; the Y method below does the same around y 63.
        float startX = CIRCLE_X + (CIRCLE_SIZE / 2f) - ((patternWidth * scale) / 2f);
        return Math.round(startX + pixelX * scale);
    }

    private static int patternToScreenY(float pixelZ, int patternWidth, int patternHeight) {
        float scale = patternScale(patternWidth, patternHeight);
        float startY = CIRCLE_Y + (CIRCLE_SIZE / 2f) - ((patternHeight * scale) / 2f);
        return Math.round(startY + pixelZ * scale);
    }

    /**
     * Drops everything up to the first colon, turns underscores into spaces and upper-cases only
     * the first letter of each word: "nyxar:blood_moon" becomes "Blood Moon". A trailing colon is
     * kept, since nothing follows it. Null or blank input gives "Unknown", while input made only
     * of underscores gives an empty string.
     */
    private static String readable(String raw) {
        if (raw == null || raw.isBlank()) return "Unknown";
        String clean = raw;
        int colon = clean.indexOf(':');
        if (colon >= 0 && colon < clean.length() - 1) clean = clean.substring(colon + 1);
        clean = clean.replace('_', ' ');
        String[] parts = clean.split("\\s+");
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            if (part.isBlank()) continue;
            if (!out.isEmpty()) out.append(' ');
            out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return out.toString();
    }

    /**
     * Order of precedence: a non-zero accentColor, then the hemomancy or nature path, then the
     * age. This means 0 reads as unset, and a null or unknown age, "stone" included, gets the
     * default tan.
     */
    private static int resolveAccent(RitualDefinition definition) {
        if (definition.accentColor != 0) return definition.accentColor;
        if ("hemomancy".equalsIgnoreCase(definition.path)) return 0xFF8D1D27;
        if ("nature".equalsIgnoreCase(definition.path)) return 0xFF487A3C;
        return switch (definition.age == null ? "stone" : definition.age.toLowerCase(Locale.ROOT)) {
            case "bronze" -> 0xFFCD7F37;
            case "iron" -> 0xFF737985;
            case "copper" -> 0xFFB86A3C;
            default -> 0xFF9A8B69;
        };
    }

    /**
     * Matching ignores case; null and unknown names both fall back to the same pale chalk colour.
     */
    private static int resolveChalkColor(String colorName) {
        if (colorName == null) return 0xFFF0E8D6;
        return switch (colorName.toLowerCase(Locale.ROOT)) {
            case "red" -> 0xFFD44747;
            case "green" -> 0xFF55B85C;
            case "blue" -> 0xFF438EDB;
            case "cyan" -> 0xFF4DFFFF;
            case "yellow" -> 0xFFE7D24B;
            case "orange" -> 0xFFE08A3E;
            case "pink" -> 0xFFE58CAC;
            case "purple" -> 0xFF9B62C7;
            case "brown" -> 0xFF79553C;
            case "black" -> 0xFF29262B;
            case "gray", "grey" -> 0xFF858585;
            default -> 0xFFF0E8D6;
        };
    }

    /**
     * Draws 1-pixel edges inside the rectangle, with right and bottom exclusive. The right edge is
     * drawn last, so the top-right corner takes the shadow colour, and the left edge covers the
     * bottom-left corner with the light colour.
     */
    private static void frame(GuiGraphics g, int left, int top, int right, int bottom, int light, int shadow) {
        g.fill(left, top, right, top + 1, light);
        g.fill(left, bottom - 1, right, bottom, shadow);
        g.fill(left, top, left + 1, bottom, light);
        g.fill(right - 1, top, right, bottom, shadow);
    }

    /**
     * Converts at 20 ticks per second: 40 gives "2s", 30 gives "1.5s", and zero or negative gives
     * "Instant".
     */
    private static String formatTicks(int ticks) {
        if (ticks <= 0) return "Instant";
        float seconds = ticks / 20f;
        if (seconds == Math.round(seconds)) return Math.round(seconds) + "s";
        return String.format(Locale.ROOT, "%.1fs", seconds);
    }

    /**
     * Joins each activator as its readable type plus ": value" when a value is present, separated
     * by commas. Entries with a null or blank type are skipped, and if none remain the text falls
     * back to "Activation: none". For example, type "nyxar:right_click" with value
     * "minecraft:stick" gives "Activation: Right Click: Stick".
     */
    private static String activatorText(RitualDefinition definition) {
        if (definition.activators == null || definition.activators.isEmpty()) return "Activation: none";
        StringBuilder out = new StringBuilder("Activation: ");
        for (int i = 0; i < definition.activators.size(); i++) {
            RitualDefinition.ActivatorData activator = definition.activators.get(i);
            if (activator == null || activator.type == null || activator.type.isBlank()) continue;
            if (out.length() > "Activation: ".length()) out.append(", ");
            out.append(readable(activator.type));
            if (activator.value != null && !activator.value.isBlank()) {
                out.append(": ").append(readable(activator.value));
            }
        }
        return out.length() == "Activation: ".length() ? "Activation: none" : out.toString();
    }
}
