package ro.dalvetec.ecss.dom.wrappers;

import javax.swing.text.BadLocationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * A read-only DOM view of a node that holds only text: a text node, a comment or a CDATA section.
 * The text is that of the wrapped node, or a given string.
 */
public abstract class AuthorTextHolderNodeDomWrapper extends AuthorNodeDomWrapper implements Text {
  /** The text, for the nodes built from a string; <code>null</code> otherwise. */
  private final String staticText;

  /**
   * Constructor of a node built from a string.
   *
   * @param owner The parent node.
   * @param text The text.
   */
  public AuthorTextHolderNodeDomWrapper(Node owner, String text) {
    super(owner, null, -1, serInfoOf(owner), false);
    this.staticText = text;
  }

  /**
   * Constructor.
   *
   * @param owner The parent node.
   * @param node The wrapped node.
   * @param index The place of the node among the children of its parent.
   * @param editable <code>true</code> when the view is used to change the document.
   */
  public AuthorTextHolderNodeDomWrapper(Node owner, AuthorNode node, int index, boolean editable) {
    super(owner, node, index, serInfoOf(owner), false);
    this.staticText = null;
  }

  /**
   * @param owner A node.
   * @return What the view of the node leaves out.
   */
  private static SerializationInfo serInfoOf(Node owner) {
    return owner instanceof AuthorNodeDomWrapper ? ((AuthorNodeDomWrapper) owner).serInfo
        : SerializationInfo.ALL_DISABLED;
  }

  /**
   * @return The text of the wrapped node.
   * @throws BadLocationException When the node is no longer in the document.
   */
  protected String getTextInternal() throws BadLocationException {
    return currentNode != null ? currentNode.getTextContent() : "";
  }

  @Override
  public String getData() throws DOMException {
    if (staticText != null) {
      return staticText;
    }
    try {
      return getTextInternal();
    } catch (BadLocationException e) {
      throw new DOMException(DOMException.INVALID_STATE_ERR, e.getMessage());
    }
  }

  @Override
  public String getNodeValue() throws DOMException {
    return getData();
  }

  @Override
  public String getTextContent() throws DOMException {
    return getNodeValue();
  }

  @Override
  public int getLength() {
    return getData().length();
  }

  @Override
  public String substringData(int offset, int count) throws DOMException {
    String data = getData();
    if (offset < 0 || offset > data.length() || count < 0) {
      throw new DOMException(DOMException.INDEX_SIZE_ERR, "Invalid range: " + offset + ", " + count);
    }
    return data.substring(offset, Math.min(data.length(), offset + count));
  }

  @Override
  public void setData(String data) throws DOMException {
    throw readOnly();
  }

  @Override
  public void appendData(String arg) throws DOMException {
    throw readOnly();
  }

  @Override
  public void insertData(int offset, String arg) throws DOMException {
    throw readOnly();
  }

  @Override
  public void deleteData(int offset, int count) throws DOMException {
    throw readOnly();
  }

  @Override
  public void replaceData(int offset, int count, String arg) throws DOMException {
    throw readOnly();
  }

  @Override
  public Text splitText(int offset) throws DOMException {
    throw readOnly();
  }

  @Override
  public boolean isElementContentWhitespace() {
    return getData().trim().isEmpty();
  }

  @Override
  public String getWholeText() {
    return getData();
  }

  @Override
  public Text replaceWholeText(String content) throws DOMException {
    throw readOnly();
  }
}
