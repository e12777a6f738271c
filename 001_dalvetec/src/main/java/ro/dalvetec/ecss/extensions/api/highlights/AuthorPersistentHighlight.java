package ro.dalvetec.ecss.extensions.api.highlights;

import java.util.LinkedHashMap;

/**
 * A highlight saved with the document: a tracked change, a comment or a custom highlight, over a
 * range of the content, with its properties (author, timestamp, comment...).
 */
public interface AuthorPersistentHighlight {

  /**
   * The kinds of persistent highlights.
   */
  enum PersistentHighlightType {
    /** Inserted content, tracked. */
    CHANGE_INSERT,
    /** Deleted content, tracked. */
    CHANGE_DELETE,
    /** An inserted attribute, tracked. */
    CHANGE_ATTRIBUTE_INSERTED,
    /** A deleted attribute, tracked. */
    CHANGE_ATTRIBUTE_DELETED,
    /** A modified attribute, tracked. */
    CHANGE_ATTRIBUTE_MODIFIED,
    /** A comment. */
    COMMENT,
    /** A highlight that an extension added. */
    CUSTOM_HIGHLIGHT
  }

  /**
   * @return The kind of highlight.
   */
  PersistentHighlightType getType();

  /**
   * @return The first offset of the highlighted range.
   */
  int getStartOffset();

  /**
   * @return The last offset of the highlighted range.
   */
  int getEndOffset();

  /**
   * @param key A property name, such as "author" or "comment".
   * @return The value, or <code>null</code>.
   */
  String getProperty(String key);

  /**
   * @return A copy of the properties, in their order.
   */
  LinkedHashMap<String, String> getClonedProperties();
}
