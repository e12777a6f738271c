package ro.dalvetec.basic.util;

public class Formatter {
  /**
   * Formatter.
   * 
   * @param messageToFormat The message to format.
   * @param key The key to match.
   * @param value The value that will replace the key.
   * @return The transformed message.
   */
  public static String formatMessage(String messageToFormat, String key, final String value) {
    // A null message stays null; a null key or value returns the message unchanged.
    if (messageToFormat == null) {
      return null;
    }
    if (key == null || value == null) {
      return messageToFormat;
    }
    return formatMessage(messageToFormat, key, new FormatterValueProvider() {
      @Override
      public String generateValue() {
        return value;
      }
    });
  }
  
  /**
   * Formatter. The <code>key</code> can appear multiple times in <code>messageToFormat</code>.
   * 
   * @param messageToFormat The message to format.
   * @param key The key to match.
   * @param value The value that will replace the key.
   * @return The transformed message.
   */
  public static String formatMessage(String messageToFormat, String key, FormatterValueProvider value) {
    if (messageToFormat == null) {
      return null;
    }
    if (key == null || key.length() == 0 || value == null) {
      return messageToFormat;
    }
    // Matching ignores case: with key "{NAME}" and value "x", "Hi {name}" becomes "Hi x".
    key = key.toLowerCase();
    StringBuilder result = new StringBuilder(messageToFormat);
    int pos = messageToFormat.toLowerCase().indexOf(key);
    String generatedValue;
    while (pos != -1) {
      generatedValue = value.generateValue();
      // A null value from the provider stops replacement, leaving later occurrences as they are.
      if (generatedValue == null) { // Search aborted
        break;
      }
      result.replace(pos, pos + key.length(), generatedValue);
      // The search resumes after the inserted text, so a value that contains the key is not
      // replaced again.
      pos = result.toString().toLowerCase().indexOf(key, pos + generatedValue.length());
    }
    return result.toString();
  }
}
