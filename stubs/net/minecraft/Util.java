// Stand-in for Minecraft's Util (not the real game): the platform hook the book uses to open web links.
package net.minecraft;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public final class Util {
    private static final OS PLATFORM = new OS();

    public static OS getPlatform() {
        return PLATFORM;
    }

    /** Opening a link records and prints it (no browser here). */
    public static final class OS {
        public final List<URI> opened = new ArrayList<>();

        public void openUri(URI uri) {
            opened.add(uri);
            System.out.println("[open link] " + uri);
        }
    }
}
