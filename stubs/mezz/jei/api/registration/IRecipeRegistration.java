// Stand-in for JEI's IRecipeRegistration (not the real JEI): plugins add the recipes of a recipe type here.
package mezz.jei.api.registration;

import java.util.List;

import mezz.jei.api.recipe.RecipeType;

public interface IRecipeRegistration {
    <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes);
}
