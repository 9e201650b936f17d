/*
 * Checks that the JEI ritual category lists each loaded ritual that has a pattern, lays out its
 * items as slots and draws its details as text. Each test gets the JEI host from the shared test
 * host and finds a recipe by its id path with recipe. It flattens layout slots into "count id"
 * strings with stacks and gathers drawn text with texts, then asserts on both.
 */
package com.FenraNo.nyxar.compat.jei;

import static mezz.jei.api.recipe.RecipeIngredientRole.INPUT;
import static mezz.jei.api.recipe.RecipeIngredientRole.OUTPUT;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import com.FenraNo.nyxar.NyxarTestHost;
import com.FenraNo.nyxar.items.ModItems;
import com.FenraNo.nyxar.rituals.RitualLoader;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.library.JeiStandIn;
import mezz.jei.library.RecipeLayout;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/** J31: the "Nyxar Rituals" JEI category, as the stand-in loader's JEI loads NyxarJeiPlugin after the rituals. */
class NyxarJeiTest {
    /**
     * The plugin's recipe type is the key for every category, recipe, catalyst, layout and draw
     * lookup in these tests.
     */
    static final RecipeType<NyxarRitualRecipe> TYPE = NyxarJeiPlugin.RITUAL_TYPE;

    static NyxarRitualRecipe recipe(JeiStandIn jei, String id) {
        // Only the id path is matched, so the namespace is ignored. If no recipe matches,
        // orElseThrow ends the test with NoSuchElementException.
        return jei.recipes(TYPE).stream().filter(r -> r.id().getPath().equals(id)).findFirst().orElseThrow();
    }

    static List<String> stacks(List<RecipeLayout.Slot> slots) {
        // Only the first stack of each slot is read. For example, a slot holding four blood
        // bottles becomes "4 nyxar:blood_bottle".
        return slots.stream().map(s -> s.stacks().getFirst())
                .map(s -> s.getCount() + " " + BuiltInRegistries.ITEM.getKey(s.getItem())).toList();
    }

    static Set<String> texts(GuiGraphics g) {
        // Collecting into a set drops repeats and order, so tests can only check which strings
        // were drawn.
        return g.texts.stream().map(GuiGraphics.DrawnText::text).collect(Collectors.toSet());
    }

    @Test
    void categoryHoldsEachRitualWithAPatternLaidOutAndDrawnWithTheBookAsCatalyst() {
        JeiStandIn jei = NyxarTestHost.host().jei();
        assertEquals("Nyxar Rituals", jei.category(TYPE).getTitle().getString());
        assertTrue(RitualLoader.RITUALS.containsKey("missing_image_ritual"));      // loaded, but has no pattern
        // missing_image_ritual is absent from this set although it is loaded, so a ritual without
        // a pattern gets no recipe.
        assertEquals(Set.of("helloworld", "heal_spell", "explosion_spell", "rain_ritual", "mk0_barrier_spell",
                        "blood_ritual", "corpse_drain_ritual"),
                jei.recipes(TYPE).stream().map(r -> r.id().getPath()).collect(Collectors.toSet()));
        // The list holds exactly one item, so the ritual book is the category's only catalyst.
        assertEquals(List.of(ModItems.RITUAL_BOOK.get()), jei.catalysts(TYPE).stream().map(ItemStack::getItem).toList());

        NyxarRitualRecipe blood = recipe(jei, "blood_ritual");
        RecipeLayout layout = jei.layout(TYPE, blood);
        // Input slots keep their order: the four blood bottles come before the chalk.
        assertEquals(List.of("4 nyxar:blood_bottle", "1 nyxar:white_chalk"), stacks(layout.slots(INPUT)));
        assertEquals(List.of("1 nyxar:red_chalk"), stacks(layout.slots(OUTPUT)));
        for (RecipeLayout.Slot slot : layout.slots(INPUT)) {                   // on the pattern's circle
            // Each 18-pixel slot must lie fully inside the square from 5 to 113 in x and 9 to 117
            // in y. The message shows the position on failure.
            assertTrue(slot.x() >= 5 && slot.x() + 18 <= 113 && slot.y() >= 9 && slot.y() + 18 <= 117, slot.x() + "," + slot.y());
        }
        // Drawing at origin 0,0 records every text and item call on the returned graphics.
        GuiGraphics g = jei.draw(TYPE, blood, 0, 0);
        assertTrue(texts(g).containsAll(List.of("Blood Ritual", "Mana: 600", "Cast: 2s", "Stone", "Common",
                "Activation: Sacrifice", "RESULT", "4")), texts(g).toString());
        // A ritual with an output slot shows RESULT, never EFFECT.
        assertFalse(texts(g).contains("EFFECT"));
        // Three item draws are recorded, the same count as the two input slots plus the one output
        // slot.
        assertEquals(3, g.items.size());
    }

    @Test
    void withoutJeiOutputsTheEffectIsShownAndCorpsesAreNoSlots() {
        JeiStandIn jei = NyxarTestHost.host().jei();
        NyxarRitualRecipe explosion = recipe(jei, "explosion_spell");
        RecipeLayout layout = jei.layout(TYPE, explosion);
        assertEquals(List.of("1 minecraft:gunpowder"), stacks(layout.slots(INPUT)));
        // Explosion has no item output, so it gets no output slot and its drawing shows EFFECT
        // instead.
        assertTrue(layout.slots(OUTPUT).isEmpty());
        assertTrue(texts(jei.draw(TYPE, explosion, 0, 0)).containsAll(List.of("EFFECT", "Activation: None")));

        NyxarRitualRecipe drain = recipe(jei, "corpse_drain_ritual");
        assertEquals(1, drain.corpses().size());
        // The ritual needs one corpse, yet its layout has no slots at all, so corpses are only
        // drawn as text.
        assertTrue(jei.layout(TYPE, drain).slots().isEmpty());
        assertTrue(texts(jei.draw(TYPE, drain, 0, 0)).containsAll(List.of("Corpse", "Drain", "Copper",
                "Cast: 5s", "Activation: Time: Night")));
    }
}
