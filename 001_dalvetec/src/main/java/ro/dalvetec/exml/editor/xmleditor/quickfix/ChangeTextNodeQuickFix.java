package ro.dalvetec.exml.editor.xmleditor.quickfix;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.editor.xmleditor.operations.ChangeTextNodeOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.context.InsertOperationContext;
import ro.dalvetec.exml.editor.xmleditor.operations.context.LineColumnContextNodeInfo;
import ro.dalvetec.exml.editor.xmleditor.operations.context.RelativeInsertPosition;
import ro.dalvetec.quickfix.IQuickFix;
import ro.dalvetec.quickfix.QuickFixImpl;
import ro.dalvetec.quickfix.QuickFixType;

/**
 * Changes the value of the text node to the given text.
 *
 */
public class ChangeTextNodeQuickFix implements QuickFixProvider {
  /**
   * Replace the text node with value.
   */
  private String text = null;
  /**
   * The regular expression of the text to replace.
   */
  private String regExp;
  /**
   * Quick fix short description.
   */
  private String name;
  /**
   * Quick fix long description.
   */
  private String description;
  /**
   * Fixed problem description.
   */
  private String fixedDescription;

  /**
   * Constructor.
   * 
   * @param text The text to replace the existing text.
   * @param regExp The replace expression.
   * @param fixedDescription Fixed problem description.
   * @param name Quick fix name.
   * @param description Quick fix description.
   */
  public ChangeTextNodeQuickFix(String text, String regExp, String fixedDescription, 
     String name, String description) {
    // A null text makes getQuickFixes return an empty list.
    this.text = text;
    this.regExp = regExp;
    this.fixedDescription = fixedDescription;
    this.name = name;
    this.description = description;
  }

  @Override
  public List<IQuickFix> getQuickFixes(int line, int column, String systemID) {
    List<IQuickFix> quickFixes = new ArrayList<IQuickFix>();

    LineColumnContextNodeInfo nodePosProvider = 
      new LineColumnContextNodeInfo(line, column);
    // The context uses the first-child position relative to the node at the line and column. The
    // operation changes text matching regExp to the new text.
    InsertOperationContext contextNodeInfo = 
      new InsertOperationContext(nodePosProvider, null, RelativeInsertPosition.INSERT_LOCATION_AS_FIRST_CHILD);
    
    if(text != null) {
      // The type decides the icon that QuickFixProposal shows for this fix.
      QuickFixImpl quickFix = new QuickFixImpl(name, description, QuickFixType.ATTRIBUTR_SET_QF);
      ChangeTextNodeOperation child = new ChangeTextNodeOperation(contextNodeInfo, text);
      child.setRegExp(regExp);
      quickFix.addQuickFixOperation(systemID, child);
      // This HTML becomes the heading of the proposal group.
      quickFix.setFixedProblemDescription("<html><body>" + fixedDescription + "</body></html>");
      quickFixes.add(quickFix);
    }
    
    return quickFixes;
  }
}
