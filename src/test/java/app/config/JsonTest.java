/*
 * Tests the JSON layer in both directions. A map with every value kind is written at both indents
 * and parsed back with its values and key order intact. Further checks cover exact number output,
 * array roots, and parse leaving the stream open. Inputs and values JSON cannot hold are rejected.
 * Deep copy and writing replace JsonConvertible and JsonValueProvider objects with their values.
 */
package app.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

@SuppressWarnings("deprecation")
class JsonTest {

    @Test
    void writesAndParsesBackAtBothIndents() throws Exception {
        Map<String, Object> doc = new LinkedHashMap<>();
        // Quotes, backslashes, control characters, Latin-1, a non-Latin character and a surrogate
        // pair; since the output must be pure ASCII, every non-ASCII character has to be written
        // as an escape.
        doc.put("text", "quote\" back\\ tab\t line\n\r\b\f e\u00e9 snow\u2603 clef\uD834\uDD1E");
        doc.put("int", 42);
        // 1L << 40 is 1099511627776, above the int range, so it must parse back as a Long to
        // compare equal.
        doc.put("long", 1L << 40);
        doc.put("fraction", -2.5);
        doc.put("yes", true);
        doc.put("no", false);
        doc.put("nothing", null);
        doc.put("list", List.of(1, "two", List.of(), Map.of()));
        doc.put("single", Map.of("k", "v"));
        doc.put("nested", Map.of("inner", List.of(1)));
        for (int indent : new int[]{0, -1}) {
            String text = Json.toJson(doc, indent);
            assertTrue(text.chars().allMatch(c -> c < 0x80), text);
            // Indent 0 breaks lines and indent -1 writes one line.
            assertEquals(indent == 0, text.contains("\n"));
            Map<?, ?> back = ((ConfigSource) Json.parse(new StringReader(text))).map;
            assertEquals(doc, back);
            assertEquals(List.copyOf(doc.keySet()), List.copyOf(back.keySet()));
        }
        List<Number> exact = List.of(0.1f, new BigInteger("9007199254740993"), new BigDecimal("0.12345678901234567890"));
        // 0.1f must print as 0.1 rather than its widened double digits. 9007199254740993 is one
        // above 2^53, beyond a double's exact range, and the BigDecimal keeps its trailing digits.
        assertEquals("[0.1,9007199254740993,0.12345678901234567890]", Json.toJson(exact, -1));
    }

    @Test
    void parseWrapsAnArrayRootAndLeavesTheStreamOpen() throws Exception {
        boolean[] closed = {false};
        // Overriding close records any attempt to close, so the test can show that parse leaves
        // the stream open.
        ByteArrayInputStream in = new ByteArrayInputStream("[1, 12345678901, 1.5]".getBytes(StandardCharsets.UTF_8)) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        Object root = Json.parse(in, StandardCharsets.UTF_8);
        // 12345678901 exceeds the int range, so it comes back as a Long while 1 stays an Integer.
        assertEquals(List.of(1, 12345678901L, 1.5), ((JsonArray) root).list);
        assertFalse(closed[0]);
    }

    @Test
    void rejectsWhatJsonCannotHold() {
        assertThrows(JsonException.class, () -> Json.parse(new StringReader("{\"a\": }")));
        assertThrows(JsonException.class, () -> Json.parse(new StringReader("")));
        // A bare number is valid JSON but neither an object nor an array, so it is refused with a
        // different exception.
        assertThrows(IllegalStateException.class, () -> Json.parse(new StringReader("42")));
        assertThrows(IllegalArgumentException.class, () -> Json.toJson(Map.of("x", Double.NaN), -1));
        assertThrows(IllegalArgumentException.class, () -> Json.toJson(Map.of(1, "x"), 0));
        // The bad value sits under the second key, so the error comes from walking past a good
        // entry.
        Map<String, Object> twoKeys = new LinkedHashMap<>(Map.of("a", 1));
        twoKeys.put("b", new Object());
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> Json.toJson(twoKeys, 0));
        // Object.class.toString() is "class java.lang.Object", so the message must end with the
        // offending value's class.
        assertTrue(e.getMessage().endsWith(Object.class.toString()));
    }

    @Test
    void convertiblesAndProvidersGiveTheirValues() {
        JsonConvertible convertible = () -> List.of("converted");
        Map<String, Object> inner = new LinkedHashMap<>(Map.of("k", 1));
        Map<String, Object> source = new LinkedHashMap<>();
        source.put("z", convertible);
        source.put("a", new ArrayList<>(List.of(inner)));
        Object copy = Json.deepCopy(source);
        assertEquals(Map.of("z", List.of("converted"), "a", List.of(Map.of("k", 1))), copy);
        // Key order survives the copy: z stays before a.
        assertEquals(List.of("z", "a"), List.copyOf(((Map<?, ?>) copy).keySet()));
        Object copiedInner = ((List<?>) ((Map<?, ?>) copy).get("a")).get(0);
        assertInstanceOf(LinkedHashMap.class, copiedInner);
        // Nested maps are copied into new LinkedHashMaps rather than shared.
        assertNotSame(inner, copiedInner);

        JsonValueProvider provider = new JsonValueProvider() {
            public Object value() {
                return List.of(true);
            }

            public String getBasePath() {
                return "";
            }

            public ConfigNode getContext() {
                return new ConfigNode();
            }
        };
        // A provider is written exactly as its value() would be.
        assertEquals(Json.toJson(List.of(true), -1), Json.toJson(provider, -1));
    }
}
