/*
 * Checks the two custom widgets by what they show. ValidatedTextField's text and matte border
 * share one Palette colour, chosen by the pattern check and a forced-error flag. CustomComboBoxUI
 * paints its image in the foreground colour inside a square at the box's right end.
 */
package app.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.border.MatteBorder;

import org.junit.jupiter.api.Test;

class WidgetsTest {

    private static void assertColour(Color expected, ValidatedTextField field) {
        assertEquals(expected, field.getForeground());
        assertEquals(expected, ((MatteBorder) field.getBorder()).getMatteColor());
    }

    @Test
    void textFieldShowsMismatchAndForcedErrorInTheErrorColour() {
        ValidatedTextField field = new ValidatedTextField("ab");
        // Without a pattern "ab" is shown as valid; the pattern's three-character minimum then
        // turns it to the error colour.
        assertColour(Palette.unfocusedColor, field);
        field.setRegex(Pattern.compile("\\w{3,16}"));
        assertColour(Palette.errorColor, field);

        field.setText("abc");
        KeyEvent typed = new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_C, 'c');
        // The check is driven by key release, so a release is fed to every listener after setting
        // the text.
        for (KeyListener listener : field.getKeyListeners()) {
            listener.keyReleased(typed);
        }
        assertColour(Palette.unfocusedColor, field);

        field.setForcedError(true);
        assertColour(Palette.errorColor, field);
        // A forced error overrides a match, and clearing it returns the colour to the match
        // result.
        field.setForcedError(false);
        assertColour(Palette.unfocusedColor, field);
    }

    @Test
    void comboBoxPaintsTheTintedImageAtItsRightEnd() {
        JComboBox<String> combo = new JComboBox<>(new String[]{"one"});
        combo.setUI(new CustomComboBoxUI());
        Color tint = new Color(0, 128, 255);
        combo.setForeground(tint);
        combo.setBackground(Color.WHITE);
        combo.setSize(120, 30);
        BufferedImage image = new BufferedImage(120, 30, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        combo.paint(g);
        g.dispose();

        Insets insets = combo.getInsets();
        int innerHeight = 30 - insets.top - insets.bottom;
        // The image square is as tall as the inner height and sits against the right inset; this
        // is its centre column, and 15 is the vertical middle of the 30-pixel box.
        int centreX = 120 - insets.right - innerHeight / 2;
        assertEquals(tint.getRGB(), image.getRGB(centreX, 15));
        // One square further left lies outside the image, where the white background shows.
        assertEquals(Color.WHITE.getRGB(), image.getRGB(centreX - innerHeight, 15));
    }
}
