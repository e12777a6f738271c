package ro.dalvetec.basic.util;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Text utilities from common api
 */
public class BasicTextUtil {

  /**
   * Extracts a substring from the beginning of the given text. If the text is longer than
   * the given length it is cut and " ..." is appended.
   * 
   * @param text Text
   * @param length The length of the returning string.
   * @return A part of the given text.
   */
  public static String getSomeText(String text, int length) {
    String toReturn = text;
    if (text != null && text.length() > length) {
      toReturn = toReturn.substring(0, length - 4) + " ...";
    }
    return toReturn;
  }
  
  /**
   * Extracts a substring from the given text starting from the beginning and from the end of the input string.
   * 
   * @param text Text.
   * @param length The length of the returning string.
   * 
   * @return The substring.
   */
  public static String getSomeTextFromBothBeginningAndEnd(String text, int length) {
    String toReturn = text;
    if (text != null && text.length() > length) {
      StringBuilder sb = new StringBuilder();
      
      String threeDots = "...";
      int minLength = threeDots.length();
      if (length >= minLength + 2) {
        // Have place for the three dots
        int maxCharsFromStart = (length - minLength) / 2;
        int maxCharsFromEnd = length - maxCharsFromStart - minLength;
        sb.append(text.substring(0, maxCharsFromStart));
        sb.append(threeDots);
        sb.append(text.substring(text.length() - maxCharsFromEnd));
      } else {
        // The content does not have length, just add the three dots
        sb.append(threeDots);
      }
      toReturn = sb.toString();
    }
    return toReturn;
  }
  
  /**
   * Extracts a substring identified by the given parameter, it identifies the last position
   * starting from where it extract all the substring.
   * 
   * @param text Text
   * @param length The length of the returning string.
   * @return A part of the given text.
   */
  public static String getSomeTextAtEnd(String text, int length) {
    int strLen = text != null ? text.length() : 0;
    if (text != null && strLen > length) {
      text = text.substring(strLen - length, strLen);
      if (text.length() > 3) {
        text = "..." + text.substring(3);
      }
    }
    return text;
  }

  public static String truncateName(String name, int maxLength) {
    return truncateName(name, maxLength, false);
  }
  
  /**
   * Truncate a file's path or URL 
   * 
   * @param name The name to be truncated.
   * @param maxLength The max number of characters of the name to be truncated.
   * @param showOnlyName If it should return only the name of the given string 
   * (e.g. c:/folder/anotherFolder/myDocument --> myDocument).
   * @return The truncated file path or URL. 
   */
  public static String truncateName(String name, int maxLength, boolean showOnlyName) {
    String toReturn = null;
    if (name == null) {
      toReturn = null;
    } else {
      StringBuilder buf = new StringBuilder();

      if (name.length() < maxLength) {
        buf.append(name);
      } else {
        String separator = "/";
        if (name.indexOf('\\') != -1) {
          separator = "\\";
        }
        boolean startsWithSeparator = name.indexOf(separator) == 0;
        // length too big for the space
        // Divide by "/" and analyze
        StringTokenizer stk = new StringTokenizer(name, separator, false);
        Vector<String> tokens = new Vector<String>();
        while (stk.hasMoreTokens()) {
          tokens.add(stk.nextToken());
        }
        // Not enough tokens, the file name is too big. Cut it
        int maxTokens = tokens.size();
        if (maxTokens > 2) {
          if (startsWithSeparator) {
            buf.append(separator);
          }
          buf.append(tokens.get(0));
          buf.append(separator);
          buf.append("...");
          StringBuilder secondBuf = new StringBuilder();
          for (int i = maxTokens - 1; i >= 2; i--) {
            String token = tokens.get(i);
            if (buf.length() + secondBuf.length() + token.length() + 1 >= maxLength) {
              break;
            }
            secondBuf.insert(0, token);
            secondBuf.insert(0, separator);
          }

          if (secondBuf.length() == 0) {
            buf.append(separator);
            buf.append(getSomeTextAtEnd(tokens.get(maxTokens - 1), Math.max(maxLength - buf.length(), 0)));
          } else {
            buf.append(secondBuf);
          }
        } else {
          if (showOnlyName) {
            buf.append(getSomeText(tokens.get(maxTokens - 1), maxLength));
          } else {
            buf.append(name);
          }
        }
      }
      toReturn = buf.toString();
    }
    return toReturn;
  }
  
  /**
   * Checks if a given string contains only whitespace characters (space, tab, CR, LF). 
   * 
   * @param text The string to check.
   * @return <code>true</code> if the string contains only whitespace.
   */
  public static final boolean isWhitespace(String text) {

    int len = text.length();
    int offset = 0;
    while (offset < len && text.charAt(offset) <= ' ') offset++;
    return offset == len;
  }
  
  /**
   * Checks if a given char array contains only whitespace characters (space, tab, CR, LF). 
   * 
   * @param text The char array to check.
   * @return <code>true</code> if the char array contains only whitespace. Empty array is True.
   */
  public static final boolean isWhitespace(char[] text, int start, int length) {

    int offset = start;
    int endOffset = offset + length;
    while (offset < endOffset && text[offset] <= ' ') {
      offset++;
    }
    return offset == endOffset;
  }
  
  /**
   * Get the number of lines present into the input message.
   * 
   * @param message The input message.
   * 
   * @return The number of lines.
   */
  public static int getNumberOfLines(String message) {
    // Get the number of lines.
    int numberOfLines = 1;
    int len = message.length();
    for (int i = 0; i < len; i++) {
      if(message.charAt(i) == '\n') {
        numberOfLines++;
      }
    }
    
    return numberOfLines;
  }
  
  /**
   * Determine if the given message is a large message or not.
   * 
   * @param msg The message to test.
   * 
   * @return <code>true</code> If the message is considered to be a large message for output. 
   */
  public static boolean isLargeMessage(String msg) {
    // Determine the number of lines.
    int numberOfLines = getNumberOfLines(msg);
    // Get the maximum line width of the message.
    int maxLineWidth = getMaxLineWidth(msg);
    // The message is a large one if the number of lines is greater than
    // 5 or the width of one line is greater than 120 chars.
    boolean isLargeMessage = (numberOfLines > 5 || maxLineWidth > 120);
    
    return isLargeMessage;
  }

  /**
   * Escape the characters that could not be put in a RTF document.
   * 
   * @param toEscape The char sequence to escape.
   *  
   * @param toReturn The result of the escaping.
   */
  public static void escapeRTFControlChars(String toEscape, StringBuilder toReturn) {
    // Escape RTF control chars and end line.
    for (int i = 0, length = toEscape.length(); i < length; i++) {
      char c = toEscape.charAt(i);
      if(c > 128) {
        toReturn.append("\\u").append((int)c).append(' ');
      } else {
        switch (c) {
          case '\\' : 
          case '{' :
          case '}':
            toReturn.append('\\');
            break;
          case '\n':
            toReturn.append("\\line");
            break;
          default:
            break;
        }
        toReturn.append(c);
      }
    }
  }

  /**
   * Escape the characters that could not be put in a RTF document.
   * 
   * @param toEscape The string to escape.
   * 
   * @return The escaped string.
   */
  public static String escapeRTFControlChars(String toEscape) {
    StringBuilder toReturn = new StringBuilder();
    escapeRTFControlChars(toEscape, toReturn);
    return toReturn.toString();
  }
  
  /**
   * Determine if the main string start with the specified prefix string wihout taking
   * into account the cases
   * 
   * @param main The main string.
   * @param prefix The prefix.
   * 
   * @return <code>true</code> if the main string starts with the specified prefix.
   */
  public static boolean startsWithIgnoreCase(String main, String prefix) {
    return main.regionMatches(true, 0, prefix, 0, prefix.length());
  }
  
  /**
   * Determine if the main string ends with the specified suffix string wihout taking
   * into account the cases
   * 
   * @param main The main string.
   * @param suffix The suffix.
   * 
   * @return <code>true</code> if the main string ends with the specified suffix.
   */
  public static boolean endsWithIgnoreCase(String main, String suffix) {
    int length = suffix.length();
    return main.regionMatches(true, main.length() - length, suffix, 0, length);
  }
  
  /**
   * Escapes a regex pattern.
   *
   * Escape special regex pattern characters. The characters quoted by this
   * function are the following: $, (, ), *, +, ., ?, [, \, ], ^, {, |, }.
   * Control characters are written as escape sequences.
   *
   * @param string The string to escape.
   *
   * @return A regex pattern that finds the input string.
   */
  public static String escapeForRegExPattern(String string) {
      final StringBuilder pattern = new StringBuilder(string.length() + 16);

      for (int i = 0, length = string.length(); i < length; ++i) {
           final char ch = string.charAt(i);

           switch (ch) {
              case '\u0007':
                  /* Bell (alert) */
                  pattern.append("\\a");
                  break;
              case '\t':
                  /* Horizontal tabulation */
                  pattern.append("\\t");
                  break;
              case '\n':
                  /* Line feed (new line) */
                  pattern.append("\\n");
                  break;
              case '\f':
                  /* Form feed (page breaking) */
                  pattern.append("\\f");
                  break;
              case '\r':
                  /* Carriage return */
                  pattern.append("\\r");
                  break;
              case '\u001B':
                  /* Escape */
                  pattern.append("\\e");
                  break;
              case '\u0000':
              case '\u0001':
              case '\u0002':
              case '\u0003':
              case '\u0004':
              case '\u0005':
              case '\u0006':
              case '\b':
              case '\u000B':
              case '\u000E':
              case '\u000F':
              case '\u0010':
              case '\u0011':
              case '\u0012':
              case '\u0013':
              case '\u0014':
              case '\u0015':
              case '\u0016':
              case '\u0017':
              case '\u0018':
              case '\u0019':
              case '\u001A':
              case '\u001C':
              case '\u001D':
              case '\u001E':
              case '\u001F':
                  /* Other control characters */
                  pattern.append("\\x");
                  pattern.append(Integer.toHexString(ch).toUpperCase(Locale.ENGLISH));
                  break;
              case '$':
              case '(':
              case ')':
              case '*':
              case '+':
              case '.':
              case '?':
              case '[':
              case '\\':
              case ']':
              case '^':
              case '{':
              case '|':
              case '}':
                  /* Special regex characters */
                  pattern.append('\\').append(ch);
                  break;
              default:
                  pattern.append(ch);
           }
      }

      return pattern.toString();
  }
  
  /**
   * @param text A String to be capitalized.
   * @return The given text capitalized, for empty string and null it has no effect.
   */
  public static String capitalize(String text) {
    if (text != null && text.length() > 0) {
      text = text.toLowerCase();
      text = Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
    return text;
  }
  
    
  /**
   * Checks if the character is part of a word: a letter, a digit, a combining diacritical mark
   * or a non-spacing mark.
   */
  public static boolean isPartOfLetterOrDigit(int ch) {
    return Character.isLetterOrDigit(ch) || (ch > 768 && ch < 879) || Character.getType(ch) == Character.NON_SPACING_MARK;
  }
  
  /**
   * Avoid showing too many lines: the text is cut after the fifth new line and "..." is appended.
   * @param comment The text to shorten.
   * @return The text, shortened if it has more than five new lines.
   */
  public static String avoidTooManyLines(String comment) {
    int nlCnt = 0;
    for (int i = 0; i < comment.length(); i++) {
      char ch = comment.charAt(i);
      if (ch == '\n') {
        nlCnt++;
      }
      if (nlCnt > 5) {
        comment = comment.substring(0, i) + "...";
        break;
      }
    }
    return comment;
  }

  /**
   * Get the width of the longest line in the input message.
   * 
   * @param message The input message.
   * 
   * @return The max line width.
   */
  private static int getMaxLineWidth(String message) {
    // Get the max width of one line.
    int maxLineWidth = 0;
    int intermediaryLineWidth = 0;
    int len = message.length(); 
    for (int i = 0; i < len; i++) {
      if(message.charAt(i) == '\n') {
        // End of line is detected, update the width of the current line.
        maxLineWidth = Math.max(maxLineWidth , intermediaryLineWidth);
        intermediaryLineWidth = 0;
      } else {
        intermediaryLineWidth++;
      }
    }
    
    // Check if the last line is not terminated by new line char.
    if(intermediaryLineWidth > 0) {
      maxLineWidth = Math.max(maxLineWidth , intermediaryLineWidth);
    }
    
    return maxLineWidth;
  }

  /**
   * Formats the messageToFormat by replacing the string formatPlaceHolder
   * with the formatThis string.
   *
   * @param messageToFormat The string to be formatted.
   * @param formatPlaceHolder The string to be replaced.
   * @param formatThis The replacing string.
   * @return The formatted string.
   */
  public static String formatMessage(String messageToFormat, String formatPlaceHolder, String formatThis) {
    String result = messageToFormat;
    int pos = result.indexOf(formatPlaceHolder);

    while(pos != -1 && formatPlaceHolder.length() > 0) {
      String afterString = result.substring(pos + formatPlaceHolder.length(), result.length());
      result = result.substring(0, pos);
      result = result + formatThis;
      result = result + afterString;
      pos = result.indexOf(formatPlaceHolder, pos + formatThis.length());
    }
    return result;
  }
  
  /**
   * Returns true if the given character is a member of the given array.
   * @param ch A character.
   * @param array Characters to verify if id belongs to.
   * @return <code>true</code> if character 'ch' is part of the given array.
   */
  public static boolean isOneOf(char ch, char[] array) {
    boolean ret = false;
    for (int i = 0; i < array.length; i++) {
      if (ch == array[i]) {
        ret = true;
        break;
      }
    }
    return ret;
  }
  
  /**
   * Get a key from the specified map that has the value corresponding to the given value.
   * 
   * @param map A map.
   * @param value A new value.
   * @return The key from the specified map that has the value corresponding to the given value.
   *         <code>Null</code> if the value is not found.
   */
  public static String getCorrespondingKey(Map<String, String> map, String value) {
    String correspondingKey = null;
    if (map == null) {
      // The given map is null.
      return correspondingKey;
    }
    
    Set<String> keys = map.keySet();
    for (String key : keys) {
      if (value != null && value.equals(map.get(key))) {
        correspondingKey = key;
        break;
      }
    }
    return correspondingKey;
  }
  
  /**
   * Replaces the given match with the given replaceWith.
   * We use Pattern in order to keep the match flag.
   * @param original String representing the original text.
   * @param match String representing the string to match.
   * @param toReplaceWith String representing the string to replace.
   * @return The result of the replacement.
   */
  public static String replaceAll(String original, String match, String toReplaceWith) {
    try {
      // We must use the LITERAL flag.
      return Pattern.compile(match, Pattern.LITERAL).matcher(original).replaceAll(Matcher.quoteReplacement(toReplaceWith));
    } catch (Throwable t) {
      logger.error(t.getMessage(), t);
      return original;
    }

  }
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(BasicTextUtil.class.getName());
  
  
  /**
   * Escapes a string for safe paste in double quotes 
   * and apostrophes in Java. The following escape sequences are 
   * considered:
   * \\, \n, \t, \a, \f, \r, \e. 
   * 
   * @param string The string to escape.
   * 
   * @return String The escaped string.
   */
  public static String escapeForPaste(String string) {
    return escapeForPaste(string, false, false);
  }
  
  /**
   * Escapes a string for safe paste in double quotes 
   * and apostrophes in Java. The following escape sequences are 
   * considered:
   * \\, \n, \t, \a, \f, \r, \e. 
   * 
   * @param string The string to escape.
   * @param skipQuote Signals if unescaped quotes (") should be pasted.
   * @param skipApostrophe Signals if unescaped apostrophes ('') should be pasted.
   * 
   * @return String The escaped string.
   */
  public static String escapeForPaste(String string, boolean skipQuote, boolean skipApostrophe) {
    if (string == null) {
      return null;
    }
    int length = string.length();
    final StringBuilder toPaste = new StringBuilder(length + 16);
    boolean escapeEncountered = false;
    
    for (int i = 0; i < length; ++i) {
      final char ch = string.charAt(i);
      
      switch (ch) {
         case '\u0007':
             /* Bell (alert) */
             escapeEncountered = false;
             toPaste.append("\\a");
             break;
         case '\t':
             /* Horizontal tabulation */
             escapeEncountered = false;
             toPaste.append("\\t");
             break;
         case '\n':
             /* Line feed (new line) */
             escapeEncountered = false;
             toPaste.append("\\n");
             break;
         case '\f':
             /* Form feed (page breaking) */
             escapeEncountered = false;
             toPaste.append("\\f");
             break;
         case '\r':
             /* Carriage return */
             escapeEncountered = false;
             toPaste.append("\\r");
             break;
         case '\u001B':
             /* Escape */
             escapeEncountered = false;
             toPaste.append("\\e");
             break;
         case '\u0000':
         case '\u0001':
         case '\u0002':
         case '\u0003':
         case '\u0004':
         case '\u0005':
         case '\u0006':
         case '\b':
         case '\u000B':
         case '\u000E':
         case '\u000F':
         case '\u0010':
         case '\u0011':
         case '\u0012':
         case '\u0013':
         case '\u0014':
         case '\u0015':
         case '\u0016':
         case '\u0017':
         case '\u0018':
         case '\u0019':
         case '\u001A':
         case '\u001C':
         case '\u001D':
         case '\u001E':
         case '\u001F':
             /* Other control characters */
             toPaste.append("\\x");
             toPaste.append(Integer.toHexString(ch).toUpperCase());
             escapeEncountered = false;
             break;
          case '\'':
            /*special case for "'" escape rule*/
            if (escapeEncountered) {
              escapeEncountered = false;
            }
            if (!skipApostrophe) {
              toPaste.append('\\');
            }
            toPaste.append(ch);
            break;
          case '"':
            /*special case for '"' escape rule*/
            if (escapeEncountered) {
              escapeEncountered = false;
            }
            if (!skipQuote) {
              toPaste.append('\\');
            }
            toPaste.append(ch);
            break;
          case '\\' :
            if (escapeEncountered) {
              toPaste.append("\\\\");
            }
            escapeEncountered = !escapeEncountered;
            break;
          default:
            if ('\u0000' <= ch && ch < '\u0020') {
              toPaste.append("\\x");
              toPaste.append(Integer.toHexString(ch).toUpperCase());
            } else {
              if (escapeEncountered) {
                escapeEncountered = false;
                toPaste.append("\\");
              }
              toPaste.append(ch);
            }
          escapeEncountered = false;
      }
    }

    return toPaste.toString();
  }
}
