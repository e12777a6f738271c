/*
 * Offers one quick fix that deletes all element children of a named element. The problem's line
 * and column give the starting node, an XPath expression climbs to the element with that name and
 * selects its children, and a DeleteNodeOperation removes them in the document named by the system
 * ID.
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
 * Remove all child elements.
 *
 */
public class RemoveChildElementsQuickFix implements QuickFixProvider {
  /**
   * I18N support.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  /**
   * The name of the element. 
   */
  private final String elementName;

  /**
   * Constructor.
   * 
   * @param elementName The name of the element.
   */
  public RemoveChildElementsQuickFix(String elementName) {
    this.elementName = elementName;
  }

  @Override
  public List<IQuickFix> getQuickFixes(int line, int column, String systemID) {
    List<IQuickFix> quickFixes = new ArrayList<IQuickFix>();

    LineColumnContextNodeInfo nodePosProvider = 
      new LineColumnContextNodeInfo(line, column);
    
    // Selects the child elements of the named element
    XMLOperationContextImpl contextNodeInfo = new XMLOperationContextImpl(
        nodePosProvider, 
        "ancestor-or-self::*[name()='" +  elementName + "']" + "/*");
    
    QuickFixImpl quickFix = new QuickFixImpl(
            MessageFormat.format(messages.getString("Remove_all_child_elements"), elementName),
            MessageFormat.format(messages.getString("Remove_all_child_elements_description"), elementName),
            QuickFixType.DELETE_QF);
    quickFix.addQuickFixOperation(systemID, new DeleteNodeOperation(contextNodeInfo, false));
    quickFix.setFixedProblemDescription("<html><body>"
        + MessageFormat.format(messages.getString("Element_must_have_no_children"), elementName) + "</body></html>");
    quickFixes.add(quickFix);

    return quickFixes;
  }
}
