package ro.dalvetec.ecss.webapp.persistence;

import java.io.IOException;
import java.io.ObjectOutputStream;

import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.highlights.Range;

/**
 * Writes the data records corresponding to an array of highlight attributes.
 */
public class PersistentHighlightWriter implements StreamWriter<AuthorPersistentHighlight> {

  @Override
  public void writeItem(AuthorPersistentHighlight highlight, ObjectOutputStream oos) throws IOException {
    // The write order must match PersistentHighlightReader.readItem: type ordinal, start, end,
    // range id, the id property, then the author. The ordinal depends on the order in which the
    // enum is declared.
    oos.writeInt(highlight.getType().ordinal());
    oos.writeInt(highlight.getStartOffset());
    oos.writeInt(highlight.getEndOffset());

    Range range = (Range) highlight;
    oos.writeUTF(range.getId());
    // A missing property is written as an empty string, because writeUTF needs a non-null value.
    oos.writeUTF(getPropertyOrEmpty(highlight, "id"));
    oos.writeUTF(getPropertyOrEmpty(highlight, "author"));
  }

  /**
   * The property under this name or an empty string if no such value can be found.
   * 
   * @param key a property name
   * 
   * @return a property value
   */
  private static String getPropertyOrEmpty(AuthorPersistentHighlight highlight, String key) {
    String property = highlight.getProperty(key);
    return property != null ? property : "";
  }
}
