package ro.dalvetec.find.navigator;

import javax.swing.text.BadLocationException;

import ro.dalvetec.find.XMLFindOptions;
import ro.dalvetec.find.text.DocumentText;
import ro.dalvetec.find.tokens.LineTokenIterator;
import ro.dalvetec.find.tokens.XMLFindResult;
import ro.dalvetec.syntaxhighlight.marker.Token;

/**
 * Helpers of the find and replace navigation.
 */
public final class FindNavigator {

  /**
   * Utility class.
   */
  private FindNavigator() {
  }

  /**
   * Turns the escapes a user types in a replacement into the characters they stand for: "\n", "\r",
   * "\t" and "\\uXXXX". Other backslash sequences, such as "\\$" or "\\\\", are kept for the regular
   * expression replace.
   *
   * @param replacement The replacement as typed.
   * @return The replacement with the escapes resolved.
   * @throws IllegalArgumentException When a "\\u" is not followed by four hexadecimal digits.
   */
  public static String unescape(String replacement) {
    StringBuilder result = new StringBuilder(replacement.length());
    int i = 0;
    while (i < replacement.length()) {
      char c = replacement.charAt(i);
      if (c == '\\' && i + 1 < replacement.length()) {
        char next = replacement.charAt(i + 1);
        switch (next) {
          case 'n':
            result.append('\n');
            break;
          case 'r':
            result.append('\r');
            break;
          case 't':
            result.append('\t');
            break;
          case 'u':
            if (i + 6 > replacement.length()) {
              throw new IllegalArgumentException("Incomplete unicode escape: " + replacement.substring(i));
            }
            result.append((char) Integer.parseInt(replacement.substring(i + 2, i + 6), 16));
            i += 4;
            break;
          default:
            result.append(c).append(next);
        }
        i += 2;
      } else {
        result.append(c);
        i++;
      }
    }
    return result.toString();
  }

  /**
   * Checks that a match of an XML document lies only in the parts of the XML that the search
   * looks in (element names, text, attribute values...), as the XML lexer tells them apart.
   *
   * @param document The searched document.
   * @param xpathOffset The start of the XPath range the match is in, or -1.
   * @param start The start of the match.
   * @param end The end of the match, exclusive.
   * @param forward <code>true</code> for a forward search.
   * @param options The parts of the XML to look in.
   * @return The match, or <code>null</code> when some of it lies in a part not searched.
   */
  public static XMLFindResult findXMLMatch(DocumentText document, int xpathOffset, int start, int end,
      boolean forward, XMLFindOptions options) {
    try {
      // The lexer carries its state from line to line: the lines before the match are marked
      // first.
      int firstLine = document.getLineOfOffset(start);
      for (int line = 1; line < firstLine; line++) {
        document.markTokens(document.getLineText(line), line - 1);
      }
    } catch (BadLocationException e) {
      return null;
    }
    LineTokenIterator tokens = new LineTokenIterator(document, start, end);
    while (tokens.hasNext()) {
      Token token = tokens.next();
      if (token == null) {
        break;
      }
      if (token.length > 0 && !options.searchesIn(token.id)) {
        return null;
      }
    }
    return new XMLFindResult(start, end);
  }

}
