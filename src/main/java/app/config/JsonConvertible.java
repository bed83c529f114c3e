package app.config;

/**
 * An object that Json.deepCopy replaces by its JSON value.
 */
public interface JsonConvertible {

  Object toJsonValue();
}
