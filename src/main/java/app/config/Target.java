/*
 * A marker type without members, which Source extends.
 */
package app.config;

public interface Target {
}
