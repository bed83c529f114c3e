package app.config;

import java.awt.Image;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Loads images from the classpath.
 */
public final class ResourceResolver {

    private ResourceResolver() {}

    public static Image resolve(String name) {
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
