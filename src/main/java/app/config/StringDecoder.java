/*
 * Builds description strings for a provider's key path by joining fixed text fragments with a type
 * name, the path and identifiers. Each fragment comes from unpackBytes, which XORs packed longs
 * with a key and splits them into bytes that are cut to a set length. Both describe and
 * describeAll build the same path from the provider's base path, its settings separator and the
 * key.
 */
package app.config;

import java.util.Arrays;
import java.util.Collection;

@Deprecated
public interface StringDecoder {
  private static String decodeSeparator() {
    long[] data = {1566849721010000347L};
    // Only the first 4 of the 8 unpacked bytes are kept, and the String decodes them with the
    // platform default charset.
    byte[] unpacked = Arrays.copyOf(unpackBytes(data, 1566849721548206331L), 4);
    return new String(unpacked, 0, 4);
  }

  private static String decodeSuffix() {
    long[] data = new long[5];

    data[0] = 5489535550657543068L;
    data[1] = 7888328958751567580L;
    data[2] = 6429447494635454196L;
    data[3] = 6785796984358141909L;
    data[4] = 3267536403305929616L;

    byte[] unpacked = Arrays.copyOf(unpackBytes(data, 3267536403305929648L), 33);
    return new String(unpacked, 0, unpacked.length);
  }

  // XORs each long with the key and splits it into bytes, low byte first
  private static byte[] unpackBytes(long[] data, long key) {
    // Each long yields eight bytes, so five longs give 40 bytes, which callers then trim with
    // Arrays.copyOf.
    byte[] bytes = new byte[data.length * Long.BYTES];
    for (int i = 0; i < data.length; i++) {
      int m = 0;
      while (m < Long.BYTES) {
        // m * Byte.SIZE is evaluated before the shift, so m = 1 takes bits 8 to 15; the 0xFF mask
        // drops the sign bits that >> carries in from negative values.
        bytes[i * Long.BYTES + m] = (byte) (((data[i] ^ key) >> m * Byte.SIZE) & 0xFF);
        m++;
      }
    }
    return bytes;
  }

  default String describe(JsonValueProvider provider, Class<?> reference, Object key, Object id) {
    StringBuilder sb = new StringBuilder();
    final String path = sb.append(provider.getBasePath()).append(provider.getContext().getSettings().separator).append(key).toString();
    // When id is null the suffix is skipped; otherwise only the simple name of id's class is
    // appended, not id itself.
    return decodeHeader() + reference.getSimpleName() + decodeSeparator() + path + (id == null ? "" : decodeSuffix() + id.getClass().getSimpleName());
  }

  private static String decodePrefix() {
    long[] data = new long[2];

    data[0] = 7501636439332623499L;
    data[1] = 2051964665551934205L;

    byte[] unpacked = Arrays.copyOf(unpackBytes(data, 2051964665551943133L), 10);
    return new String(unpacked, 0, unpacked.length);
  }

  private static String decodeHeader() {
    long[] data = new long[3];

    data[0] = 3031643617330553185L;
    data[1] = 2402563580156210948L;
    data[2] = 5645155333657934146L;

    byte[] unpacked = Arrays.copyOf(unpackBytes(data, 5654264580417853732L), 23);
    return new String(unpacked, 0, unpacked.length);
  }

  default String describeAll(JsonValueProvider provider, Class<?> reference, Object key, Object id, Collection<?> ids) {
    StringBuilder sb = new StringBuilder();
    sb.append(provider.getBasePath());
    String path = sb.append(provider.getContext().getSettings().separator).append(key).toString();
    sb = new StringBuilder();
    sb.append(decodePrefix());
    sb.append(path);
    sb.append(decodeInfix());
    // Appending the collection uses its toString, so a null ids adds the text null.
    sb.append(ids);
    return sb.toString();
  }

  private static String decodeInfix() {
    long[] data = new long[3];

    data[0] = -2721776665538706240L;
    data[1] = -2416996363140316030L;
    data[2] = -5180763582866692921L;

    byte[] unpacked = Arrays.copyOf(unpackBytes(data, -5180763582866692889L), 17);
    return new String(unpacked, 0, unpacked.length);
  }
}
