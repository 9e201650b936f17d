/*
 * Registers the Nyxar ritual display with JEI: one category drawn by NyxarRitualCategory, one
 * recipe per usable loaded ritual, and the ritual book as the item that leads to them. RITUAL_TYPE
 * ties the three together, because the category reports it, the recipes are added under it and the
 * catalyst points to it.
 */
package com.FenraNo.nyxar.compat.jei;

import com.FenraNo.nyxar.items.ModItems;
import com.FenraNo.nyxar.rituals.RitualLoader;

import java.util.List;
import java.util.Objects;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.resources.ResourceLocation;

@JeiPlugin
public final class NyxarJeiPlugin implements IModPlugin {
    public static final ResourceLocation PLUGIN_ID =
            ResourceLocation.fromNamespaceAndPath("nyxar", "jei_plugin");

    public static final RecipeType<NyxarRitualRecipe> RITUAL_TYPE =
            RecipeType.create("nyxar", "ritual", NyxarRitualRecipe.class);

    @Override public ResourceLocation getPluginUid() { return PLUGIN_ID; }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new NyxarRitualCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Built from whatever RitualLoader.RITUALS holds when JEI calls this method; any
        // definition for which NyxarRitualRecipe.from returns null is dropped rather than
        // registered.
        List<NyxarRitualRecipe> recipes = RitualLoader.RITUALS.values().stream()
                .map(NyxarRitualRecipe::from)
                .filter(Objects::nonNull)
                .toList();
        registration.addRecipes(RITUAL_TYPE, recipes);
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // The book's default stack becomes the catalyst, so looking up its uses in JEI lists every
        // ritual of RITUAL_TYPE.
        registration.addRecipeCatalyst(
                ModItems.RITUAL_BOOK.get().getDefaultInstance(),
                RITUAL_TYPE);
    }
}
