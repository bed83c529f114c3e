package app.config;

import java.io.IOException;
import java.io.Reader;

import com.fasterxml.jackson.core.StreamReadFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;

/**
 * Reads one JSON value: objects as LinkedHashMap, arrays as ArrayList, whole numbers as
 * Integer, Long or BigInteger, fractions as Double, then strings, booleans and null. The reader
 * is left open.
 */
public final class JsonParser {
  private static final JsonMapper MAPPER = JsonMapper.builder()
      .disable(StreamReadFeature.AUTO_CLOSE_SOURCE)
      .build();

  private final Reader reader;

  public JsonParser(Reader reader) {
    this.reader = reader;
  }

  public Object parseValue() throws JsonException {
    try {
      return MAPPER.readValue(reader, Object.class);
    } catch (IOException e) {
      throw new JsonException(e.getMessage(), e);
    }
  }
}
