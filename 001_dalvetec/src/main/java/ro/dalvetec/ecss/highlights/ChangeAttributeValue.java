package ro.dalvetec.ecss.highlights;

import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * A highlight on an attribute of an element: a tracked attribute change or a comment on an
 * attribute. It stands at the start offset of the element.
 */
public class ChangeAttributeValue extends Range {

  /**
   * The element that holds the attribute.
   */
  private AuthorNode node;

  /**
   * The name of the attribute.
   */
  private String attributeName;

  /**
   * Constructor.
   *
   * @param type The kind of highlight.
   * @param id The ID of the highlight.
   */
  public ChangeAttributeValue(PersistentHighlightType type, String id) {
    super(type, id);
  }

  /**
   * Constructor.
   *
   * @param type The kind of highlight.
   * @param id The ID of the highlight.
   * @param node The element that holds the attribute.
   * @param attributeName The name of the attribute.
   */
  public ChangeAttributeValue(PersistentHighlightType type, String id, AuthorNode node,
      String attributeName) {
    super(type, id);
    this.node = node;
    this.attributeName = attributeName;
  }

  /**
   * @see ro.dalvetec.ecss.highlights.Range#getNode()
   */
  @Override
  public AuthorNode getNode() {
    return node;
  }

  /**
   * @return The name of the attribute.
   */
  public String getAttributeName() {
    return attributeName;
  }

  /**
   * @return The start offset of the element, or -1 if there is none.
   */
  @Override
  public int getStartOffset() {
    return node != null ? node.getStartOffset() : -1;
  }

  /**
   * @return The start offset of the element: the highlight has no length.
   */
  @Override
  public int getEndOffset() {
    return getStartOffset();
  }

  /**
   * @see ro.dalvetec.ecss.highlights.Range#clone(ro.dalvetec.ecss.extensions.api.Content)
   */
  @Override
  public AuthorPersistentHighlight clone(Content document) {
    ChangeAttributeValue clone = new ChangeAttributeValue(getType(), getId(), node, attributeName);
    clone.copyPropertiesFrom(this);
    return clone;
  }

  /**
   * @param range A highlight.
   * @return The name of the attribute the highlight is on, or <code>null</code>.
   */
  public static String getAttributeName(Range range) {
    return range instanceof ChangeAttributeValue
        ? ((ChangeAttributeValue) range).getAttributeName() : null;
  }

  /**
   * @param range A highlight.
   * @return <code>true</code> if the highlight is a tracked change of an attribute.
   */
  public static boolean isAttributeChange(Range range) {
    PersistentHighlightType type = range.getType();
    return type == PersistentHighlightType.CHANGE_ATTRIBUTE_INSERTED
        || type == PersistentHighlightType.CHANGE_ATTRIBUTE_DELETED
        || type == PersistentHighlightType.CHANGE_ATTRIBUTE_MODIFIED;
  }

  /**
   * @param range A highlight.
   * @return <code>true</code> if the highlight is on an attribute (a change or a comment).
   */
  public static boolean isAttributeHighlight(Range range) {
    return range instanceof ChangeAttributeValue || isAttributeChange(range);
  }
}
