package ro.dalvetec.contentcompletion.xml;

import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;

/**
 * An XPath or XQuery function proposed by completion: its name, signature, documentation and
 * namespace. Inserted as "name()", the caret between the parentheses; a prefix given later goes
 * before the name.
 */
public class XmlCompletionItem extends CIValue implements Cloneable {

  /** The kind of a function proposal. */
  private static final int FUNCTION = 2;

  private final String itemName;
  private final EditorCompletionItem signature;
  private final String namespace;
  private String prefix;

  /**
   * @param name The function name.
   * @param signature Its signature.
   * @param annotation Its documentation.
   */
  public XmlCompletionItem(String name, EditorCompletionItem signature, String annotation) {
    this(name, signature, annotation, FUNCTION);
  }

  /**
   * @param name The function name.
   * @param signature Its signature.
   * @param annotation Its documentation.
   * @param type The kind of proposal.
   */
  public XmlCompletionItem(String name, EditorCompletionItem signature, String annotation, int type) {
    this(name, signature, annotation, type, null, false);
  }

  /**
   * @param name The function name.
   * @param signature Its signature.
   * @param annotation Its documentation.
   * @param type The kind of proposal.
   * @param namespace The namespace of the function, or <code>null</code>.
   */
  public XmlCompletionItem(String name, EditorCompletionItem signature, String annotation, int type,
      String namespace) {
    this(name, signature, annotation, type, namespace, false);
  }

  /**
   * @param name The function name.
   * @param signature Its signature.
   * @param annotation Its documentation.
   * @param type The kind of proposal.
   * @param namespace The namespace of the function, or <code>null</code>.
   * @param listValue <code>true</code> for an item of a space separated list.
   */
  public XmlCompletionItem(String name, EditorCompletionItem signature, String annotation, int type,
      String namespace, boolean listValue) {
    super(name, listValue, annotation, name + "()", type, true, name.length() + 1);
    this.itemName = name;
    this.signature = signature;
    this.namespace = namespace;
  }

  /** @return The function name, without the prefix given later. */
  public String getItemName() {
    return itemName;
  }

  /** @return The signature. */
  public EditorCompletionItem getSignature() {
    return signature;
  }

  /** @return The namespace of the function, or <code>null</code>. */
  public String getNamespace() {
    return namespace;
  }

  /** @param prefix The prefix bound to the function's namespace in the document. */
  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  private String prefixed(String s) {
    return prefix != null && !prefix.isEmpty() ? prefix + ":" + s : s;
  }

  @Override
  public String getValue() {
    return prefixed(itemName);
  }

  @Override
  public String getInsertString() {
    return prefixed(super.getInsertString());
  }

  @Override
  public int getAfterInsertCaretPosition() {
    return prefixed(itemName).length() + 1;
  }

  @Override
  public XmlCompletionItem clone() {
    try {
      return (XmlCompletionItem) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
