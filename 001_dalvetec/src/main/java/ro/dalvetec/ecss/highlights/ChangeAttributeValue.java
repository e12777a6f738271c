package ro.dalvetec.ecss.highlights;

import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;

/**
 * The change attribute value.
 */
public class ChangeAttributeValue {
  /** The id. */
  public Object id;

  /** The value. */
  private Object value;

  /** The value2. */
  private Object value2;

  /**
   * Constructor.
   */
  public ChangeAttributeValue(Object value, Object value2) {
    this.value = value;
    this.value2 = value2;
  }

  /**
   * Constructor.
   */
  public ChangeAttributeValue() {
  }

  /**
   * Gets the start offset.
   */
  public int getStartOffset() {
    return 0;
  }

  /**
   * Gets the end offset.
   */
  public int getEndOffset() {
    return 0;
  }

  /**
   * Clone.
   */
  public AuthorPersistentHighlight clone(Content document) {
    return null;
  }

  /**
   * Copy properties from.
   */
  public void copyPropertiesFrom(ChangeAttributeValue changeAttributeValue) {
  }

  /**
   * Gets the attribute name.
   */
  public static String getAttributeName(Range range) {
    return null;
  }

  /**
   * Gets the type.
   */
  public Object getType() {
    return null;
  }

  /**
   * Tells if attribute change.
   */
  public static boolean isAttributeChange(Range range) {
    return false;
  }

  /**
   * Tells if attribute highlight.
   */
  public static boolean isAttributeHighlight(Range range) {
    return false;
  }
}
