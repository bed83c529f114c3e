/*
 * Checks the messages StringDecoder builds about a value found at a settings path. It uses an
 * empty anonymous subclass and a provider that only supplies a base path and a context node.
 */
package app.config;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

@SuppressWarnings("deprecation")
class StringDecoderTest {

    private final StringDecoder decoder = new StringDecoder() {};

    private static JsonValueProvider at(String basePath, ConfigNode context) {
        return new JsonValueProvider() {
            public Object value() {
                return null;
            }

            public String getBasePath() {
                return basePath;
            }

            public ConfigNode getContext() {
                return context;
            }
        };
    }

    @Test
    void messagesNameThePathWithTheContextsSeparator() {
        ConfigNode node = new ConfigNode();
        // The context's separator joins the base path and the id, turning "servers" and "main"
        // into "servers/main".
        node.getSettings().setSeparator('/');
        JsonValueProvider provider = at("servers", node);

        // The message names the wanted type and the joined path, and ends with the found value's
        // simple type name, Long.
        String withId = decoder.describe(provider, Integer.class, "main", 5L);
        assertTrue(withId.contains("Integer"), withId);
        assertTrue(withId.contains("servers/main"), withId);
        assertTrue(withId.endsWith(Long.class.getSimpleName()), withId);
        // Without a found value the message ends at the path.
        assertTrue(decoder.describe(provider, Integer.class, "main", null).endsWith("servers/main"));

        String all = decoder.describeAll(provider, Integer.class, "main", 5L, List.of("a", "b"));
        assertTrue(all.contains("servers/main"), all);
        // The allowed values end the message in list form.
        assertTrue(all.endsWith("[a, b]"), all);
    }
}
