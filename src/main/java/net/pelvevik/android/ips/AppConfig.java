/*
 * Holds fixed build constants and a helper that turns stored strings back into readable text.
 * decode casts its argument to String and flips the bits of every character against one of two
 * alternating constants.
 */
package net.pelvevik.android.ips;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "net.pelvevik.android.ips";

  /**
   * Fills the result from the last index backward: the last character is XORed with 0x31, the one
   * before it with 0x77, and so on. A non-String argument fails the cast with ClassCastException.
   */
  public static String decode(Object object) {
    String string = (String) object;
    char[] charArray = new char[string.length()];
    for (int i = charArray.length - 1; i >= 0; i--) { charArray[i] = (char) (string.charAt(i) ^ 0x31); if (--i < 0) break; charArray[i] = (char) (string.charAt(i) ^ 0x77); }
    return new String(charArray);
  }
}
