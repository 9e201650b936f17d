// Stand-in for JEI's IRecipeSlotsView (not the real JEI): the laid-out slots a category draws over.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
