/*
 * Pairs a Source with the Options that apply to it, exposing the same Source both as the source
 * and as the Target of the Configured interface. Both constructors reject a null Source, the
 * two-argument one also rejects a null Options, and the one-argument form fills in
 * Options.DEFAULT. Exception messages are unpacked from long constants by XOR with a key, and the
 * static checkFlag field decides whether those builders finish.
 */
package app.config;

import java.util.Arrays;

import lombok.NonNull;

/**
 * Both fields are final and set only in the two-argument constructor, which the other constructor
 * delegates to.
 */
@Deprecated
public final class StreamHolder implements Configured
{
    private final Source source;
    private final Options options;

    
    public StreamHolder(@NonNull Source source, @NonNull Options options)
    {
        if (source == null) throw new NullPointerException(nullSourceMessage());
        if (options == null) throw new NullPointerException(nullOptionsMessage());
        this.source = source;
        this.options = options;
    }

    public Source getSource()
    {
        return source;
    }

    @Override
    public Target getTarget()
    {
        // Returns the Source itself, so getSource and getTarget hand back one reference; this
        // compiles only because a Source is usable as a Target.
        return source;
    }

    @Override
    public Options getOptions()
    {
        return options;
    }

    /**
     * Constructs a StreamHolder with the default Options.
     * @param source the Source.
     */
    public StreamHolder(@NonNull Source source)
    {
        this(source, Options.DEFAULT);
        // The this(...) call must come first, so this check can only run after the delegated
        // constructor has finished.
        if (source == null) throw new NullPointerException(nullSourceMessage());
    }
    
    /**
     * Zero lets the message builders leave their inner loop, and -1 makes unpackBytes return null.
     */
    public static int checkFlag;

    /**
     * Unpacks five longs into 40 bytes, keeps the first 38 and decodes them with the platform
     * default charset.
     */
    private static String nullSourceMessage()
    {
        final long[] longs = new long[5];
        longs[0] = -7167962260046423121L;
        L1: for (;;)
        {
            longs[1] = -2767099916704035404L;
            L2: for (;;)
            {
                longs[2] = -3919233084396298567L;
                longs[3] = -3039279536163794255L;
                longs[4] = -4831703499327037778L;
                try
                {
                    if (checkFlag != 0) continue L2;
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
            long key = -4831734406224298275L;
            final byte[] bytes = Arrays.copyOf(unpackBytes(longs, key), 38);
            return new String(bytes, 0, 38);
        }
    }

    /**
     * Same scheme with all five longs set inside L0: 40 bytes are trimmed to 35, and break L0
     * leaves both loops.
     */
    private static String nullOptionsMessage()
    {
        final long[] longs = new long[5];
        L0: for (;;)
        {
            longs[0] = -774353911416460079L;
            longs[1] = -4966348348487340840L;
            longs[2] = -765624660815551526L;
            longs[3] = -4966367092915406633L;
            L2: for (;;)
            {
                longs[4] = -3083954090929135168L;
                try
                {
                    if (checkFlag != 0) continue L2;
                    break L0;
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
        long key = -3083954090923651659L;
        final byte[] bytes = Arrays.copyOf(unpackBytes(longs, key), 35);
        return new String(bytes, 0, 35);
    }

    // XORs each long with the key and splits it into little-endian bytes.
    private static byte[] unpackBytes(long[] longs, long key)
    {
        final byte[] bytes = new byte[longs.length * 8];
        for (int i = 0; i < longs.length; i++)
        {
            for (int j = 0; j < 8; j++)
            {
                bytes[i * 8 + j] = (byte) ((longs[i] ^ key) >> j * 8 & 0xFF);
            }
            try
            {
                // Checked after every 8-byte block, so a checkFlag of -1 abandons the array after
                // the first block.
                if (checkFlag == -1) return null;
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
