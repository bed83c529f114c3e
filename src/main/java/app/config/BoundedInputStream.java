/*
 * Caps how many bytes can be read from a wrapped stream, counting what read and skip consume
 * against a fixed limit. Once the limit is reached, reads report end of stream, but a wrapped
 * stream that ends sooner raises an exception. Exception messages are unpacked from long constants
 * by XOR with a key, and the static guard field decides whether those builders finish.
 */
package app.config;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import lombok.NonNull;

/**
 * Treats the limit as an exact length: a source that runs dry below it is an error, not a normal
 * end.
 */
@Deprecated
public final class BoundedInputStream
extends FilterInputStream
implements SizedStream
{
    private final long limit;
    /**
     * Grows only by what read and skip consume, and each of them caps its step at remaining().
     */
    private long bytesRead;
    
    public BoundedInputStream(@NonNull InputStream inputStream, long limit)
    {
        super(inputStream);
        if (inputStream == null) throw new NullPointerException(nullStreamMessage());
        if (limit < 0) throw new IllegalArgumentException();
        this.limit = limit;
    }

    @Override
    public boolean markSupported()
    {
        // The byte count cannot rewind, so a mark and reset on the wrapped stream would leave
        // remaining() out of step with the data.
        return false;
    }

    @Override
    public long remaining()
    {
        return limit - bytesRead;
    }

    @Override
    public int read() throws IOException
    {
        // Gives -1 below the limit, 0 at it and 1 past it, so any non-negative value means stop.
        // Example: limit 3 and bytesRead 3 give 0, so the call returns -1 without touching the
        // wrapped stream.
        int result = (bytesRead < limit ? -1 : bytesRead == limit ? 0 : 1);
        for (;;)
        {
            if (result >= 0)
            {
                result = -1;
                break;
            }
            result = in.read();
            // Below the limit, an early end of the wrapped stream is an error rather than a -1.
            if (result == -1) throw new EOFException(earlyEndMessage());
            this.bytesRead += 1;
            break;
        }
        return result;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        if (len < 0) throw new ArrayIndexOutOfBoundsException();
        final long remaining = remaining();
        int result;
        if (remaining < 1) result = -1;
        else
        {
            // Example: len 100 with 30 remaining asks for 30; the minimum never exceeds len, so
            // the int cast is exact.
            long toRead = Math.min(len, remaining);
            result = in.read(b, off, (int) toRead);
            if (result == -1) throw new IOException(earlyEndMessage());
            bytesRead += result;
        }
        return result;
    }

    @Override
    public int available()
    {
        final long remaining = remaining();
        // Reports the bytes left under the limit, not what the wrapped stream holds, clamped to
        // Integer.MAX_VALUE.
        return remaining > Integer.MAX_VALUE
            ? Integer.MAX_VALUE
            : (int) remaining;
    }

    @Override
    public long skip(long n) throws IOException
    {
        long skipped;
        long remaining = remaining();
        if (remaining < 1) skipped = 0;
        else {
            // Example: skip(50) with 20 remaining asks the wrapped stream for 20, and the count
            // then grows by what it actually skipped.
            n = Math.min(n, remaining);
            skipped = in.skip(n);
            bytesRead += skipped;
        }
        return skipped;
    }

    @Override
    public long getLimit()
    {
        return limit;
    }

    /**
     * Zero lets the message builders leave their inner loop, and -1 makes unpackBytes return null.
     */
    public static int guard;

    /**
     * Unpacks five longs into 40 bytes, keeps the first 33 and decodes them with the platform
     * default charset.
     */
    private static String nullStreamMessage()
    {
        final long[] longs = new long[5];
        longs[0] = -5580067170069199860L;
        L1: for (;;)
        {
            longs[1] = -4787941949406330601L;
            L2: for (;;)
            {
                longs[2] = -6448980504726092728L;
                longs[3] = -4641012011310937583L;
                longs[4] = -3178769435736102391L;
                try
                {
                    // A non-zero guard repeats L2, which refills longs[2..4] and tests again.
                    if (guard != 0) continue L2;
                    break;
                }
                catch (InternalError e)
                    {
                        e.printStackTrace();
                    }
                catch (VirtualMachineError e)
                    {
                        e.printStackTrace();
                    }
                return null;
            }
            long key = -3178769435736102299L;
            final byte[] bytes = Arrays.copyOf(unpackBytes(longs, key), 33);
            return new String(bytes, 0, 33);
        }
    }

    /**
     * Same scheme with six longs: 48 bytes are trimmed to 45, and break L1 leaves both loops
     * before decoding.
     */
    private static String earlyEndMessage()
    {
        final long[] longs = new long[6];
        longs[0] = 3323311330362171528L;
        L1: for (;;)
        {
            longs[1] = 2673046950682277357L;
            longs[2] = 2908091823590321315L;
            longs[3] = 7070601980084006072L;
            L2: for (;;)
            {
                longs[4] = 2596825579408259300L;
                longs[5] = 5367079499149393064L;
                try
                {
                    if (guard != 0) continue L2;
                    break L1;
                }
                catch (InternalError e)
                    {
                        e.printStackTrace();
                    }
                catch (VirtualMachineError e)
                    {
                        e.printStackTrace();
                    }
                return null;
            }
        }
        long key = 5367079572786698445L;
        final byte[] bytes = Arrays.copyOf(unpackBytes(longs, key), 45);
        return new String(bytes, 0, 45);
    }

    // XORs each long with the key and splits it into little-endian bytes.
    private static byte[] unpackBytes(long[] longs, long key)
    {
        final byte[] bytes = new byte[longs.length * 8];
        for (int i = 0; i < longs.length; i++)
        {
            for (int j = 0; j < 8; j++)
            {
                // Byte j is bits 8j to 8j+7 of the XOR result; the 0xFF mask drops the sign bits
                // brought in by the arithmetic shift.
                bytes[i * 8 + j] = (byte) ((longs[i] ^ key) >> j * 8 & 0xFF);
            }
            try
            {
                if (guard == -1) return null;
            }
            catch (InternalError e)
                {
                    e.getCause().printStackTrace();
                    return null;
                }
            catch (VirtualMachineError e)
                {
                    e.printStackTrace();
                    return null;
                }
        }
        return bytes;
    }
}
