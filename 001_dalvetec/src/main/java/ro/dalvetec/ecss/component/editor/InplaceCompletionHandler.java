package ro.dalvetec.ecss.component.editor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.contentcompletion.CompletionResult;
import ro.dalvetec.contentcompletion.CIValueItem;
import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;

/**
 * Content completion manager for values.
 *
 */
public class InplaceCompletionHandler implements CCManager {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(InplaceCompletionHandler.class.getName());
  /**
   * Inplace Author context. 
   */
  private AuthorInplaceContext inplaceContext;
  
  
  
  /**
   * Gets the Author inplace context. 
   * 
   * @return The inplace context. 
   */
  public AuthorInplaceContext getInplaceContext() {
    return inplaceContext;
  }
  
  
  /**
   * Sets the Author inplace context. 
   * 
   * @param inplaceContext The Author inplace context.
   */
  public void setInplaceContext(AuthorInplaceContext inplaceContext) {
    this.inplaceContext = inplaceContext;
  }
  
  
  /**
   * No popup items.
   * 
   * @param string Input string. 
   * @param doc The document. 
   * @param ofs The offset.
   *    
   * @return Null. 
   */
  @Override
  public EditorCompletionItem[] getPopupItems(
      String string, Document doc, int ofs) {
    return null;
  }
  
  
  /**
   * @see ro.dalvetec.contentcompletion.CCManager#isEndChar(char, char)
   */
  @Override
  public boolean isEndChar(char c1, char c2) {
    return false;
  }
  
  
  /**
   * Check if the given char is a start char. 
   */
  @Override
  public boolean isStartChar(char ch) {
    // Besides the classifier's delimiters, commas and semicolons also start a new token.
    return CharacterClassifier.isDelimiter(ch) || ',' == ch || ';' == ch;
  }
  
  
  /**
   * @see ro.dalvetec.contentcompletion.CCManager#computeProposals(ro.dalvetec.document.SyntaxDocumentBase, int, int)
   */
  @Override
  public CompletionResult computeProposals(SyntaxDocumentBase doc, int ofs, int end) {
    // The token start is found by scanning backwards from the caret. If the offset is 0, the loop
    // never runs, so skip stays empty and startCharFound stays false.
    boolean startCharFound = false;
    String skip = "";
    // Try to find the current token start
    // Move backwards from the offset until a start char is found
    try {
      String pastText = doc.getText(0, ofs);
      // When a start char is found, skip runs from that char to the caret and includes the char.
      // If none is found, skip is all the text before the caret and startCharFound is false.
      for (int i = ofs - 1; i >= 0; i--) {
        char ch = pastText.charAt(i);
        if (i == 0) {
          startCharFound = false;
          skip = pastText.substring(i, ofs);
        }
        
        if (isStartChar(ch)) {
          startCharFound = true;
          skip = pastText.substring(i, ofs);
          break;
        }
      }
    } catch (BadLocationException e) {
      // On a bad offset the error is only logged, and proposals are still built with whatever skip
      // was reached.
      logger.error(e.getMessage(), e);
    }
    
    if (logger.isDebugEnabled()) {
      logger.debug("Skip " + skip);
    }
    
    List<CIValueItem> items = null;
    // If there is no "values" argument, items stays null and the result carries no proposals.
    List<CIValue> values = (List<CIValue>) inplaceContext.getArguments().get("values");
    if (values != null) {
      items = new ArrayList<CIValueItem>(values.size());
      for (int i = 0; i < values.size(); i++) {
        CIValue v = values.get(i);
        // The first flag is true only when the inplace context is editing an attribute.
        items.add(new CIValueItem(v, inplaceContext.getAttributeToEditQName() != null, false));
      }
    }
    
    return new CompletionResult(skip, items, startCharFound);
  }
  
  
  /**
   * @see ro.dalvetec.contentcompletion.CCManager#getAnnotationAt(int, ro.dalvetec.document.SyntaxDocumentBase)
   */
  @Override
  public String getAnnotationAt(int ofs, SyntaxDocumentBase doc) {
    return null;
  }
  
  
  /**
   * @see ro.dalvetec.contentcompletion.CCManager#getEntityText(int, ro.dalvetec.document.SyntaxDocumentBase)
   */
  @Override
  public String getEntityText(int ofs, SyntaxDocumentBase doc) {
    return null;
  }

  
  /**
   * @see ro.dalvetec.contentcompletion.CCManager#isAttributeStartChar(char)
   */
  @Override
  public boolean isAttributeStartChar(char ch) {
    return CharacterClassifier.isDelimiter(ch);
  }


  @Override
  public boolean supportsCompletion() {
    return true;
  }
}
