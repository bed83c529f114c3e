package app.config;

import java.util.Collections;
import java.util.Map;

/**
 * A JSON object, as Json.parse returns it for an object root. Json.unwrap opens its map.
 */
public final class ConfigSource {
  public static final ConfigSource EMPTY = new ConfigSource(Collections.emptyMap());

  public final Map<?, ?> map;

  public ConfigSource(Map<?, ?> map) {
    this.map = map;
  }
}
