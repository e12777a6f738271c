package ro.dalvetec.exml.editor.kb.format;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Remembers, for one markup character, which of its occurrences in a text were written as an
 * entity and which as the character itself, so that after the text is escaped again each
 * occurrence gets back the form it had.
 */
public class Replacement {
  /**
   * An entity or character reference.
   */
  private static final Pattern REFERENCE = Pattern.compile("&(#[0-9]+|#x[0-9a-fA-F]+|[A-Za-z_][\\w.-]*);");

  /**
   * The markup character.
   */
  private final String character;
  /**
   * Its entity.
   */
  private final String entity;
  /**
   * For each occurrence, in order, <code>true</code> when it was written as the entity.
   */
  private final List<Boolean> asEntity = new ArrayList<>();

  /**
   * Constructor.
   *
   * @param character The markup character.
   * @param entity Its entity.
   */
  public Replacement(String character, String entity) {
    this.character = character;
    this.entity = entity;
  }

  /**
   * Records how the character occurs in a text: as the entity or as itself. An ampersand that
   * starts another reference is not an occurrence.
   *
   * @param text The text.
   */
  public void recordOccurrences(String text) {
    asEntity.clear();
    int i = 0;
    while (i < text.length()) {
      if (text.startsWith(entity, i)) {
        asEntity.add(Boolean.TRUE);
        i += entity.length();
      } else if (text.startsWith(character, i)) {
        boolean startsReference = "&".equals(character) && REFERENCE.matcher(text).region(i, text.length()).lookingAt();
        if (!startsReference) {
          asEntity.add(Boolean.FALSE);
        }
        i += character.length();
      } else {
        i++;
      }
    }
  }

  /**
   * Gives back to the occurrences of the entity in an escaped text the form recorded: those that
   * were the character itself become the character again.
   *
   * @param escaped The escaped text.
   * @return The text with the recorded forms.
   */
  public String apply(String escaped) {
    StringBuilder sb = new StringBuilder(escaped.length());
    int occurrence = 0;
    int i = 0;
    while (i < escaped.length()) {
      if (escaped.startsWith(entity, i)) {
        boolean keepEntity = occurrence >= asEntity.size() || asEntity.get(occurrence);
        sb.append(keepEntity ? entity : character);
        occurrence++;
        i += entity.length();
      } else {
        sb.append(escaped.charAt(i));
        i++;
      }
    }
    return sb.toString();
  }
}
