package app.config;

import java.util.Collections;
import java.util.List;

/**
 * A JSON array, as Json.parse returns it for an array root. Json.unwrap opens its list.
 */
public final class JsonArray {
  public static final JsonArray EMPTY = new JsonArray(Collections.emptyList());

  public final List<?> list;

  public JsonArray(List<?> list) {
    this.list = list;
  }
}
