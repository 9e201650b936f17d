// Stand-in for JEI's plugin loading (not the real JEI): finds the @JeiPlugin classes, calls their register methods
// in JEI's order (categories, recipes, catalysts) and keeps what they registered, so a run can read each category
// and its recipes, lay a recipe out and draw it into a GuiGraphics.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public final class JeiStandIn implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration,
        IJeiHelpers, IGuiHelper {
    private static final IFocusGroup NO_FOCUS = new IFocusGroup() {
    };

    private final List<IModPlugin> plugins = new ArrayList<>();
    private final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();

    /** Loads every class that is marked @JeiPlugin and implements IModPlugin (made with its no-argument constructor). */
    public static JeiStandIn load(Collection<Class<?>> classes) {
        JeiStandIn jei = new JeiStandIn();
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(JeiPlugin.class) && IModPlugin.class.isAssignableFrom(type)) {
                try {
                    jei.plugins.add((IModPlugin) type.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create JEI plugin " + type.getName(), e);
                }
            }
        }
        // JEI runs more registration stages, such as item subtypes and GUI handlers; only these
        // three run here, in JEI's relative order.
        jei.plugins.forEach(plugin -> plugin.registerCategories(jei));
        jei.plugins.forEach(plugin -> plugin.registerRecipes(jei));
        jei.plugins.forEach(plugin -> plugin.registerRecipeCatalysts(jei));
        return jei;
    }

    @SuppressWarnings("unchecked")
    public <T> IRecipeCategory<T> category(RecipeType<T> type) {
        return (IRecipeCategory<T>) categories.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(RecipeType<T> type) {
        return (List<T>) List.copyOf(recipes.getOrDefault(type, List.of()));
    }

    public List<ItemStack> catalysts(RecipeType<?> type) {
        return List.copyOf(catalysts.getOrDefault(type, List.of()));
    }

    /** Asks the recipe's category to place its slots. */
    public <T> RecipeLayout layout(RecipeType<T> type, T recipe) {
        RecipeLayout layout = new RecipeLayout();
        // JEI passes the focus the player looked up; here the category always gets an empty focus
        // group.
        requireCategory(type).setRecipe(layout, recipe, NO_FOCUS);
        return layout;
    }

    /** Draws the recipe as JEI shows it: the category's drawing, then the first stack of each slot with its count. */
    public <T> GuiGraphics draw(RecipeType<T> type, T recipe, double mouseX, double mouseY) {
        RecipeLayout layout = layout(type, recipe);
        GuiGraphics graphics = new GuiGraphics();
        requireCategory(type).draw(recipe, layout, graphics, mouseX, mouseY);
        for (RecipeLayout.Slot slot : layout.slots()) {
            if (!slot.stacks().isEmpty()) {
                // JEI cycles through a slot's stacks over time; this stub always draws the first
                // one.
                graphics.renderItem(slot.stacks().getFirst(), slot.x(), slot.y());
                graphics.renderItemDecorations(Minecraft.getInstance().font, slot.stacks().getFirst(), slot.x(), slot.y());
            }
        }
        return graphics;
    }

    private <T> IRecipeCategory<T> requireCategory(RecipeType<T> type) {
        IRecipeCategory<T> category = category(type);
        if (category == null) {
            throw new IllegalArgumentException("No JEI category for " + type);
        }
        return category;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> category : added) {
            if (categories.putIfAbsent(category.getRecipeType(), category) != null) {
                throw new IllegalArgumentException("Duplicate JEI category " + category.getRecipeType());
            }
        }
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> added) {
        if (!categories.containsKey(recipeType)) {
            throw new IllegalArgumentException("No JEI category for " + recipeType);
        }
        recipes.computeIfAbsent(recipeType, key -> new ArrayList<>()).addAll(added);
    }

    @Override
    public void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... recipeTypes) {
        Arrays.stream(recipeTypes).forEach(type -> catalysts.computeIfAbsent(type, key -> new ArrayList<>()).add(catalyst));
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public IDrawable createDrawableItemStack(ItemStack stack) {
        // JEI's item drawable renders the given stack; this one ignores the stack and has nothing
        // to draw.
        return new IDrawable() {
        };
    }
}
