package ro.dalvetec.exml.schemadiagram.actions;

import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;

import ro.dalvetec.contentcompletion.xml.AttributeNameUtil;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.document.IndentUtils;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.document.NewlineConverter;
import ro.dalvetec.exml.editor.outline.CaretHandler;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.xml.StartTagTokenItem;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Insert an element in the document.
 */
public class ElementInserter {
  /**
   * The element to insert.
   */
  private CIElement element;
  
  /**
   * Document where the element is inserted.
   */
  private SyntaxDocumentBase document;
  
  /**
   * Location in document.
   */
  private int offset;
  
  /**
   * Insert a new line before the element.
   */
  private boolean newlineBefore;
  
  /**
   * Path key. 
   */
  private String pathKey;
  
  /**
   * Indent string. 
   */
  private String indent;
  
  /**
   * Anchor item for insert.
   */
  private ITokenItem anchorItem;
  
  /**
   * Child index.
   */
  private int childIndex;
  
  /**
   * Hanlder for caret position.
   */
  private CaretHandler caretHandler;
  
  /**
   * Constructor.
   * @param document
   * @param element
   * @param anchorItem 
   * @param childIndex 
   */
  public ElementInserter(SyntaxDocumentBase document, CIElement element, int offset, boolean newlineBefore, 
      String pathKey, String indent, ITokenItem anchorItem, int childIndex, CaretHandler caretHandler){
    this.document = document;
    this.caretHandler = caretHandler;
    this.element = element;
    this.offset = offset;
    this.newlineBefore = newlineBefore;
    this.pathKey = pathKey;
    this.indent = indent;
    this.anchorItem = anchorItem;
    this.childIndex = childIndex;
  }
  
  /**
   * Inserts the element into the document and places the caret.
   *
   * @throws BadLocationException On invalid document offsets.
   */
  public void insertElement() throws BadLocationException{
    LiveTreeModel treeModel = document.getLiveTreeModel();
    StringBuilder tableBuilder = new StringBuilder();
    String matchingEndTag = null;
    ITokenItem matchingTag = anchorItem.getMatchingTokenItem();
    // The anchor is reopened so the new element can go inside it. Its closing tag is written again
    // after the new element.
    if (matchingTag instanceof StartTagTokenItem || matchingTag == null) {
      // Remove the end tag, it is added again after the new element.
      if (matchingTag != null) {
        // Line numbers are shifted by one for getOffsetOfLineStart, as everywhere in these
        // classes.
        document.remove(document.getOffsetOfLineStart(matchingTag.getLine() + 1) + matchingTag.getColumn(),
            matchingTag.getLength());
        
      } else {
        // Empty tag. Replace the '/>' with '>'.
        document.remove(document.getOffsetOfLineStart(anchorItem.getLine() + 1) + anchorItem.getColumn()
            + anchorItem.getLength() - 2, 2);
      }
      
      tableBuilder.append(">").append("\n");
      matchingEndTag = "</" + anchorItem.getName() + ">";
    }
    tableBuilder.append("<").append(element.getQName());
    AttributeNameUtil.appendAttributes(tableBuilder, element, null, 
        false, false, true, true, true, 
        true, true, true, new ProxyNamespaceMapping(), false, null);
    // For insert after, the newline goes in front of the new element. Otherwise a trailing newline
    // separates it from the text that follows.
    if (newlineBefore){
      tableBuilder.insert(0, '\n');
    } else {
      tableBuilder.append('\n');
    }
    
    if (matchingEndTag != null) {
      tableBuilder.append(matchingEndTag);
    }
    String insertText = NewlineConverter.convert(tableBuilder.toString(), indent);
    SimpleAttributeSet attrs= null;
    document.insertString (offset, insertText, attrs);
    // Indentation is applied only to the range just inserted, from offset to offset plus the
    // inserted length.
    IndentUtils.indentRange(document, pathKey, offset, offset + insertText.length(), false, false);
    
    // Place the caret in place.
    ITokenItem newChild = treeModel.getChild(anchorItem, childIndex);
    if (newChild == null) {
      ITokenItem newAnchor = treeModel.getItemAtOrAfter(anchorItem.getLine() + 1, anchorItem.getColumn(), false, true);
      newChild = treeModel.getChild(newAnchor, childIndex);
    }
    
    if (newChild != null) {
      try {
        int caretOffset = document.getOffsetOfLineStart(newChild.getLine() + 1) + newChild.getColumn();
        if (caretHandler != null) {
          caretHandler.setCaretPosition(caretOffset);
        }
      } catch (BadLocationException e) {
        // Ignore if we can't place the caret.
      }
    }
  }
  
  /**
   * Gets the QName.
   * 
   * @return Qualified name for this element.
   */
  public String getQName() {
    return element.getQName();
  }
  
  /**
   * Get annotation for the element.
   * @return Annotation for the element.
   */
  public String getAnnotation() {
    return element.getAnnotation();
  }
}
