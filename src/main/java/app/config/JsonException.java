package app.config;

import java.io.IOException;

/**
 * Thrown when JSON input cannot be read, so that a failed load fits ConfigResult's error.
 */
public class JsonException extends IOException {

  public JsonException(String message, Throwable cause) {
    super(message, cause);
  }
}
