package app.config;

/**
 * A stream that knows how many bytes it may give in all, and how many of them are left.
 */
public interface SizedStream {

  long getLimit();

  long remaining();
}
