// Stand-in for JEI's IFocusGroup (not the real JEI): the ingredients a recipe view is focused on (none here).
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
