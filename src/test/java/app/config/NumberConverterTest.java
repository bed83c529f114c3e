/*
 * Pins NumberConverter's rules. A number converts only when it is finite and whole and fits the
 * target type; otherwise the caller's fallback comes back. asInt and asFloat refuse non-JSON types
 * such as a string or AtomicInteger, yet asDouble reads an AtomicInteger. assertConvertible
 * accepts null, maps, lists, booleans, strings and numbers, and names the class of anything else.
 */
package app.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class NumberConverterTest {

    @Test
    void valuesOutsideTheTargetRangeFallBack() {
        // 2147483648 is one above Integer.MAX_VALUE, so it falls back while the maximum itself
        // converts.
        assertEquals(-1, NumberConverter.asInt(2147483648L, -1));
        assertEquals(2147483647, NumberConverter.asInt(2147483647L, -1));
        assertEquals(-1, NumberConverter.asInt(new BigInteger("2147483648"), -1));
        assertEquals(7, NumberConverter.asInt(BigInteger.valueOf(7), -1));
        assertEquals(-1L, NumberConverter.asLong(new BigInteger("9223372036854775808"), -1L));
        // This double equals 2^63, one past Long.MAX_VALUE, so it falls back; its negation is
        // exactly Long.MIN_VALUE and converts.
        assertEquals(-1L, NumberConverter.asLong(9.223372036854776E18, -1L));
        assertEquals(Long.MIN_VALUE, NumberConverter.asLong(-9.223372036854776E18, -1L));
        assertEquals((short) -1, NumberConverter.asShort(32768, (short) -1));
        assertEquals((short) 32767, NumberConverter.asShort(32767.0, (short) -1));
        assertEquals((byte) -1, NumberConverter.asByte(-129, (byte) -1));
        // Scale 2 does not matter: -128.00 is whole and fits a byte.
        assertEquals((byte) -128, NumberConverter.asByte(new BigDecimal("-128.00"), (byte) -1));
    }

    @Test
    void fractionsNonFiniteAndOtherTypesFallBack() {
        assertEquals(3, NumberConverter.asInt(3.0, -1));
        // A whole double like 3.0 converts, but 2.5 has a fraction and falls back.
        assertEquals(-1, NumberConverter.asInt(2.5, -1));
        assertEquals(-1, NumberConverter.asInt(Double.NaN, -1));
        assertEquals(-1L, NumberConverter.asLong(Float.POSITIVE_INFINITY, -1L));
        assertEquals(-1L, NumberConverter.asLong(new BigDecimal("1.5"), -1L));
        // 1E+3 has a negative scale but the whole value 1000, so it converts.
        assertEquals(1000L, NumberConverter.asLong(new BigDecimal("1E+3"), -1L));
        assertEquals(-1, NumberConverter.asInt("5", -1));
        assertEquals(-1, NumberConverter.asInt(new AtomicInteger(5), -1));
        // The same AtomicInteger that asInt refused is read as 5.0 here.
        assertEquals(5.0, NumberConverter.asDouble(new AtomicInteger(5), -1.0));
        assertEquals(-1.0f, NumberConverter.asFloat("5", -1.0f));
    }

    @Test
    void assertConvertibleRejectsOnlyUnlistedTypes() {
        for (Object ok : new Object[]{null, Map.of(), List.of(), true, "x", 1L, new BigDecimal("1.5")}) {
            NumberConverter.assertConvertible(ok);
        }
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> NumberConverter.assertConvertible(new AtomicInteger(5)));
        assertTrue(e.getMessage().contains(AtomicInteger.class.getName()));
    }
}
