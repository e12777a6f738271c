package ro.dalvetec.ecss.highlights;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.text.Position;

import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.highlight.PersistentHighlightImpl;

/**
 * Base of the persistent highlights: its kind, its ID and its properties. Subclasses tell where it
 * starts and ends.
 */
public abstract class Range implements ro.dalvetec.ecss.layout.Range, PersistentHighlightImpl,
    ro.dalvetec.ecss.highlight.Range {

  /**
   * The property that holds the author.
   */
  private static final String AUTHOR = "author";

  /**
   * The property that holds the comment.
   */
  private static final String COMMENT = "comment";

  /**
   * Gives each highlight its creation rank.
   */
  private static final AtomicInteger SEQUENCE = new AtomicInteger();

  /**
   * The kind of highlight.
   */
  private final PersistentHighlightType type;

  /**
   * The ID of the highlight.
   */
  protected final String id;

  /**
   * The creation rank, among all highlights.
   */
  private final int sequenceNumber = SEQUENCE.incrementAndGet();

  /**
   * The creation time.
   */
  private final long time = System.currentTimeMillis();

  /**
   * The properties.
   */
  private LinkedHashMap<String, String> properties = new LinkedHashMap<String, String>();

  /**
   * Constructor.
   *
   * @param type The kind of highlight.
   * @param id The ID of the highlight.
   */
  protected Range(PersistentHighlightType type, String id) {
    this.type = type;
    this.id = id;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight#getType()
   */
  @Override
  public PersistentHighlightType getType() {
    return type;
  }

  /**
   * @return The rank of the kind, to order highlights of different kinds.
   */
  public int getOrdinal() {
    return type != null ? type.ordinal() : -1;
  }

  /**
   * @return The ID of the highlight: its "id" property (the one its replies name), else the ID
   *         it was created with.
   */
  public String getId() {
    String value = getProperty("id");
    return value != null ? value : id;
  }

  /**
   * @return The ID that the other highlights use to refer to this one: its "id" property, or its
   * own ID.
   */
  public String getHighlightId() {
    String value = getProperty("id");
    return value != null ? value : id;
  }

  /**
   * @return The creation rank, among all highlights.
   */
  public int getSequenceNumber() {
    return sequenceNumber;
  }

  /**
   * @return The creation time, in milliseconds.
   */
  public long getTime() {
    return time;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight#getProperty(java.lang.String)
   */
  @Override
  public String getProperty(String key) {
    return properties.get(key);
  }

  /**
   * Sets a property; a <code>null</code> value removes it.
   *
   * @param key The property name.
   * @param value The value.
   */
  public void setProperty(String key, String value) {
    if (value == null) {
      properties.remove(key);
    } else {
      properties.put(key, value);
    }
  }

  /**
   * Sets the properties.
   *
   * @param newProperties The properties; may be <code>null</code>.
   * @param clear <code>true</code> to drop the current ones first, <code>false</code> to add to them.
   */
  public void setProperties(LinkedHashMap<String, String> newProperties, boolean clear) {
    if (clear) {
      properties = new LinkedHashMap<String, String>();
    }
    if (newProperties != null) {
      properties.putAll(newProperties);
    }
  }

  /**
   * Takes the properties of another highlight, dropping the current ones.
   *
   * @param other The other highlight.
   */
  public void copyPropertiesFrom(Range other) {
    setProperties(other.getClonedProperties(), true);
  }

  /**
   * Same as {@link #setProperties(LinkedHashMap, boolean)}.
   *
   * @param attributes The properties; may be <code>null</code>.
   * @param clear <code>true</code> to drop the current ones first.
   */
  public void setAttributes(LinkedHashMap<String, String> attributes, boolean clear) {
    setProperties(attributes, clear);
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight#getClonedProperties()
   */
  @Override
  public LinkedHashMap<String, String> getClonedProperties() {
    return new LinkedHashMap<String, String>(properties);
  }

  /**
   * @return An iterator over the properties, in their order.
   */
  public Iterator<Map.Entry<String, String>> getPropertiesIterator() {
    return properties.entrySet().iterator();
  }

  /**
   * @return The author.
   */
  public String getAuthor() {
    return getProperty(AUTHOR);
  }

  /**
   * @return The author.
   */
  public String getAuthorName() {
    return getAuthor();
  }

  /**
   * @return The comment.
   */
  public String getComment() {
    return getProperty(COMMENT);
  }

  /**
   * @return The comment.
   */
  public String getCommentText() {
    return getComment();
  }

  /**
   * @return The time stamp property.
   */
  public String getTimestamp() {
    return getProperty("timestamp");
  }

  /**
   * @return The ID of the marker this highlight was read from, or <code>null</code>.
   */
  public String getMid() {
    return getProperty("mid");
  }

  /**
   * @return The ID of the highlight this one replies to, or <code>null</code>.
   */
  public String getParentId() {
    return getProperty("parentID");
  }

  /**
   * @return The kind of marker of a change, such as "split" or "surround", or <code>null</code>.
   */
  public String getMarker() {
    return getProperty("type");
  }

  /**
   * @return The kind of marker of a change.
   */
  public String getChangeType() {
    return getMarker();
  }

  /**
   * @return The sub-kind of a custom highlight, or <code>null</code>.
   */
  public String getSubtype() {
    return getProperty("subtype");
  }

  /**
   * @return <code>true</code> if the comment was marked as done.
   */
  public boolean isDone() {
    return "true".equals(getProperty("done"));
  }

  /**
   * @return <code>true</code> if the highlight may not be changed.
   */
  public boolean isReadOnly() {
    return "true".equals(getProperty("readonly"));
  }

  /**
   * @return <code>true</code> if the range is empty.
   */
  public boolean isEmpty() {
    return getEndOffset() < getStartOffset();
  }

  /**
   * @param offset An offset.
   * @return <code>true</code> if the offset is in the range, both ends included.
   */
  public boolean containsOffset(int offset) {
    return getStartOffset() <= offset && offset <= getEndOffset();
  }

  /**
   * @return The position of the start, for highlights that follow the edits; <code>null</code>
   * otherwise.
   */
  public Position getStartPosition() {
    return null;
  }

  /**
   * @return The position of the end, for highlights that follow the edits; <code>null</code>
   * otherwise.
   */
  public Position getEndPosition() {
    return null;
  }

  /**
   * @return The node an attribute change is on; <code>null</code> for the highlights of a text
   * range.
   */
  public AuthorNode getNode() {
    return null;
  }

  /**
   * @return This highlight if it is a tracked change, else <code>null</code>.
   */
  public Range getChangeData() {
    return type != null && type != PersistentHighlightType.COMMENT
        && type != PersistentHighlightType.CUSTOM_HIGHLIGHT ? this : null;
  }

  /**
   * @return This highlight if it is a comment, else <code>null</code>.
   */
  public Range getCommentData() {
    return type == PersistentHighlightType.COMMENT ? this : null;
  }

  /**
   * @param content The content of the copy.
   * @return A copy of the highlight over another content.
   */
  public abstract AuthorPersistentHighlight clone(Content content)
      throws CloneNotSupportedException;

  /**
   * Orders by start offset, then end offset; highlights over the same range by kind, then the
   * comments before the replies to them, then by author and date, so that a reply (or another
   * reviewer's comment) over the range of a comment is kept beside it, and only the same
   * highlight counts as equal.
   *
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(ro.dalvetec.ecss.layout.Range other) {
    int result = Integer.compare(getStartOffset(), other.getStartOffset());
    if (result == 0) {
      result = Integer.compare(getEndOffset(), other.getEndOffset());
    }
    if (result == 0 && other instanceof Range) {
      Range range = (Range) other;
      result = Integer.compare(getOrdinal(), range.getOrdinal());
      for (String property : new String[] {"parentID", AUTHOR, "timestamp"}) {
        if (result == 0) {
          result = compareValues(getProperty(property), range.getProperty(property));
        }
      }
    }
    return result;
  }

  /**
   * @return The order of two property values, a missing one first.
   */
  private static int compareValues(String value, String otherValue) {
    if (value == null || otherValue == null) {
      return value == null ? (otherValue == null ? 0 : -1) : 1;
    }
    return value.compareTo(otherValue);
  }

  /**
   * @see ro.dalvetec.ecss.layout.Range#isEqualTo(ro.dalvetec.ecss.layout.Range)
   */
  @Override
  public boolean isEqualTo(ro.dalvetec.ecss.layout.Range other) {
    return other != null && getType() == other.getType()
        && getClonedProperties().equals(other.getClonedProperties());
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return type + " [" + getStartOffset() + ", " + getEndOffset() + "] " + properties;
  }
}
