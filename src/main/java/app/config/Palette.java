package app.config;

import java.awt.Color;

/**
 * The colours of the text fields: their text and the bottom border take one of these.
 */
public final class Palette {
    public static Color errorColor = new Color(0xE0, 0x40, 0x40);
    public static Color focusedColor = new Color(0x20, 0x20, 0x20);
    public static Color unfocusedColor = new Color(0x80, 0x80, 0x80);

    private Palette() {}
}
