// Stand-in for JEI's IDrawable (not the real JEI): the type of a category's icon (nothing draws it here).
package mezz.jei.api.gui.drawable;

public interface IDrawable {
}
