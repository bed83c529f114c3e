package app.config;

/**
 * A value that stands for JSON at a path of the settings; Json.unwrap writes its value().
 */
public interface JsonValueProvider {

  Object value();

  String getBasePath();

  ConfigNode getContext();
}
