package ro.dalvetec.document;

import org.w3c.dom.Node;

import ro.dalvetec.xml.XmlUtil;

/**
 * Lazy text value of XML nodes.
 */
public class LazyNodeText implements DocumentHolder {
  /**
   * The XML node.
   */
  private Node node; 
  /**
   * Node text value.
   */
  private String text;

  /**
   * Constructor.
   * @param node The node which contains the text.
   */
  public LazyNodeText(Node node) {
    this.node = node;
  }

  /**
   * @see ro.dalvetec.document.DocumentHolder#getText()
   */
  @Override
  public String getText() {
    // The text is computed on first request and cached. Dropping the node afterwards lets the DOM
    // tree be released.
    if (text == null) {
      text = XmlUtil.getSomeText(node, 500);
      node = null;
    }
    return text;
  }
  
  /**
   * @see ro.dalvetec.document.DocumentHolder#setText(java.lang.String)
   */
  @Override
  public void setText(String text) {
    this.text = text;
    // A null text keeps the node, so getText can still compute the value lazily.
    if (this.text != null) {
      this.node = null;
    }
  }

  /**
   * Does nothing for this holder.
   * @param b boolean that signals if the node should be editable or not.
   */
  @Override
  public void setEditable(boolean b) {
  }
}
