package app.config;

public final class HexDigits {

  private HexDigits() {}

  /** The hex digit for a value from 0 to 15. */
  public static char digit(int value) {
    return Character.forDigit(value, 16);
  }
}
