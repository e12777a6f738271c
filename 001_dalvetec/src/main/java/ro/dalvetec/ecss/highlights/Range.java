package ro.dalvetec.ecss.highlights;

import java.util.LinkedHashMap;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;

/**
 * The range.
 */
public abstract class Range {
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
  public AuthorPersistentHighlight clone(Content content) {
    return null;
  }

  /**
   * Compare to.
   */
  public Object compareTo(Range range) {
    return null;
  }

  /**
   * Gets the author.
   */
  public String getAuthor() {
    return null;
  }

  /**
   * Gets the author name.
   */
  public String getAuthorName() {
    return null;
  }

  /**
   * Gets the change data.
   */
  public Object getChangeData() {
    return null;
  }

  /**
   * Gets the change type.
   */
  public Object getChangeType() {
    return null;
  }

  /**
   * Gets the cloned properties.
   */
  public LinkedHashMap<String, String> getClonedProperties() {
    return null;
  }

  /**
   * Gets the comment.
   */
  public String getComment() {
    return null;
  }

  /**
   * Gets the comment data.
   */
  public Object getCommentData() {
    return null;
  }

  /**
   * Gets the comment text.
   */
  public String getCommentText() {
    return null;
  }

  /**
   * Gets the end position.
   */
  public int getEndPosition() {
    return 0;
  }

  /**
   * Gets the highlight id.
   */
  public String getHighlightId() {
    return null;
  }

  /**
   * Gets the id.
   */
  public String getId() {
    return null;
  }

  /**
   * Gets the marker.
   */
  public Object getMarker() {
    return null;
  }

  /**
   * Gets the mid.
   */
  public Object getMid() {
    return null;
  }

  /**
   * Gets the node.
   */
  public Object getNode() {
    return null;
  }

  /**
   * Gets the ordinal.
   */
  public int getOrdinal() {
    return 0;
  }

  /**
   * Gets the parent id.
   */
  public String getParentId() {
    return null;
  }

  /**
   * Gets the properties iterator.
   */
  public Object getPropertiesIterator() {
    return null;
  }

  /**
   * Gets the property.
   */
  public String getProperty(String text) {
    return null;
  }

  /**
   * Gets the start position.
   */
  public int getStartPosition() {
    return 0;
  }

  /**
   * Gets the subtype.
   */
  public Object getSubtype() {
    return null;
  }

  /**
   * Gets the timestamp.
   */
  public long getTimestamp() {
    return 0;
  }

  /**
   * Gets the type.
   */
  public int getType() {
    return 0;
  }

  /**
   * Tells if done.
   */
  public static boolean isDone() {
    return false;
  }

  /**
   * Tells if empty.
   */
  public boolean isEmpty() {
    return false;
  }

  /**
   * Tells if read only.
   */
  public static boolean isReadOnly() {
    return false;
  }

  /**
   * Sets the property.
   */
  public void setProperty(String text, Object value) {
  }
}
