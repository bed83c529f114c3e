/*
 * Serializes Java maps, lists, strings, numbers, booleans and null into JSON text, and parses JSON
 * from a reader or stream into ConfigSource or JsonArray wrappers. writeValue does the
 * serializing: it first passes the value through unwrap, then recurses by type. An indent of -1
 * gives compact output; any other value gives pretty output, nested one level deeper per call
 * through nextIndent. String escaping goes through escapeTo, which toJson, escape and key writing
 * all share, and its output depends on the mutable static emitLetters flag. Error message text and
 * several fixed output strings come from helper methods that rebuild bytes through unpackBytes.
 */
package app.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

/**
 * Static-only utility whose private constructor blocks instances; the class is marked deprecated.
 */
@Deprecated
public final class Json {
  public static final ConfigSource EMPTY_OBJECT = ConfigSource.EMPTY;

  public static final JsonArray EMPTY_ARRAY = JsonArray.EMPTY;

  /**
   * Public and mutable with no synchronization. When true, escapeTo copies any character that
   * Character.isAlphabetic accepts straight to the output, so a non-ASCII letter is written raw
   * instead of as a unicode escape, and this affects every later call.
   */
  public static boolean emitLetters = false;

  /**
   * Computed once when the class initializes; writeIndent appends it once per nesting level.
   */
  private static final String INDENT = indentUnit();

  private Json() {}

  /**
   * Keeps only the first byte that unpackBytes yields for one long and decodes it with the
   * platform default charset into a one-character string.
   */
  private static String indentUnit() {
    long[] data = new long[]{433773735955727812L};
    byte[] raw = unpackBytes(data, 433773735955727821L);
    raw = Arrays.copyOf(raw, 1);
    return new String(raw, 0, 1);
  }

  /**
   * Turns the parser's root result into a ConfigSource for a Map or a JsonArray for a List. Any
   * other root, such as a bare string or number, throws IllegalStateException with
   * illegalStatePrefix() followed by the value.
   */
  @NonNull
  private static Object wrap(Object raw) {
    if (raw instanceof Map) {
      return new ConfigSource((Map<?, ?>) raw);
    }
    if (raw instanceof List) {
      return new JsonArray((List<?>) raw);
    }
    throw new IllegalStateException(illegalStatePrefix() + raw);
  }

  /**
   * Builds the whole text in memory. StringBuilder never throws IOException, but writeValue
   * declares it, so the catch rethrows unchecked. Pass -1 for compact output or 0 for pretty
   * output starting at the margin.
   */
  public static String toJson(Object root, int indent) {
    StringBuilder sb = new StringBuilder();
    try {
      writeValue(root, sb, indent);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    return sb.toString();
  }

  // Each long is XORed with the key and split into 8 little-endian bytes.
  private static byte[] unpackBytes(long[] data, long key) {
    // Gives eight bytes per long; callers trim the result with Arrays.copyOf to the length they
    // need.
    byte[] raw = new byte[data.length * 8];
    for (int i = 0; i < data.length; i++) {
      for (int b = 0; b < 8; b++) {
        // Byte b takes bits 8b to 8b+7, so b = 0 is the lowest byte; the mask keeps only eight
        // bits, so the sign carried by the shift never leaks in.
        raw[i * 8 + b] = (byte) ((data[i] ^ key) >> (b * 8) & 0xFF);
      }
    }
    return raw;
  }

  /**
   * Rebuilds 13 bytes from two longs; only wrap uses it, as the start of its error message.
   */
  private static String illegalStatePrefix() {
    long[] data = new long[]{-2040349198462086722L, -4333775140737973622L};
    byte[] raw = unpackBytes(data, -4333775276304207619L);
    raw = Arrays.copyOf(raw, 13);
    return new String(raw, 0, 13);
  }

  // -1 means compact output and stays -1.
  private static int nextIndent(int indent) {
    // For example, indent 0 gives children 1 and grandchildren 2.
    return indent == -1 ? -1 : indent + 1;
  }

  /**
   * Used only in the one-entry inline object form, between the quoted key and the value.
   */
  private static String pairSeparator() {
    long[] data = new long[]{4081808790954125033L};
    byte[] raw = unpackBytes(data, 4081808790954116819L);
    raw = Arrays.copyOf(raw, 2);
    return new String(raw, 0, 2);
  }

  /**
   * Checks JsonValueProvider first, so it wins over the other two cases. Returns the wrapper's own
   * map or list field rather than a copy, and passes every other value, null included, through
   * unchanged.
   */
  @Nullable
  public static Object unwrap(@Nullable Object value) {
    if (value instanceof JsonValueProvider) {
      return ((JsonValueProvider) value).value();
    }
    if (value instanceof ConfigSource) {
      return ((ConfigSource) value).map;
    }
    if (value instanceof JsonArray) {
      return ((JsonArray) value).list;
    }
    return value;
  }

  /**
   * Map, List, String, Number, null and Boolean are supported; any other type throws
   * IllegalArgumentException naming its class.
   */
  public static void writeValue(@Nullable Object value, Appendable out, int indent) throws IOException {
    Object raw = unwrap(value);
    if (raw instanceof Map) {
      Map<?, ?> map = (Map<?, ?>) raw;
      int size = map.size();
      // An empty map writes emptyObject() with no newline or indentation in either mode.
      if (size == 0) {
        out.append(emptyObject());
        return;
      }
      out.append('{');
      // In pretty mode, a one-entry map whose value is a string, number, boolean or null goes on
      // one line: brace, quoted key, pairSeparator(), value, brace.
      if (indent != -1 && size == 1) {
        Map.Entry<?, ?> entry = map.entrySet().iterator().next();
        Object ek = entry.getKey();
        if (!(ek instanceof String)) {
          throw new IllegalArgumentException(nonStringKeyMessage());
        }
        Object ev = entry.getValue();
        // A single entry holding a map, list or other object uses the same multi-line layout as
        // larger maps; the loop runs once.
        if (!(ev instanceof String || ev instanceof Number || ev instanceof Boolean || ev == null)) {
          writeNewline(out, indent);
          int idx = 0;
          for (Map.Entry<?, ?> e : map.entrySet()) {
            Object k = e.getKey();
            if (!(k instanceof String)) {
              throw new IllegalArgumentException(nonStringKeyMessage());
            }
            writeIndent(out, nextIndent(indent));
            out.append('"').append(escape((String) k)).append('"').append(':');
            if (indent != -1) {
              out.append(' ');
            }
            writeValue(e.getValue(), out, nextIndent(indent));
            idx++;
            if (idx != map.keySet().size()) {
              out.append(',');
            }
            writeNewline(out, indent);
          }
          writeIndent(out, indent);
          out.append('}');
          return;
        }
        // The key goes through escape, like string values do; a scalar value writes no indentation
        // of its own.
        out.append('"').append(escape((String) ek)).append('"').append(pairSeparator());
        writeValue(ev, out, nextIndent(indent));
        out.append('}');
        return;
      }
      // With -1 there are no newlines and writeIndent writes nothing, so keys a and b with values
      // 1 and 2 come out as {"a":1,"b":2}; with indent 0 each entry gets its own line, indented
      // once.
      writeNewline(out, indent);
      int idx = 0;
      for (Map.Entry<?, ?> e : map.entrySet()) {
        Object k = e.getKey();
        // A non-string key throws partway through, leaving the text already appended in out.
        if (!(k instanceof String)) {
          throw new IllegalArgumentException(nonStringKeyMessage());
        }
        writeIndent(out, nextIndent(indent));
        out.append('"').append(escape((String) k)).append('"').append(':');
        if (indent != -1) {
          out.append(' ');
        }
        writeValue(e.getValue(), out, nextIndent(indent));
        idx++;
        // keySet().size() equals the entry count, so every entry but the last gets a comma.
        if (idx != map.keySet().size()) {
          out.append(',');
        }
        writeNewline(out, indent);
      }
      writeIndent(out, indent);
      out.append('}');
    } else if (raw instanceof List) {
      List<?> list = (List<?>) raw;
      // An empty list writes emptyArray(). A non-empty list has no one-element shortcut: in pretty
      // mode each element goes on its own indented line.
      if (list.isEmpty()) {
        out.append(emptyArray());
        return;
      }
      out.append('[');
      writeNewline(out, indent);
      int idx = 0;
      for (Object o : list) {
        writeIndent(out, nextIndent(indent));
        writeValue(o, out, nextIndent(indent));
        idx++;
        if (idx != list.size()) {
          out.append(',');
        }
        writeNewline(out, indent);
      }
      writeIndent(out, indent);
      out.append(']');
    } else if (raw instanceof String) {
      out.append('"');
      escapeTo((String) raw, out);
      out.append('"');
    } else if (raw instanceof Number) {
      Number n = (Number) raw;
      // Integer, Short and Byte print through intValue, Long through longValue, and BigInteger and
      // BigDecimal through their own toString, so integral and decimal values keep full precision.
      if (n instanceof Integer || n instanceof Short || n instanceof Byte) {
        out.append(Integer.toString(n.intValue()));
      } else if (n instanceof Long) {
        out.append(Long.toString(n.longValue()));
      } else if (n instanceof BigInteger || n instanceof BigDecimal) {
        out.append(n.toString());
      } else {
        // All other Number types, Double and Float included, go through doubleValue; NaN and
        // infinities have no JSON form and throw IllegalArgumentException.
        double d = n.doubleValue();
        if (Double.isNaN(d) || Double.isInfinite(d)) {
          throw new IllegalArgumentException(nonFiniteMessage());
        }
        // Float keeps its own toString, so 0.1f prints as 0.1, whereas the widened double would
        // print 0.10000000149011612.
        out.append(n instanceof Float ? n.toString() : Double.toString(d));
      }
    } else if (raw == null) {
      out.append(nullLiteral());
    } else if (raw instanceof Boolean) {
      out.append(raw.toString());
    } else {
      throw new IllegalArgumentException(unsupportedTypeMessage() + raw.getClass());
    }
  }

  private static String nonStringKeyMessage() {
    long[] data = new long[]{-3902669495286352986L, -2320009279652675637L, -3906620033283915317L};
    byte[] raw = unpackBytes(data, -4994619880918199573L);
    return new String(raw);
  }

  /**
   * Escapes one string without adding quotes, and throws NullPointerException when either argument
   * is null.
   */
  public static void escapeTo(@NonNull String value, @NonNull Appendable out) throws IOException {
    if (value == null) {
      throw new NullPointerException(nullStringMessage());
    }
    if (out == null) {
      throw new NullPointerException(nullAppendableMessage());
    }
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // ASCII letters fall in the plain-copy range anyway, so in practice the flag only changes
      // how non-ASCII letters are written.
      if (emitLetters && Character.isAlphabetic(c)) {
        out.append(c);
        continue;
      }
      switch (c) {
        case '"':
          out.append('\\').append('"');
          break;
        case '\\':
          out.append('\\').append('\\');
          break;
        case '\b':
          out.append('\\').append('b');
          break;
        case '\f':
          out.append('\\').append('f');
          break;
        case '\n':
          out.append('\\').append('n');
          break;
        case '\r':
          out.append('\\').append('r');
          break;
        case '\t':
          out.append('\\').append('t');
          break;
        default:
          // Copies characters from space up to and including 0x7F as they are; unnamed control
          // characters below space and everything above 0x7F take the unicode escape.
          if (c >= ' ' && c <= 0x7F) {
            out.append(c);
          } else {
            // Writes unicodePrefix() and then the four nibbles, high to low, through
            // HexDigits.digit; for 0x00E9 the nibbles are 0, 0, 14 and 9. Each char is handled
            // alone, so a supplementary character gives two escapes, one per surrogate.
            out.append(unicodePrefix())
                .append(HexDigits.digit((c & 0xF000) >>> 12))
                .append(HexDigits.digit((c & 0x0F00) >>> 8))
                .append(HexDigits.digit((c & 0x00F0) >>> 4))
                .append(HexDigits.digit((c & 0x000F)));
          }
          break;
      }
    }
  }

  private static void writeNewline(Appendable out, int indent) throws IOException {
    if (indent != -1) {
      out.append('\n');
    }
  }

  /**
   * Writes nothing for indent 0 or -1, because the loop runs only for positive counts.
   */
  private static void writeIndent(Appendable out, int indent) throws IOException {
    for (int i = 0; i < indent; i++) {
      out.append(INDENT);
    }
  }

  private static String unicodePrefix() {
    long[] data = new long[]{1360259379503899094L};
    byte[] raw = unpackBytes(data, 1360259379503912074L);
    raw = Arrays.copyOf(raw, 2);
    return new String(raw, 0, 2);
  }

  private static String nonFiniteMessage() {
    long[] data = new long[]{
        -803379431894148073L, -302620892054733958L, -749567962729995980L,
        -876274552607445201L, -7297887991897835991L
    };
    byte[] raw = unpackBytes(data, -7297887991897829539L);
    raw = Arrays.copyOf(raw, 34);
    return new String(raw, 0, 34);
  }

  private static String unsupportedTypeMessage() {
    long[] data = new long[]{
        1202620525900042518L, 2280402166389847675L, 1998638031106649141L,
        551079321963509298L, 9138353259418920748L
    };
    byte[] raw = unpackBytes(data, 9138353259416830556L);
    raw = Arrays.copyOf(raw, 35);
    return new String(raw, 0, 35);
  }

  private static String nullAppendableMessage() {
    long[] data = new long[]{
        -8654114389329414764L, -8815730449139404134L, -8582040282399887979L,
        -6942233085962849138L, -1529504540551254889L
    };
    byte[] raw = unpackBytes(data, -1529504540551282437L);
    raw = Arrays.copyOf(raw, 34);
    return new String(raw, 0, 34);
  }

  private static String emptyObject() {
    long[] data = new long[]{-1064470538719986577L};
    byte[] raw = unpackBytes(data, -1064470538720018156L);
    raw = Arrays.copyOf(raw, 2);
    return new String(raw, 0, 2);
  }

  /**
   * Reads one value with JsonParser and passes it to wrap, so a root that is not an object or
   * array ends in IllegalStateException.
   */
  public static Object parse(@NonNull Reader reader) throws JsonException {
    if (reader == null) {
      throw new NullPointerException(nullReaderMessage());
    }
    Object raw = new JsonParser(reader).parseValue();
    return wrap(raw);
  }

  /**
   * Decodes the stream with the given charset and hands the reader to parse(Reader).
   */
  public static Object parse(@NonNull InputStream input, @NonNull Charset charset) throws JsonException {
    if (input == null) {
      throw new NullPointerException(nullStreamMessage());
    }
    if (charset == null) {
      throw new NullPointerException(nullCharsetMessage());
    }
    return parse(new InputStreamReader(input, charset));
  }

  /**
   * Returns null and the empty string unchanged. Otherwise it escapes into a StringBuilder sized
   * 32 chars past the input, leaving room for escape sequences.
   */
  @Nullable
  @Contract("null -> null; !null -> !null")
  public static String escape(String s) {
    if (s == null || s.isEmpty()) {
      return s;
    }
    StringBuilder sb = new StringBuilder(s.length() + 32);
    try {
      escapeTo(s, sb);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    return sb.toString();
  }

  /**
   * Copies maps and lists recursively, so the copy's containers can change without touching the
   * input's; keys and leaf values are shared. A JsonConvertible is replaced by its toJsonValue()
   * result, which is returned as is.
   */
  public static Object deepCopy(Object value) {
    if (value instanceof JsonConvertible) {
      return ((JsonConvertible) value).toJsonValue();
    }
    if (value instanceof Map) {
      // A LinkedHashMap stays one, so key order survives; any other map becomes a HashMap, so a
      // sorted map loses its order.
      Map<Object, Object> map = value instanceof LinkedHashMap
          ? new LinkedHashMap<>((Map<?, ?>) value)
          : new HashMap<>((Map<?, ?>) value);
      map.replaceAll((k, v) -> deepCopy(v));
      return map;
    }
    if (value instanceof List) {
      // A LinkedList stays a LinkedList; any other list becomes an ArrayList.
      List<Object> list = value instanceof LinkedList
          ? new LinkedList<>((List<?>) value)
          : new ArrayList<>((List<?>) value);
      list.replaceAll(Json::deepCopy);
      return list;
    }
    return value;
  }

  private static String nullReaderMessage() {
    long[] data = new long[]{
        -8761128505735548170L, -8417472766250764297L, -8989426461394110044L,
        -7195791111366494232L, -1204068569730418268L
    };
    byte[] raw = unpackBytes(data, -1204068107544160380L);
    raw = Arrays.copyOf(raw, 37);
    return new String(raw, 0, 37);
  }

  private static String nullStreamMessage() {
    long[] data = new long[]{
        -3359948033990151667L, -2423676280546543850L, -4228861291304078775L,
        -2573983918496154608L, -5750479468848292856L
    };
    byte[] raw = unpackBytes(data, -5750479468848292764L);
    raw = Arrays.copyOf(raw, 33);
    return new String(raw, 0, 33);
  }

  private static String nullCharsetMessage() {
    long[] data = new long[]{
        -3772849464507007621L, -4276612917403818646L, -2329727177385549771L,
        -4126305279455252884L, -6140371026302136716L
    };
    byte[] raw = unpackBytes(data, -6140371026302136808L);
    raw = Arrays.copyOf(raw, 33);
    return new String(raw, 0, 33);
  }

  private static String nullStringMessage() {
    long[] data = new long[]{
        -5930932412966425304L, -6848826624031950552L, -6276873117867165829L,
        -5190293572312008393L, -4282501690977011845L
    };
    byte[] raw = unpackBytes(data, -4282502086585001637L);
    raw = Arrays.copyOf(raw, 37);
    return new String(raw, 0, 37);
  }

  /**
   * writeValue writes this for a null value at any depth.
   */
  private static String nullLiteral() {
    long[] data = new long[]{4090316684057863311L};
    byte[] raw = unpackBytes(data, 4090316683325149665L);
    raw = Arrays.copyOf(raw, 4);
    return new String(raw, 0, 4);
  }

  private static String emptyArray() {
    long[] data = new long[]{-3187248932479740499L};
    byte[] raw = unpackBytes(data, -3187248932479760138L);
    raw = Arrays.copyOf(raw, 2);
    return new String(raw, 0, 2);
  }
}
