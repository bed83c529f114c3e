/*
 * Pairs a configured thing's Target with its Options.
 */
package app.config;

public interface Configured {

  Target getTarget();

  Options getOptions();
}
