package ro.dalvetec.xml.encoding;

import java.util.Iterator;
import java.util.Set;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Some characters cannot be mapped with the Java engine using the expected encoding.
 * Contains the first illegal characters, their total count and the encoding name.
 *
 */
public class UnrepresentableCharsException extends Exception {
  /**
   * The translator is fetched once, when the class loads.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  /**
   * The illegal characters.
   */
  private Set<CharacterEncodingCheck.CharPosition> errors;

  /**
   * Count of unmappable chars.
   */
  private int unmappableCount = 0;

  /**
   * Encoding name.
   */
  private String encodingName = null;

  /**
   * Constructor.
   *
   * @param error          The list of illegal characters.
   * @param unmappableCount Total sum of unmappable chars.
   * @param encodingName Encoding name.
   */
  public UnrepresentableCharsException(Set<CharacterEncodingCheck.CharPosition> error, int unmappableCount, String encodingName) {
    // The set is stored as given, not copied, and getErrors returns that same instance.
    this.errors = error;
    this.unmappableCount = unmappableCount;
    this.encodingName = encodingName;
  }

  /**
   * Returns a short message about the encoding.
   *
   * @return encodingError for display.
   */
  public String getEncodingMessage() {
    StringBuilder builder = new StringBuilder();
    builder.append(messages.getString("Some_characters_cannot_be_represented")).append(": \"").append(this.encodingName).append("\"");
    return builder.toString();
  }

  /**
   * Returns a suggestion message.
   *
   * @return The suggestion.
   */
  public String getSuggestionMessage() {
    StringBuilder builder = new StringBuilder(getEncodingMessage());
    builder.append(". ").append(messages.getString("Please_change_the_encoding"));
    // This is the total count, which can exceed the number of listed characters because
    // CharacterEncodingCheck keeps at most 20.
    builder.append(": ").append(unmappableCount).append(".");
    return builder.toString();
  }

  /**
   * Returns detailed error message.
   *
   * @return The detailed error message.
   */
  public String getDetailedMessage() {
    // The detailed message is the suggestion message, a blank line, then the character list.
    StringBuilder builder = new StringBuilder(getSuggestionMessage());
    builder.append("\n\n");
    builder.append(describeCharacters());
    return builder.toString();
  }

  /**
   * Returns the string with the enumeration of the first incorrect encoded characters with their codes, lines and columns.
   *
   * @return The enumeration.
   */
  private String describeCharacters() {
    StringBuilder buff = new StringBuilder();
    buff.append(messages.getString("Here_are_some_of_these_characters"))
        .append(":\n\n");

    Iterator<CharacterEncodingCheck.CharPosition> ite = errors.iterator();

    while (ite.hasNext()) {
      CharacterEncodingCheck.CharPosition pos = ite.next();

      // The code is shown as lowercase hex without padding. For example, 233 gives "é (0xe9)" and
      // 8364 gives "€ (0x20ac)". The "at line" and "column" words are not translated.
      buff.append((char)pos.character)
          .append(" (0x")
          .append(Integer.toHexString(pos.character));
      buff.append(") at line ")
          .append(pos.line)
          .append(" column ")
          .append(pos.column);

      // Newlines go only between entries, so there is no trailing newline. An empty set yields
      // just the heading.
      if (ite.hasNext()) {
        buff.append("\n");
      }
    }
    return buff.toString();
  }

  /**
   * Get errors.
   *
   * @return The set with errors.
   */
  public Set<CharacterEncodingCheck.CharPosition> getErrors() {
    return errors;
  }
}
