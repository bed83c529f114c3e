/*
 * Loads classpath images by name and keeps each one in a concurrent map, so later requests for the
 * same name reuse the loaded image.
 */
package app.config;

import java.awt.Image;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Loads images from the classpath, each name once: painting asks for its image on every repaint.
 */
public final class ResourceResolver {
    private static final Map<String, Image> LOADED = new ConcurrentHashMap<>();

    private ResourceResolver() {}

    public static Image resolve(String name) {
        // If load throws, or ImageIO finds no reader and returns null, computeIfAbsent stores
        // nothing, so the next call for that name tries again.
        return LOADED.computeIfAbsent(name, ResourceResolver::load);
    }

    private static Image load(String name) {
        final URL url = ResourceResolver.class.getClassLoader().getResource(name);
        if (url == null) {
            throw new IllegalArgumentException("No image resource: " + name);
        }
        try {
            return ImageIO.read(url);
        } catch (IOException e) {
            throw new UncheckedIOException(name, e);
        }
    }
}
