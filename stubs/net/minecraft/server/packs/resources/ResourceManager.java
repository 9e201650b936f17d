// Stand-in for Minecraft's ResourceManager (not the real game): reads <root>/<namespace>/<path> from the classpath,
// root "data" for the server's data and "assets" for the client's resources.
package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * Unlike the game, where ResourceManager is an interface over the selected packs, this is a class
 * reading one root folder of the classpath; a listed id found in several classpath entries keeps
 * the first, not the top pack's.
 */
public class ResourceManager implements ResourceProvider {
    private final String root;

    public ResourceManager(String root) {
        this.root = root;
    }

    private static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : ResourceManager.class.getClassLoader();
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        URL url = loader().getResource(root + "/" + id.getNamespace() + "/" + id.getPath());
        return Optional.ofNullable(url).map(Resource::new);
    }

    /** Every <root>/<ns>/<folder>/... file whose id (ns:folder/...) passes the filter; first classpath entry wins. */
    public Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        try {
            Enumeration<URL> roots = loader().getResources(root + "/");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("file")) {
                    Path base = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(base)) {
                        files.filter(Files::isRegularFile).forEach(p -> add(found,
                                base.relativize(p).toString().replace(File.separatorChar, '/'), folder, filter));
                    }
                } else if (url.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    jar.stream().filter(e -> !e.isDirectory() && e.getName().startsWith(root + "/"))
                            .forEach(e -> add(found, e.getName().substring(root.length() + 1), folder, filter));
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list " + root + "/*/" + folder, e);
        }
        return found;
    }

    private void add(Map<ResourceLocation, Resource> found, String relative, String folder,
                     Predicate<ResourceLocation> filter) {
        int slash = relative.indexOf('/');
        if (slash < 0 || !relative.startsWith(folder + "/", slash + 1)) {
            return;
        }
        ResourceLocation id = ResourceLocation.tryParse(relative.substring(0, slash) + ":" + relative.substring(slash + 1));
        if (id != null && !found.containsKey(id) && filter.test(id)) {
            getResource(id).ifPresent(r -> found.put(id, r));
        }
    }
}
