/*
 * Holds a separator character, '.' by default, and an enabled flag, off by default, for a
 * ConfigNode owner set once at construction. Both setters return this so calls can be chained.
 */
package app.config;

@Deprecated
public class SeparatorOption {
    private final ConfigNode owner;
    /**
     * Package-private, so code in app.config can change it without setSeparator.
     */
    char separator = '.';
    private boolean enabled;

    public char getSeparator() {
        return this.separator;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    protected SeparatorOption(ConfigNode owner) {
        this.owner = owner;
    }

    public ConfigNode getOwner() {
        return this.owner;
    }

    @SuppressWarnings("UnusedReturnValue")
    public SeparatorOption setEnabled(final boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public SeparatorOption setSeparator(final char separator) {
        this.separator = separator;
        return this;
    }
}
