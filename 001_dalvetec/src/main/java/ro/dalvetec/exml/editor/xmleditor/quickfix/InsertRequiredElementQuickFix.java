/*
 * Offers one quick fix that inserts a missing required element at the problem's position. The line
 * and column locate a context node, the configured RelativeInsertPosition says where the new
 * element goes relative to it, and an InsertElementOperation builds the element from the QName's
 * local part, namespace URI and prefix. A null QName gives an empty list.
 */
package ro.dalvetec.exml.editor.xmleditor.quickfix;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import ro.dalvetec.exml.editor.xmleditor.operations.InsertElementOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.context.InsertOperationContext;
import ro.dalvetec.exml.editor.xmleditor.operations.context.LineColumnContextNodeInfo;
import ro.dalvetec.exml.editor.xmleditor.operations.context.RelativeInsertPosition;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.quickfix.IQuickFix;
import ro.dalvetec.quickfix.QuickFixImpl;
import ro.dalvetec.quickfix.QuickFixType;

/**
 * Quick fix provider for InsertRequiredElement situation.
 *
 */
public class InsertRequiredElementQuickFix implements QuickFixProvider {
  /**
   * I18N support.
   */
  private static final Translator messages = I18nSupport.getTranslator();
  /**
   * A description of the problem.
   */
  private String description;
  /**
   * Missing registered element qualified name.
   */
  private QName qualifiedName;
  /**
   * The location relative to the context node in which the child should be inserted.
   */
  private final RelativeInsertPosition position;

  /**
   * Constructor.
   * 
   * @param qualifiedName The qualified name of the missing element.
   * @param position Specify the type of operation.
   * @param description The description of the problem.
   */
  public InsertRequiredElementQuickFix(QName qualifiedName, RelativeInsertPosition position, String description) {
    this.qualifiedName = qualifiedName;
    this.position = position;
    this.description = description;
  }

  @Override
  public List<IQuickFix> getQuickFixes(int line, int column, String systemID) {
    List<IQuickFix> quickFixes = new ArrayList<IQuickFix>();

    QuickFixImpl quickFix;
    InsertElementOperation child;
    if (qualifiedName != null) {
      LineColumnContextNodeInfo nodePosProvider = 
        new LineColumnContextNodeInfo(line, column);
      InsertOperationContext contextNodeInfo = 
        new InsertOperationContext(nodePosProvider, null, position);

      // Positions other than last child and before keep this default key, so they share the
      // "before" description text.
      String descriptionKey = "Add_new_element_before_description";
      
      switch (position) {
        case INSERT_LOCATION_AS_LAST_CHILD:
          descriptionKey = "Add_new_element_last_child_description";
          break;
        case INSERT_LOCATION_BEFORE:
          descriptionKey = "Add_new_element_before_description";
          break;
        default:
            break;
      }
      // The title shows only the local part, while the description uses QName.toString(), which
      // puts a non-empty namespace in braces before the local part, e.g. {urn:x}para.
      quickFix = new QuickFixImpl(
          MessageFormat.format(messages.getString("Insert_required_element"), qualifiedName.getLocalPart()),
          MessageFormat.format(messages.getString(descriptionKey), qualifiedName.toString()),
          QuickFixType.ELEMENT_QF);

      child = new InsertElementOperation(qualifiedName.getLocalPart(), 
          qualifiedName.getNamespaceURI(), qualifiedName.getPrefix(), contextNodeInfo);
      child.setAddRequiredContent(true);
      quickFix.addQuickFixOperation(systemID, child);
      // The problem description is wrapped in an HTML body, the same form the other providers use
      // for the fixed-problem text.
      quickFix.setFixedProblemDescription("<html><body>" + description + "</body></html>");
      quickFixes.add(quickFix);
    }

    return quickFixes;

  }

}
