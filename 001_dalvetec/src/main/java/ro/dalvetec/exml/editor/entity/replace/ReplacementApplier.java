package ro.dalvetec.exml.editor.entity.replace;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;

/**
 * Protects the entity and character references of an XML text while it is parsed and written
 * again (pretty printing): each reference is replaced by a placeholder of private use characters,
 * which the parser keeps as text, and put back afterwards as it was written.
 */
public class ReplacementApplier {

  /**
   * Starts a placeholder.
   */
  private static final char START = '\uE000';

  /**
   * Ends a placeholder.
   */
  private static final char END = '\uE001';

  /**
   * An entity or character reference.
   */
  private static final Pattern REFERENCE =
      Pattern.compile("&(#[0-9]+|#x[0-9a-fA-F]+|[A-Za-z_:][-A-Za-z0-9._:\\u00B7-\\uFFFD]*);");

  /**
   * A placeholder.
   */
  private static final Pattern PLACEHOLDER = Pattern.compile(START + "([0-9]+)" + END);

  /**
   * Private constructor, static members only.
   */
  private ReplacementApplier() {
  }

  /**
   * Replaces the references of a text by placeholders.
   *
   * @param reader The text.
   * @param tracker Records the references replaced.
   * @param keepCharacterReferences <code>true</code> to leave the character references
   *        (&amp;#...;) to the parser.
   * @param ignoreNsAttr <code>true</code> when the namespace attributes are dropped by the
   *        formatting; the references are protected all the same.
   * @return The text with the placeholders.
   * @throws IOException When the text cannot be read.
   * @throws BadLocationException When the text holds a placeholder already.
   */
  public static Reader applyReplacements(Reader reader, ReplacementTracker tracker,
      boolean keepCharacterReferences, boolean ignoreNsAttr) throws IOException, BadLocationException {
    StringBuilder text = new StringBuilder();
    char[] buffer = new char[8192];
    int read;
    while ((read = reader.read(buffer)) != -1) {
      text.append(buffer, 0, read);
    }
    int clash = indexOf(text, START);
    if (clash != -1) {
      throw new BadLocationException("The text holds a private use character", clash);
    }
    Matcher matcher = REFERENCE.matcher(text);
    StringBuilder result = new StringBuilder(text.length());
    int last = 0;
    while (matcher.find()) {
      if (keepCharacterReferences && matcher.group(1).startsWith("#")) {
        continue;
      }
      result.append(text, last, matcher.start());
      result.append(START).append(tracker.add(matcher.group())).append(END);
      last = matcher.end();
    }
    result.append(text, last, text.length());
    return new StringReader(result.toString());
  }

  /**
   * Puts the references back in place of their placeholders.
   *
   * @param text The text with placeholders.
   * @param tracker The references replaced.
   * @param indent The indent of the formatting; the references are written back as they were.
   * @param ignoreNsAttr <code>true</code> when the namespace attributes were dropped.
   * @return The text with the references.
   * @throws BadLocationException When a placeholder names no recorded reference.
   */
  public static String restoreReplacements(String text, ReplacementTracker tracker, int indent,
      boolean ignoreNsAttr) throws BadLocationException {
    Matcher matcher = PLACEHOLDER.matcher(text);
    StringBuilder result = new StringBuilder(text.length());
    int last = 0;
    while (matcher.find()) {
      String reference = tracker.get(Integer.parseInt(matcher.group(1)));
      if (reference == null) {
        throw new BadLocationException("Unknown replacement " + matcher.group(1), matcher.start());
      }
      result.append(text, last, matcher.start()).append(reference);
      last = matcher.end();
    }
    result.append(text, last, text.length());
    return result.toString();
  }

  /**
   * @return The index of the character in the text, -1 if it is not there.
   */
  private static int indexOf(CharSequence text, char c) {
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == c) {
        return i;
      }
    }
    return -1;
  }
}
