package app.config;

/**
 * A node of the settings. It owns the SeparatorOption that joins the parts of its paths.
 */
public class ConfigNode {
  private final SeparatorOption settings = new SeparatorOption(this);

  public SeparatorOption getSettings() {
    return settings;
  }
}
