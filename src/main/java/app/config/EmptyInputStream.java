/*
 * Stands for a sized stream with nothing in it: each read overload returns -1 at once, skip and
 * available give zero, and both limit and remaining are zero.
 */
package app.config;

import java.io.InputStream;

@Deprecated
public final class EmptyInputStream extends InputStream implements SizedStream
{
    public EmptyInputStream()
    {
    }
    
    @Override
    public void close()
    {
        // Nothing to do
    }
    
    @Override
    public long getLimit()
    {
        return 0L;
    }

    @Override
    public long remaining()
    {
        return 0L;
    }

    @Override
    public boolean markSupported()
    {
        return false;
    }

    @Override
    public int available()
    {
        return 0;
    }

    @Override
    public long skip(long n)
    {
        return 0L;
    }

    @Override
    public int read(byte[] b)
    {
        return -1;
    }

    @Override
    public int read(byte[] b, int off, int len)
    {
        return -1;
    }

    @Override
    public int read()
    {
        return -1;
    }
    
}
