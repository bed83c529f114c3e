package app.config;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.border.MatteBorder;
import javax.swing.plaf.basic.BasicTextFieldUI;

/**
 * Text field that colors its text, caret and bottom line by state: the error color when the regex
 * fails or an error is forced, otherwise a focused or unfocused color.
 */
public final class ValidatedTextField extends JTextField {
    /**
     * Set only from outside and kept apart from the regex result, so revalidating never clears it.
     */
    private boolean forcedError;
    /**
     * Recomputed by validateText on each key release; false whenever no regex is set.
     */
    private boolean error;
    private Pattern regex;

    public ValidatedTextField(String text) {
        super(text);
        this.setOpaque(false);
        this.setUI(new BasicTextFieldUI());
        this.addFocusListener(new FocusListener(){

            public void focusLost(FocusEvent focusEvent) {
                ValidatedTextField.onFocusChanged(ValidatedTextField.this);
            }

            public void focusGained(FocusEvent focusEvent) {
                ValidatedTextField.onFocusChanged(ValidatedTextField.this);
            }
        });
        this.addKeyListener(new KeyAdapter(){

            @Override
            public void keyReleased(KeyEvent e) {
                // Runs on key release, so the typed character is already in the text when it is
                // matched.
                ValidatedTextField.revalidate(ValidatedTextField.this);
            }
        });
        // With no regex yet this only sets the starting color and border.
        this.validateText();
    }

    public void setRegex(Pattern pattern) {
        this.regex = pattern;
        if (this.regex == null) {
            this.error = false;
            this.updateBorder();
        } else {
            // validateText already refreshes the border
            this.validateText();
        }
    }

    @Override
    public void setForeground(Color color) {
        super.setForeground(color);
        // Keeps the caret the same color that updateBorder gives the text.
        this.setCaretColor(color);
    }

    public void setForcedError(boolean forcedError) {
        this.forcedError = forcedError;
        this.updateBorder();
    }

    public static void revalidate(ValidatedTextField validatedTextField) {
        validatedTextField.validateText();
    }

    private void validateText() {
        // matches() needs the whole text to fit, so with pattern \d+ the text "12a" is an error
        // while "12" is not.
        this.error = this.regex != null && !this.regex.matcher(this.getText()).matches();
        this.updateBorder();
    }

    public static void onFocusChanged(ValidatedTextField validatedTextField) {
        validatedTextField.updateBorder();
    }

    private void updateBorder() {
        if (this.error || this.forcedError) {
            this.setForeground(Palette.errorColor);
        } else if (this.isFocusOwner()) {
            this.setForeground(Palette.focusedColor);
        } else {
            this.setForeground(Palette.unfocusedColor);
        }
        // Built from the foreground just set, so the 2-pixel bottom line takes the chosen color.
        this.setBorder(new MatteBorder(0, 0, 2, 0, this.getForeground()));
    }
}
