package ro.dalvetec.util;

/**
 * Generates unique names using a time stamp and a base 26 number system.
 */
public class UniqueIdGenerator {
  /**
   * All letters.
   */
  private static final int BASE_26_DIGITS = 26;
  
  /**
   * The epoch used (2010.10.12).
   */
  private static final long EPOCH_MILLIS = 1286892000000l; 
  
  /**
   * The last time stamp when the ID was generated.
   */
  private static long lastTimestamp = 0;
  /**
   * Constructor.
   */
  private UniqueIdGenerator() {
  }

  /**
   * Compute a number as follows:
   * 1. compute time stamp in milliseconds
   * 2. offset it with the epoch
   * 3. use base 26 numbering for this number. Use digits for vowels.
   * If the time stamp hasn't increased from the last call to nextId() then use the
   * last time stamp plus 1 as time stamp base number.
   * An underscore is added after every 3 characters to make the name more readable.
   * 
   * 
   * @return the generated ID
   */
  public static synchronized String nextId() {
    StringBuilder builder = new StringBuilder();
    long timestamp = System.currentTimeMillis() - EPOCH_MILLIS;
    // IDs are strictly increasing within this JVM: two calls in the same millisecond, or a clock
    // that moves back, still produce a higher timestamp. Because lastTimestamp starts at 0, the
    // value is always at least 1, so the loop runs and the ID is never empty.
    if (timestamp <= lastTimestamp) {
      timestamp = lastTimestamp + 1;
    }
    int countChars = 0;
    lastTimestamp = timestamp;
    while (timestamp != 0) {
      // Digits are emitted least significant first, so the text is the base-26 number reversed.
      // For example, 27 gives 'b' then 'b', producing "bb".
      char currentDigitAsChar = (char) ('a' + timestamp % BASE_26_DIGITS);
      // Only the first character is always a letter; later vowels become the digits 1 to 5.
      if (builder.length() == 0) {
        // Don't use a digit for the first character.
        builder.append(currentDigitAsChar);
      } else {
        // use digit if vowel instead of doing pure base 26
        builder.append(vowelToDigit(currentDigitAsChar));
      }
      timestamp = timestamp / BASE_26_DIGITS;
      // countChars holds the number of underscores already added, so one is inserted after every
      // three digits, as in "xyz_xyz_x". The timestamp > 0 check prevents a trailing underscore.
      if (timestamp > 0 && (builder.length() - countChars) % 3 == 0) {
        builder.append("_");
        countChars++;
      }
    }
    return builder.toString();
  }
  
  /**
   * Replace vowel with indicated digit.
   * @param c character
   * @return digit if is vowel.
   */
  private static char vowelToDigit(char c) {
    char result = c;
    switch (c) {
    case 'a':
      result = '1';
      break;
    case 'e':
      result = '2';
      break;
    case 'i':
      result = '3';
      break;
    case 'o':
      result = '4';
      break;
    case 'u':
      result = '5';
      break;
    }
    return result;
  }
}
