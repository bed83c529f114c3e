/*
 * Converts loosely typed values to primitive numbers, returning a caller-supplied default when the
 * value is null, is not one of the recognized numeric classes, has a fractional part, or falls
 * outside the target range. The integer converters first sort the value's exact class with
 * isIntegralType or isDecimalType. They then check the range against BigInteger or BigDecimal
 * bound constants for the big types, or by long or double comparisons for the boxed ones. asDouble
 * and asFloat skip these checks and accept any Number. assertConvertible uses the same class tests
 * to reject unsupported values, building its message from bytes produced by longsToBytes.
 */
package app.config;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Helpers for converting loosely typed values to numbers. */
@Deprecated
public final class NumberConverter {

    /**
     * Only static helpers exist, so the constructor is private to stop instances from being made.
     */
    private NumberConverter() {}

    /**
     * Each range bound is also kept as a BigInteger and a BigDecimal, so big inputs are compared
     * at full precision and never narrowed to a primitive before the range is known.
     */
    private static final BigInteger BYTE_MIN_BIG = BigInteger.valueOf(Byte.MIN_VALUE);
    private static final BigInteger BYTE_MAX_BIG = BigInteger.valueOf(Byte.MAX_VALUE);
    private static final BigDecimal BYTE_MIN_DEC = BigDecimal.valueOf(Byte.MIN_VALUE);
    private static final BigDecimal BYTE_MAX_DEC = BigDecimal.valueOf(Byte.MAX_VALUE);

    private static final BigInteger SHORT_MIN_BIG = BigInteger.valueOf(Short.MIN_VALUE);
    private static final BigInteger SHORT_MAX_BIG = BigInteger.valueOf(Short.MAX_VALUE);
    private static final BigDecimal SHORT_MIN_DEC = BigDecimal.valueOf(Short.MIN_VALUE);
    private static final BigDecimal SHORT_MAX_DEC = BigDecimal.valueOf(Short.MAX_VALUE);

    private static final BigInteger INT_MIN_BIG = BigInteger.valueOf(Integer.MIN_VALUE);
    private static final BigInteger INT_MAX_BIG = BigInteger.valueOf(Integer.MAX_VALUE);
    private static final BigDecimal INT_MIN_DEC = BigDecimal.valueOf(Integer.MIN_VALUE);
    private static final BigDecimal INT_MAX_DEC = BigDecimal.valueOf(Integer.MAX_VALUE);

    private static final BigInteger LONG_MIN_BIG = BigInteger.valueOf(Long.MIN_VALUE);
    private static final BigInteger LONG_MAX_BIG = BigInteger.valueOf(Long.MAX_VALUE);
    private static final BigDecimal LONG_MIN_DEC = BigDecimal.valueOf(Long.MIN_VALUE);
    private static final BigDecimal LONG_MAX_DEC = BigDecimal.valueOf(Long.MAX_VALUE);

    public static int guard;

    /** Returns the value as double. If value is null or not a Number, returns default. */
    public static double asDouble(Object value, double defaultValue) {
        if (value instanceof Number) {
            // No range check is made, so a long or BigDecimal with more digits than a double holds
            // is rounded, and a BigInteger too large for a double becomes infinity.
            return ((Number) value).doubleValue();
        }
        return defaultValue;
    }

    /** Returns the value as int with overflow checks. Falls back on invalid inputs. */
    public static int asInt(Object value, int defaultValue) {
        if (value != null) {
            Class<?> cls = value.getClass();
            // Class tests use exact equality, so a subclass of BigInteger or any other Number
            // subclass misses both type checks and gets the default.
            if (isIntegralType(cls)) {
                if (cls == BigInteger.class) {
                    BigInteger bi = (BigInteger) value;
                    if (bi.compareTo(INT_MIN_BIG) < 0 || bi.compareTo(INT_MAX_BIG) > 0) {
                        return defaultValue;
                    }

                    // The compare above guarantees intValue keeps the value; without it, intValue
                    // would silently keep only the low 32 bits.
                    return bi.intValue();
                }

                // Every integral class other than BigInteger fits in a long, so widening to long
                // first lets one range test cover Long, Integer, Short and Byte.
                long lv = ((Number) value).longValue();
                if (lv < Integer.MIN_VALUE || lv > Integer.MAX_VALUE) {
                    return defaultValue;
                } else {
                    return (int) lv;
                }
            }

            if (!isDecimalType(cls)) {
                return defaultValue;
            }

            if (cls == BigDecimal.class) {
                BigDecimal bd = (BigDecimal) value;
                // The whole-number test runs first, so 7.5 is refused even though it is in range,
                // while 7.00 passes and becomes 7.
                if (!isWholeNumber(bd) || bd.compareTo(INT_MIN_DEC) < 0 || bd.compareTo(INT_MAX_DEC) > 0) {
                    return defaultValue;
                }

                return bd.intValue();
            }

            double d = ((Number) value).doubleValue();
            // NaN and infinities give NaN for the remainder, which is not 0.0, so they fail here
            // just like fractions. Both int bounds are exact doubles, so the inclusive compare is
            // precise: 2147483647.0 converts, and 2147483648.0 falls back.
            if (d % 1.0 == 0.0 && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) {
                return (int) d;
            }
        }

        return defaultValue;
    }

    /** Returns the value as long with overflow checks. Falls back on invalid inputs. */
    public static long asLong(Object value, long defaultValue) {
        if (value != null) {
            Class<?> cls = value.getClass();
            if (isIntegralType(cls)) {
                if (cls == BigInteger.class) {
                    BigInteger bi = (BigInteger) value;
                    if (bi.compareTo(LONG_MIN_BIG) >= 0 && bi.compareTo(LONG_MAX_BIG) <= 0) {
                        return bi.longValue();
                    }

                    return defaultValue;
                }

                // Long, Integer, Short and Byte always fit in a long, so no range check is needed
                // on this path.
                return ((Number) value).longValue();
            }

            if (isDecimalType(cls)) {
                if (cls == BigDecimal.class) {
                    BigDecimal bd = (BigDecimal) value;
                    // Both bounds are exact, so Long.MAX_VALUE as a BigDecimal converts, and one
                    // more falls back.
                    if (!isWholeNumber(bd) || bd.compareTo(LONG_MIN_DEC) < 0 || bd.compareTo(LONG_MAX_DEC) > 0) {
                        return defaultValue;
                    }

                    return bd.longValue();
                }

                double d = ((Number) value).doubleValue();
                // The same remainder test keeps NaN, infinities and fractions out. The upper bound is
                // 2^63, one past Long.MAX_VALUE, so it is excluded.
                if (d % 1.0 == 0.0 && d >= Long.MIN_VALUE && d < 9.223372036854776E18) {
                    return (long) d;
                }
            }
        }

        return defaultValue;
    }

    /** Returns the value as float. If value is null or not a Number, returns default. */
    public static float asFloat(Object value, float defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        } else {
            return defaultValue;
        }
    }

    /** Returns the value as short with overflow checks. Falls back on invalid inputs. */
    public static short asShort(Object value, short defaultValue) {
        if (value != null) {
            Class<?> cls = value.getClass();
            if (isIntegralType(cls)) {
                // The boxed and big branches are ordered the reverse of asInt, but the checks are
                // the same: narrow only after the value is proven to lie in the short range. For
                // example, 40000L exceeds 32767, so the default is returned.
                if (cls != BigInteger.class) {
                    long lv = ((Number) value).longValue();
                    if (lv < Short.MIN_VALUE || lv > Short.MAX_VALUE) {
                        return defaultValue;
                    }

                    // The range was checked first, so nothing wraps.
                    return (short) lv;
                } else {
                    BigInteger bi = (BigInteger) value;
                    if (bi.compareTo(SHORT_MIN_BIG) >= 0 && bi.compareTo(SHORT_MAX_BIG) <= 0) {
                        return bi.shortValue();
                    } else {
                        return defaultValue;
                    }
                }
            } else if (isDecimalType(cls)) {
                if (cls != BigDecimal.class) {
                    double d = ((Number) value).doubleValue();
                    // The bounds are the short range, so the cast keeps the value.
                    if (d % 1.0 == 0.0 && d >= Short.MIN_VALUE && d <= Short.MAX_VALUE) {
                        return (short) d;
                    }

                    return defaultValue;
                }

                BigDecimal bd = (BigDecimal) value;
                // A BigDecimal such as 12.0 passes because its fractional part is zero, and
                // shortValue then yields 12.
                if (isWholeNumber(bd) && bd.compareTo(SHORT_MIN_DEC) >= 0 && bd.compareTo(SHORT_MAX_DEC) <= 0) {
                    return bd.shortValue();
                } else {
                    return defaultValue;
                }
            } else {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /** Returns the value as byte with overflow checks. Falls back on invalid inputs. */
    public static byte asByte(Object value, byte defaultValue) {
        if (value != null) {
            Class<?> cls = value.getClass();
            if (isIntegralType(cls)) {
                if (cls != BigInteger.class) {
                    // An Integer of 200 widens to 200L, exceeds 127, and returns the default
                    // rather than wrapping to a negative byte.
                    long lv = ((Number) value).longValue();
                    if (lv < Byte.MIN_VALUE || lv > Byte.MAX_VALUE) {
                        return defaultValue;
                    }

                    return (byte) lv;
                } else {
                    BigInteger bi = (BigInteger) value;
                    if (bi.compareTo(BYTE_MIN_BIG) >= 0 && bi.compareTo(BYTE_MAX_BIG) <= 0) {
                        return bi.byteValue();
                    } else {
                        return defaultValue;
                    }
                }
            } else if (isDecimalType(cls)) {
                if (cls != BigDecimal.class) {
                    double d = ((Number) value).doubleValue();
                    // The bounds are the byte range, so the cast keeps the value.
                    if (d % 1.0 == 0.0 && d >= Byte.MIN_VALUE && d <= Byte.MAX_VALUE) {
                        return (byte) d;
                    }

                    return defaultValue;
                }

                BigDecimal bd = (BigDecimal) value;
                if (isWholeNumber(bd) && bd.compareTo(BYTE_MIN_DEC) >= 0 && bd.compareTo(BYTE_MAX_DEC) <= 0) {
                    return bd.byteValue();
                } else {
                    return defaultValue;
                }
            } else {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /** Quick type checks used by conversions and edge-case validation. */
    public static boolean isIntegralType(Class<?> cls) {
        // Only these five exact classes count as integral, which is what lets the converters cast
        // to Number without further checks.
        return cls == Long.class || cls == Integer.class || cls == Short.class || cls == Byte.class || cls == BigInteger.class;
    }

    public static boolean isDecimalType(Class<?> cls) {
        return cls == Double.class || cls == Float.class || cls == BigDecimal.class;
    }

    /** Throws if a non-null value that is no map, list, boolean or string is not a supported number type. */
    public static void assertConvertible(Object value) {
        if (value != null) {
            // Maps, lists, booleans and strings are let through without a check; only other
            // non-null values must be one of the recognized numeric classes.
            if (!(value instanceof Map) && !(value instanceof List)) {
                if (!(value instanceof Boolean) && !(value instanceof String)) {
                    Class<?> cls = value.getClass();
                    if (!isIntegralType(cls) && !isDecimalType(cls)) {
                        // The message places the value and its class name between three fixed
                        // pieces produced by the helpers below.
                        throw new IllegalArgumentException(messagePrefix() + value + messageMiddle() + cls.getName() + messageSuffix());
                    }
                }
            }
        }
    }

    private static String messagePrefix() {
        // One long is XORed with the key into eight bytes, and only the first six are kept for the
        // text.
        byte[] bytes = Arrays.copyOf(longsToBytes(new long[]{
            -360435825591468288L
        }, -360470610215182762L), 6);
        // The String constructor uses the platform default charset to turn these bytes into text.
        return new String(bytes, 0, 6);
    }

    private static String messageMiddle() {
        // Three longs yield 24 bytes, of which the first 22 are used.
        byte[] bytes = Arrays.copyOf(longsToBytes(new long[]{
            -7250601752309178971L,
            -3791589795775621129L,
            -1511568812543156506L
        }, -1511533411025603963L), 22);
        return new String(bytes, 0, 22);
    }

    private static String messageSuffix() {
        // Four longs yield 32 bytes, cut down to 25.
        byte[] bytes = Arrays.copyOf(longsToBytes(new long[]{
            -1648298203776224608L,
            -6043816934158110989L,
            -8788998105499780124L,
            -3939384228802487346L
        }, -3939384228802487424L), 25);
        return new String(bytes, 0, 25);
    }

    /** XORs each value with the key and splits it into little-endian bytes. */
    private static byte[] longsToBytes(long[] values, long key) {
        // The output holds eight bytes per input long, so an empty array gives an empty result.
        byte[] bytes = new byte[values.length * 8];

        for (int index = 0; index < values.length; ++index) {
            for (int shift = 0; shift < 8; ++shift) {
                // The shift is applied before the mask, so for shift 1 the second-lowest byte is
                // taken. For example, if a value XOR key equals 0x0102, the bytes come out as
                // 0x02, 0x01, and then six zeros.
                bytes[index * 8 + shift] = (byte) ((values[index] ^ key) >> shift * 8 & 0xFFL);
            }
        }

        return bytes;
    }

    /** A value is whole if it has no fractional digits. */
    private static boolean isWholeNumber(BigDecimal bd) {
        // A scale of zero means there are no digits after the point, so the remainder call can be
        // skipped. A negative scale, as in 1E+3, still reaches the remainder test, where it gives
        // zero.
        if (bd.scale() == 0) {
            return true;
        }

        // Trailing zeros do not count as a fraction: 3.00 leaves a remainder of 0.00, which has
        // signum 0, while 2.50 leaves 0.50.
        return bd.remainder(BigDecimal.ONE).signum() == 0;
    }
}
