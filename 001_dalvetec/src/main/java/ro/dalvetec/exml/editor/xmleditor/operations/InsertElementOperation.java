package ro.dalvetec.exml.editor.xmleditor.operations;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.editor.xmleditor.operations.context.InsertOperationContext;

/**
 * Inserts an element relative to the node its context selects.
 */
public class InsertElementOperation implements IXMLEditorOperation {

  /**
   * The local name of the element.
   */
  private final String localName;

  /**
   * The namespace of the element, may be <code>null</code>.
   */
  private final String namespace;

  /**
   * The prefix of the element, may be <code>null</code>.
   */
  private final String prefix;

  /**
   * Locates the anchor node and the position.
   */
  private final InsertOperationContext executionContext;

  /**
   * The attributes of the inserted element.
   */
  private final List<QFAttribute> attributes = new ArrayList<>();

  /**
   * <code>true</code> to insert the required content of the element too.
   */
  private boolean addRequiredContent;

  /**
   * Creates the operation.
   *
   * @param localName The local name of the element.
   * @param namespace The namespace, may be <code>null</code>.
   * @param prefix The prefix, may be <code>null</code>.
   * @param executionContext Locates the anchor node and the position.
   */
  public InsertElementOperation(String localName, String namespace, String prefix,
      InsertOperationContext executionContext) {
    this.localName = localName;
    this.namespace = namespace;
    this.prefix = prefix;
    this.executionContext = executionContext;
  }

  /**
   * Creates the operation for an element with no prefix.
   *
   * @param localName The local name of the element.
   * @param namespace The namespace, may be <code>null</code>.
   * @param executionContext Locates the anchor node and the position.
   */
  public InsertElementOperation(String localName, String namespace,
      InsertOperationContext executionContext) {
    this(localName, namespace, null, executionContext);
  }

  @Override
  public InsertOperationContext getExecutionContext() {
    return executionContext;
  }

  /**
   * Returns the local name of the element.
   *
   * @return The local name.
   */
  public String getLocalName() {
    return localName;
  }

  /**
   * Returns the namespace of the element.
   *
   * @return The namespace, may be <code>null</code>.
   */
  public String getNamespace() {
    return namespace;
  }

  /**
   * Returns the prefix of the element.
   *
   * @return The prefix, may be <code>null</code>.
   */
  public String getPrefix() {
    return prefix;
  }

  /**
   * Returns the qualified name of the element.
   *
   * @return The name, with its prefix if it has one.
   */
  public String getQName() {
    return prefix != null && !prefix.isEmpty() ? prefix + ":" + localName : localName;
  }

  /**
   * Adds an attribute to the inserted element.
   *
   * @param attribute The attribute.
   */
  public void addAttribute(QFAttribute attribute) {
    attributes.add(attribute);
  }

  /**
   * Returns the attributes of the inserted element.
   *
   * @return The attributes.
   */
  public List<QFAttribute> getAttributes() {
    return attributes;
  }

  /**
   * Sets whether the required content of the element is inserted too.
   *
   * @param addRequiredContent <code>true</code> to insert it.
   */
  public void setAddRequiredContent(boolean addRequiredContent) {
    this.addRequiredContent = addRequiredContent;
  }

  /**
   * Tells whether the required content of the element is inserted too.
   *
   * @return <code>true</code> to insert it.
   */
  public boolean isAddRequiredContent() {
    return addRequiredContent;
  }

  /**
   * Returns the element as XML markup, with its attributes and no content.
   *
   * @return The markup.
   */
  public String toXML() {
    StringBuilder sb = new StringBuilder("<").append(getQName());
    if (namespace != null && !namespace.isEmpty()) {
      sb.append(prefix != null && !prefix.isEmpty() ? " xmlns:" + prefix : " xmlns")
          .append("=\"").append(escape(namespace)).append('"');
    }
    for (QFAttribute a : attributes) {
      sb.append(' ').append(a.getLocalName()).append("=\"").append(escape(a.getValue()))
          .append('"');
    }
    return sb.append("/>").toString();
  }

  /**
   * Escapes a value of an attribute.
   *
   * @param value The value.
   * @return The escaped value.
   */
  private static String escape(String value) {
    if (value == null) {
      return "";
    }
    return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }
}
