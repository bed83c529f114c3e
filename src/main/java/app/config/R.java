package app.config;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Image helpers.
 */
public final class R {

    private R() {}

    /**
     * A new image of the same size, each pixel in the given colour at the source pixel's alpha.
     */
    public static Image tint(Image image, Color color) {
        final int width = image.getWidth(null);
        final int height = image.getHeight(null);
        final BufferedImage source = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = source.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();

        final BufferedImage tinted = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        final int rgb = color.getRGB() & 0xFFFFFF;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                tinted.setRGB(x, y, source.getRGB(x, y) & 0xFF000000 | rgb);
            }
        }
        return tinted;
    }
}
