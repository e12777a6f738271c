package ro.dalvetec.contentcompletion.xml.contentmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * What a schema or a document tells about one element: its name, whether it has text (mixed) or
 * no content (empty), its declared content type and model, and the names of the elements found
 * or declared inside it.
 */
public class BaseContentModelNode {

  /**
   * The element name.
   */
  private final String name;
  /**
   * <code>true</code> when text may appear inside.
   */
  private boolean mixed;
  /**
   * <code>true</code> when the element has no content.
   */
  private boolean empty;
  /**
   * The declared content type ("EMPTY", "ANY", "MIXED", "CHILDREN"), or <code>null</code>.
   */
  private final String contentType;
  /**
   * The declared content model, as written in the schema, or <code>null</code>.
   */
  private final String contentDefinition;
  /**
   * The names of the child elements, in the order first met, each once. Null until the first append.
   */
  protected List<String> entries;

  /**
   * Constructor.
   *
   * @param name The element name.
   * @param isMixed <code>true</code> when text may appear inside.
   * @param isEmpty <code>true</code> when the element has no content.
   * @param contentType The declared content type, or <code>null</code>.
   * @param contentDefinition The declared content model, or <code>null</code>.
   */
  public BaseContentModelNode(String name, boolean isMixed, boolean isEmpty, String contentType,
      String contentDefinition) {
    this.name = name;
    this.mixed = isMixed;
    this.empty = isEmpty;
    this.contentType = contentType;
    this.contentDefinition = contentDefinition;
  }

  /**
   * Adds the name of a child element, unless it is already there.
   *
   * @param childName The child element name.
   */
  public void appendLimited(String childName) {
    if (entries == null) {
      entries = new ArrayList<String>();
    }
    if (!entries.contains(childName)) {
      entries.add(childName);
    }
  }

  /**
   * @return <code>true</code> when any element may appear inside (content type ANY).
   */
  public boolean isOpen() {
    return "ANY".equals(contentType);
  }

  /**
   * @return The element name.
   */
  public String getName() {
    return name;
  }

  /**
   * @return <code>true</code> when text may appear inside.
   */
  public boolean isMixed() {
    return mixed;
  }

  /**
   * @param mixed <code>true</code> when text may appear inside.
   */
  public void setMixed(boolean mixed) {
    this.mixed = mixed;
  }

  /**
   * @return <code>true</code> when the element has no content.
   */
  public boolean isEmpty() {
    return empty;
  }

  /**
   * @param empty <code>true</code> when the element has no content.
   */
  public void setEmpty(boolean empty) {
    this.empty = empty;
  }

  /**
   * @return The declared content type, or <code>null</code>.
   */
  public String getContentType() {
    return contentType;
  }

  /**
   * @return The declared content model, or <code>null</code>.
   */
  public String getContentDefinition() {
    return contentDefinition;
  }

  /**
   * @return The names of the child elements, never <code>null</code>.
   */
  public List<String> getEntries() {
    return entries != null ? entries : new ArrayList<String>();
  }
}
