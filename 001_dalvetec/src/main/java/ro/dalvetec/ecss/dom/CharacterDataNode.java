package ro.dalvetec.ecss.dom;

import javax.swing.text.BadLocationException;

/**
 * A CDATA section of the author document: its text stands between its markers, or is given when
 * the section is built to be inserted.
 */
public class CharacterDataNode extends StaticContentNode {
  /** The node type of the CDATA sections. */
  public static final int NODE_TYPE_CDATA = 4;

  /** The text, for a section built to be inserted; <code>null</code> to read the document. */
  private final String text;

  /**
   * Constructor of an empty section.
   */
  public CharacterDataNode() {
    this(null);
  }

  /**
   * Constructor.
   *
   * @param text The text, or <code>null</code> to read it from the document.
   */
  public CharacterDataNode(String text) {
    super("#cdata");
    this.text = text;
  }

  @Override
  public int getType() {
    return NODE_TYPE_CDATA;
  }

  @Override
  public ContainerNode copy() throws BadLocationException {
    CharacterDataNode newNode = new CharacterDataNode();
    newNode.setState(MODE_REMOVED);
    return newNode;
  }

  @Override
  public String getRawText() throws BadLocationException {
    return text != null ? text : super.getRawText();
  }

  @Override
  public boolean hasStaticContent() {
    return text != null;
  }
}
