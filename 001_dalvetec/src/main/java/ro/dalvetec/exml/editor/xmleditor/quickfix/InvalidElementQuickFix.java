/*
 * Offers a single quick fix that deletes an element reported as invalid. The problem's line and
 * column become the operation context with no XPath expression, unlike the content-removal
 * providers, which add one to pick child nodes. The element name fills both the translated title
 * and description, and the caller's problem description is kept as the fixed-problem text.
 */
package ro.dalvetec.exml.editor.xmleditor.quickfix;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.editor.xmleditor.operations.DeleteNodeOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.context.LineColumnContextNodeInfo;
import ro.dalvetec.exml.editor.xmleditor.operations.context.XMLOperationContextImpl;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.quickfix.IQuickFix;
import ro.dalvetec.quickfix.QuickFixImpl;
import ro.dalvetec.quickfix.QuickFixType;

/**
 * Quick fix provider for Invalid element situation.
 *
 */
public class InvalidElementQuickFix implements QuickFixProvider {
  /**
   * I18N support.
   */
  private static final Translator messages = I18nSupport.getTranslator();
  /**
   * The name of the invalid element.
   */
  private final String elementName;
  /**
   * The description of the problem.
   */
  private final String problemDescription;

  /**
   * Constructor.
   * 
   * @param elementName The name of the invalid element.
   * @param problemDescription The description of the problem.
   */
  public InvalidElementQuickFix(String elementName, String problemDescription) {
    this.elementName = elementName;
    this.problemDescription = problemDescription;
  }

  @Override
  public List<IQuickFix> getQuickFixes(int line, int column, String systemID) {
    List<IQuickFix> quickFixes = new ArrayList<IQuickFix>();

    LineColumnContextNodeInfo nodePosProvider = 
      new LineColumnContextNodeInfo(line, column);
    
    XMLOperationContextImpl contextNodeInfo = new XMLOperationContextImpl(nodePosProvider, null);
    QuickFixImpl quickFix = null;

    quickFix = new QuickFixImpl(
        MessageFormat.format(messages.getString("Remove_invalid_element"), elementName),
        MessageFormat.format(messages.getString("Remove_invalid_element_description"), elementName),
            QuickFixType.DELETE_QF);
    quickFix.addQuickFixOperation(systemID, new DeleteNodeOperation(contextNodeInfo, true));

    // The caller's problem text is shown as the fixed problem, wrapped in an HTML body.
    quickFix.setFixedProblemDescription("<html><body>" + problemDescription + "</body></html>");
    // The list always holds exactly this one quick fix; no input yields an empty result.
    quickFixes.add(quickFix);

    return quickFixes;
  }
}
