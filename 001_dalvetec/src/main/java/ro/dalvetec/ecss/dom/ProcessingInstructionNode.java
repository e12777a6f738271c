package ro.dalvetec.ecss.dom;

import javax.swing.text.BadLocationException;

/**
 * Node reprezentind un procesing instruction.
 */
public class ProcessingInstructionNode extends StaticContentNode {

  /**
   * Textul PI-ului. Daca este diferit de <code>null</code> este returnat de metoda {@link #getContentText()}.
   * Acest camp trebuie setat in constructorul nodului.
   */
  private final String text;
  
  /**
   * Constructor for a node keeping the static content.
   * 
   * @param text PI text, may be <code>null</code>.
   */
  public ProcessingInstructionNode(String text) {
    // Every instance reports this node name, whether or not it stores text.
    super("processing-instruction");
    this.text = text;
  }
  
  /**
   * Default constructor, without static content.
   */
  public ProcessingInstructionNode() {
    this(null);
  }
  
  /**
   * @see ro.dalvetec.ecss.dom.ContentHolderNode#getType()
   */
  @Override
  public int getType() {
    return 5;
  }
  
  /**
   * @see ro.dalvetec.ecss.dom.ContainerNode#copy()
   */
  @Override
  public ContainerNode copy() throws BadLocationException {
    // The copy never carries the stored text and is marked MODE_REMOVED. It has no parent yet, so
    // setState does not spread to any ancestor.
    ProcessingInstructionNode newPINode = new ProcessingInstructionNode();
    newPINode.setState(ContainerNode.MODE_REMOVED);
    return newPINode;
  }
  
  /**
   * @see ro.dalvetec.ecss.dom.ContentHolderNode#getRawText()
   */
  @Override
  public String getRawText() throws BadLocationException {
    // Stored text wins, then document content if one is attached. A node with neither returns ""
    // instead of throwing.
    String rawText = "";
    if (text != null) {
      rawText = text;
    } else if (content != null) {
      rawText = super.getRawText();
    }
    return rawText;
  }
  
  /**
   * If the node has static text stored, return the stored value else delegate to super.
   */
  @Override
  public String getContentText() throws BadLocationException {
    return text != null ? text : super.getContentText();
  }
  
  /**
   * If the node has static data stored, throws BadLocationException else 
   * delegate to super.
   */
  @Override
  public String getTextRange(int startOffset, int length) throws BadLocationException {
    // Stored text is not mapped to document offsets, so ranged reads are rejected; getContentText
    // and getRawText return the stored text instead.
    if (text != null) {
      throw new BadLocationException("There is static content in the PI, do not call getText(offset, len) over it! ", startOffset);
    }
    return super.getTextRange(startOffset, length);
  }
  
  /**
   * @see ro.dalvetec.ecss.dom.StaticContentNode#hasStaticContent()
   */
  @Override
  public boolean hasStaticContent() {
    /* Return if there is something stored in the text field. */
    return text != null;
  }
}
