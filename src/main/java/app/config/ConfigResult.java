/*
 * Holds the outcome of loading configuration: either a value with the ConfigSource it came from,
 * or the IOException that stopped the load, plus the options map in both cases. The two
 * constructors enforce that split. Lombok's @Getter exposes every field. getOrThrow turns the
 * failed form back into a thrown exception, so callers handle both forms with one call.
 */
package app.config;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import lombok.Getter;
import lombok.NonNull;

@Getter
public final class ConfigResult<T> {

    /**
     * Set in both outcomes and stored exactly as passed in, so callers can still read it after a
     * failure.
     */
    private final Map<String, String> options;

    private final ConfigSource source;

    private final T value;

    /**
     * Null on success and non-null on failure; getOrThrow relies on this field alone to tell the
     * two apart.
     */
    private final IOException error;

    /**
     * Success form: all three arguments must be non-null, and error is left null so getOrThrow
     * returns value.
     */
    public ConfigResult(@NonNull Map<String, String> options, @NonNull ConfigSource source, @NonNull T value) {
        if (options == null) {
            throw new NullPointerException(nullOptionsMessage());
        }
        if (source == null) {
            throw new NullPointerException(nullSourceMessage());
        }
        if (value == null) {
            throw new NullPointerException(nullValueMessage());
        }
        this.options = options;
        this.source = source;
        this.value = value;
        this.error = null;
    }

    /**
     * Failure form: source and value stay null, so getSource and getValue return null here.
     */
    public ConfigResult(@NonNull Map<String, String> options, @NonNull IOException error) {
        if (options == null) {
            throw new NullPointerException(nullOptionsMessage());
        }
        if (error == null) {
            throw new NullPointerException(nullErrorMessage());
        }
        this.options = options;
        this.source = null;
        this.value = null;
        this.error = error;
    }

    /**
     * Rethrows the stored instance itself, so repeated calls throw the same object; on success the
     * returned value is never null.
     */
    public T getOrThrow() throws IOException {
        if (error != null) {
            throw error;
        }

        return value;
    }

    /**
     * Each message helper decodes five words (40 bytes) with its own key. It keeps only a prefix,
     * 36 bytes here, and builds the String with the platform default charset.
     */
    private static String nullErrorMessage() {
        long[] words = new long[5];
        words[0] = -3816303977508757040L;
        words[1] = -7492715610976207211L;
        words[2] = -3166990562893873957L;
        words[3] = -7488489393256582763L;
        words[4] = -5160874816996104485L;
        byte[] bytes = Arrays.copyOf(decode(words, -5160874815449705547L), 36);
        return new String(bytes, 0, 36);
    }

    private static String nullValueMessage() {
        long[] words = new long[5];
        words[0] = -7020974557941922903L;
        words[1] = -3403752014724267104L;
        words[2] = -7021259687957361502L;
        words[3] = -3403764056621770833L;
        words[4] = -4691882236293083464L;
        byte[] bytes = Arrays.copyOf(decode(words, -4691882236295421235L), 35);
        return new String(bytes, 0, 35);
    }

    private static String nullOptionsMessage() {
        long[] words = new long[5];
        words[0] = 230374061439852451L;
        words[1] = 5575877142828485807L;
        words[2] = 228969620476527533L;
        words[3] = 5575854036860868768L;
        words[4] = 2540341203226657207L;
        byte[] bytes = Arrays.copyOf(decode(words, 2540341203232189890L), 35);
        return new String(bytes, 0, 35);
    }

    private static String nullSourceMessage() {
        long[] words = new long[5];
        words[0] = -426531797239677969L;
        words[1] = -858594794763536451L;
        words[2] = -1059850495271781640L;
        words[3] = -4678188217021648152L;
        words[4] = -6986308371887575564L;
        byte[] bytes = Arrays.copyOf(decode(words, -6960372630269600099L), 39);
        return new String(bytes, 0, 39);
    }

    // XORs each word with the key and unpacks it into eight bytes, lowest byte first
    private static byte[] decode(long[] words, long key) {
        byte[] bytes = new byte[words.length * 8];
        for (int i = 0; i < words.length; i++) {
            for (int j = 0; j < 8; j++) {
                // The shift is arithmetic, but the 0xff mask drops the sign bits carried in from
                // negative words, so each byte matches what an unsigned shift would give.
                bytes[i * 8 + j] = (byte) ((words[i] ^ key) >> j * 8 & 0xffL);
            }
        }
        return bytes;
    }

}
