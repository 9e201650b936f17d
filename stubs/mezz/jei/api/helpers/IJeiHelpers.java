// Stand-in for JEI's IJeiHelpers (not the real JEI): the helpers handed to plugins.
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
