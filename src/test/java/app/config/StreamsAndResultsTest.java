/*
 * Checks BoundedInputStream's cap on reads, skips, remaining and available, and its errors when
 * the wrapped stream ends before the cap. Then checks ConfigResult's success and failure forms.
 */
package app.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Map;

import org.junit.jupiter.api.Test;

@SuppressWarnings("deprecation")
class StreamsAndResultsTest {

    /**
     * Wraps the first size bytes of 1 to 8 and caps them at limit.
     */
    private static BoundedInputStream bounded(int size, long limit) {
        return new BoundedInputStream(new ByteArrayInputStream(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, 0, size), limit);
    }

    @Test
    void boundedStreamStopsAtItsLimit() throws IOException {
        BoundedInputStream in = bounded(8, 3);
        // Eight bytes exist but the limit is 3, so only 1, 2 and 3 are read and the stream then
        // reports end.
        assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        assertEquals(-1, in.read());
        assertEquals(0, in.remaining());
        assertEquals(0, in.available());
        assertThrows(IllegalArgumentException.class, () -> bounded(8, -1));
    }

    @Test
    void boundedSkipNeverPassesTheLimit() throws IOException {
        BoundedInputStream in = bounded(8, 5);
        // With limit 5, skipping 3 leaves byte 4 next. After reading it only one byte is left, so
        // a skip of 10 gives 1, then 0.
        assertEquals(3, in.skip(3));
        assertEquals(4, in.read());
        assertEquals(1, in.skip(10));
        assertEquals(0, in.skip(1));
        assertEquals(-1, in.read());
    }

    @Test
    void boundedStreamThrowsWhenTheWrappedStreamEndsEarly() throws IOException {
        BoundedInputStream in = bounded(2, 5);
        assertEquals(2, in.read(new byte[8], 0, 8));
        // Only two of the five promised bytes existed, so the next read fails instead of reporting
        // end.
        assertThrows(IOException.class, () -> in.read(new byte[8], 0, 8));
        assertThrows(EOFException.class, in::read);
    }

    @Test
    void getOrThrowGivesTheValueOrRethrowsTheError() throws IOException {
        // The three-argument form carries a value; the two-argument form carries an error.
        ConfigResult<String> ok = new ConfigResult<>(Map.of(), ConfigSource.EMPTY, "value");
        assertEquals("value", ok.getOrThrow());
        assertNull(ok.getError());
        IOException error = new JsonException("bad", null);
        ConfigResult<String> failed = new ConfigResult<>(Map.of(), error);
        // getOrThrow rethrows the very error instance it was given.
        assertSame(error, assertThrows(IOException.class, failed::getOrThrow));
        assertNull(failed.getValue());
    }
}
