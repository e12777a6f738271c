package ro.dalvetec.contentcompletion.xsl;

import ro.dalvetec.contentcompletion.editor.CCTextComponent;
import ro.dalvetec.contentcompletion.xml.XmlEditorKeyHandler;
import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * The XSLT completion filter.
 */
public class XsltCompletionFilter extends XmlEditorKeyHandler{
  /**
   * Contructor.
   * @param ed The underlying component on which content completion occurs.
   */
  public XsltCompletionFilter(CCTextComponent ed) {
    super(ed);
  }
  
  
  /**
   * @see ro.dalvetec.contentcompletion.xml.XmlEditorKeyHandler#isNotSpecialContext(ro.dalvetec.document.SyntaxDocumentBase, int)
   */
  @Override
  protected boolean isNotSpecialContext(SyntaxDocumentBase document, int caretPos) {
    // A position is special if either the generic XML rules or the XSLT-specific rules say so.
    // Completion is suppressed in both cases.
    return super.isNotSpecialContext(document, caretPos) && !XslUtil.isSpecialXslContext(document, caretPos);
  }

}
