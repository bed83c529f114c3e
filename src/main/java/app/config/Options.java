/*
 * A settings type with one shared default instance.
 */
package app.config;

public final class Options {
  public static final Options DEFAULT = new Options();
}
