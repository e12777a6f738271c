package ro.dalvetec.ecss.component.editor.values;

import java.util.ArrayList;
import java.util.List;

/**
 * Escaped splitter.
 */
public class EscapedSplitter {
  /**
   * This method splits a string that have the separator char escaped. Escaping
   * is done with backslash character.
   *
   * @param string String to split.
   * @param separator Value separator.
   * @return Values.
   */
  public static String[] split(String string, char separator) {
    List<String> results = new ArrayList<String>();
    // An empty input yields one empty value, not an empty array.
    if (string.length() == 0) {
      results.add("");
    } else {
      StringBuilder currentToken = new StringBuilder();
      for (int i = 0; i < string.length(); i++) {
        char ch = string.charAt(i);
        // A backslash makes the next character literal, so "a\,b,c" splits into "a,b" and "c".
        if (ch == '\\' || ch == separator) {
          if (ch == separator) {
            // add the existing token
            results.add(currentToken.toString());
            currentToken = new StringBuilder();
          } else if (ch == '\\') {
            if (i < string.length() - 1) {
              ch = string.charAt(i + 1);
              currentToken.append(ch);
              // The escaped character was the last one, and the i++ below ends the loop, so the
              // token is flushed here.
              if (i + 1 == string.length() - 1) {
                results.add(currentToken.toString());
              }
            } else {
              // A trailing lone backslash is dropped and just ends the token.
              results.add(currentToken.toString());
            }
            // the following char is escaped
            i++;
          }
        } else {
          currentToken.append(ch);
          // Tokens are flushed only at a separator or the last character, so a trailing separator
          // adds no empty value.
          if (i == string.length() - 1) {
            results.add(currentToken.toString());
          }
        }
      }
    }
    return results.toArray(new String[0]);
  }
}
