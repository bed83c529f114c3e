/*
 * Replaces the combo box look with a flat one that has no arrow button: the value area spans the
 * full inner width, and paint then draws a tinted image over its right end, in a square as wide as
 * the inner height. The list renderer and the current-value painters both take their colours from
 * the combo box itself. getMinimumSize adds that square's width to the display size, so text is
 * not hidden by the image. The UIManager key and image name are rebuilt at call time from packed
 * longs by longsToBytes.
 */
package app.config;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Arrays;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicComboBoxUI;

@SuppressWarnings("ALL")
public final class CustomComboBoxUI extends BasicComboBoxUI {
    /**
     * BasicComboBoxUI adds the arrow button to the combo box only when it is non-null, so
     * returning null leaves no button, and paint draws the arrow image instead.
     */
    @Override
    protected JButton createArrowButton() {
        return null;
    }

    @Override
    protected ListCellRenderer<Object> createRenderer() {
        return new DefaultListCellRenderer() {
            @Override
            @SuppressWarnings("DataFlowIssue")
            public Component getListCellRendererComponent(
                    JList<?> list,
                    Object value,
                    int index,
                    boolean isSelected,
                    boolean cellHasFocus
            ) {
                // The super call sets text and icon from value; the lines after it override the
                // colours it chose.
                super.getListCellRendererComponent(
                        list,
                        value,
                        index,
                        isSelected,
                        cellHasFocus
                );
                // Colours come from the combo box whatever isSelected is, so selected and
                // unselected rows look alike.
                this.setBackground(comboBox.getBackground());
                this.setForeground(comboBox.getForeground());
                // EmptyBorder takes top, left, bottom, right, so text sits 10 pixels from the left
                // edge.
                this.setBorder(
                        new EmptyBorder(5, 10, 5, 2)
                );

                return this;
            }
        };
    }

    /**
     * With no arrow button, nothing is kept back for one. For a 200x30 box with insets of 2, the
     * result is (2, 2, 196, 26).
     */
    @Override
    protected Rectangle rectangleForCurrentValue() {
        final int width = this.comboBox.getWidth();
        final int height = this.comboBox.getHeight();
        final Insets insets = this.getInsets();
        final int buttonSize = height - (insets.top + insets.bottom);

        return new Rectangle(insets.left,
                insets.top,
                width - (insets.left + insets.right),
                buttonSize);
    }

    @Override
    public void paintCurrentValueBackground(
            Graphics graphics,
            Rectangle rectangle,
            boolean hasFocus
    ) {
        final Color defColor = graphics.getColor();

        // Fills only the given rectangle and restores the caller's colour afterwards, so later
        // painting on the same Graphics is unaffected.
        graphics.setColor(comboBox.getBackground());
        graphics.fillRect(
                rectangle.x,
                rectangle.y,
                rectangle.width,
                rectangle.height
        );

        graphics.setColor(defColor);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void paintCurrentValue(
            Graphics graphics,
            Rectangle rectangle,
            boolean hasFocus
    ) {
        final ListCellRenderer<Object> renderer
                = comboBox.getRenderer();
        final Component comp;

        // Draw the value as selected only while focused with the popup closed. The lines after
        // the branch then set the combo box colours in either case.
        if (hasFocus && !this.isPopupVisible(comboBox)) {
            comp = renderer.getListCellRendererComponent(
                    listBox,
                    comboBox.getSelectedItem(),
                    -1,
                    true,
                    false
            );
        } else {
            comp = renderer.getListCellRendererComponent(
                    listBox,
                    comboBox.getSelectedItem(),
                    -1,
                    false,
                    false
            );

            comp.setBackground(UIManager.getColor(backgroundKey()));
        }

        comp.setFont(comboBox.getFont());
        comp.setForeground(comboBox.getForeground());
        comp.setBackground(comboBox.getBackground());

        boolean shouldValidate = false;

        // Panels hold child components that need laying out before painting, so only they get
        // validated.
        if (comp instanceof JPanel) {
            shouldValidate = true;
        }

        int x = rectangle.x;
        int y = rectangle.y;
        int width = rectangle.width;
        int height = rectangle.height;

        // padding is the inherited Insets field; when set, it shrinks the painting area on all
        // four sides.
        if (padding != null) {
            x = rectangle.x + padding.left;
            y = rectangle.y + padding.top;
            width = rectangle.width - (padding.left + padding.right);
            height = rectangle.height - (padding.top + padding.bottom);
        }

        currentValuePane.paintComponent(
                graphics,
                comp,
                comboBox,
                x,
                y,
                width,
                height,
                shouldValidate
        );
    }

    @Override
    public Dimension getMinimumSize(JComponent c) {
        // Returns a copy, so callers cannot change the cached size.
        if (!isMinimumSizeDirty) return new Dimension(cachedMinimumSize);

        final Dimension size = this.getDisplaySize();
        final Insets insets = this.getInsets();

        size.height += insets.top + insets.bottom;
        // widen by the inner height as well
        size.width += insets.left + insets.right
                + (size.getHeight() - insets.top - insets.bottom);

        cachedMinimumSize.setSize(size.width, size.height);
        isMinimumSizeDirty = false;
        return new Dimension(size);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);

        final Insets insets = c.getInsets();
        final Image overlay = R.tint(
                ResourceResolver.resolve(overlayName()),
                c.getForeground()
        );
        final int buttonPaneWidth, buttonPaneHeight;

        buttonPaneWidth = c.getWidth() - insets.left - insets.right;
        buttonPaneHeight = c.getHeight() - insets.top - insets.bottom;

        // The arrow area is square, as wide as the inner height, at the right end of the inner
        // width. For a 150x30 component with insets of 2 and a 16x16 image: pane 146x26, start
        // 120, xPos 2 + 120 + 5 = 127, yPos 7.
        final int buttonWidth = buttonPaneHeight;
        final int buttonStartX = buttonPaneWidth - buttonWidth;
        final int xPos = insets.left + buttonStartX
                + (buttonWidth - overlay.getWidth(null)) / 2;
        // Centred on the full component height, not the inner height, unlike the horizontal
        // position.
        final int yPos = (c.getHeight() - overlay.getHeight(null)) / 2;

        g.drawImage(overlay, xPos, yPos, null);
    }

    /**
     * Three longs give 24 bytes, and only the first 19 form the key.
     */
    private static String backgroundKey() {
        byte[] bytes = Arrays.copyOf(longsToBytes(new long[]{
                -2246792393010830462L, -590834405895426321L,
                -7440359624567217484L
        }, -7440359624560653119L), 19);
        return new String(bytes, 0, 19);
    }

    /**
     * Keeps 21 of the 24 bytes produced for the image name.
     */
    private static String overlayName() {
        return new String(Arrays.copyOf(longsToBytes(new long[]{
                -6312102166940823436L,
                -6384153073797047494L,
                -3456078898056818311L
        }, -3456078497982071017L), 21), 0, 21);
    }

    // XORs each long with the key and unpacks it into 8 bytes, low byte first
    private static byte[] longsToBytes(long[] values, long key) {
        // The result holds eight bytes per value, so an empty array gives an empty result.
        byte[] bytes = new byte[values.length * 8];
        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < 8; j++) {
                // Shift binds tighter than the mask, so each byte is shifted down and then masked.
                // The arithmetic shift's sign bits are dropped by the mask.
                bytes[i * 8 + j] = (byte) ((values[i] ^ key) >> (j * 8) & 0xFF);
            }
        }
        return bytes;
    }
}
