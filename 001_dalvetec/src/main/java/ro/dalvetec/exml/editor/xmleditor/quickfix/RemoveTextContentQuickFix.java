/*
 * Offers one quick fix that empties the text content of the element at the problem's position. It
 * builds a ChangeTextNodeOperation with an empty replacement and a regular expression that limits
 * what is replaced, and labels the fix with translated messages.
 */
package ro.dalvetec.exml.editor.xmleditor.quickfix;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.editor.xmleditor.operations.ChangeTextNodeOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.context.LineColumnContextNodeInfo;
import ro.dalvetec.exml.editor.xmleditor.operations.context.XMLOperationContextImpl;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.quickfix.IQuickFix;
import ro.dalvetec.quickfix.QuickFixImpl;
import ro.dalvetec.quickfix.QuickFixType;

/**
 * Change element text content to empty string.
 *
 */
public class RemoveTextContentQuickFix implements QuickFixProvider {
  /**
   * I18N support.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  
  @Override
  public List<IQuickFix> getQuickFixes(int line, int column, String systemID) {
    List<IQuickFix> quickFixes = new ArrayList<IQuickFix>();

    LineColumnContextNodeInfo nodePosProvider = 
      new LineColumnContextNodeInfo(line, column);
    
    XMLOperationContextImpl contextNodeInfo = null;
    QuickFixImpl quickFix = null;

    contextNodeInfo = new XMLOperationContextImpl(nodePosProvider, null);
    quickFix = new QuickFixImpl(
        messages.getString("Remove_text_content"),
          messages.getString("Remove_text_content_description"),
          QuickFixType.DELETE_QF);
    
    // Operation that replaces the matched text content with an empty string
    ChangeTextNodeOperation operation = 
        new ChangeTextNodeOperation(contextNodeInfo, "");
    // The pattern needs at least one non-whitespace character at its end, after an optional
    // newline, any run of characters and another optional newline, so text made only of whitespace
    // cannot match it.
    operation.setRegExp("\\n?(.)*\\n?(\\S)+");
    
    quickFix.addQuickFixOperation(systemID, operation);
    quickFix.setFixedProblemDescription("<html><body>"
        + messages.getString("Element_cannot_have_text") + "</body></html>");
    quickFixes.add(quickFix);

    return quickFixes;
  }
}
