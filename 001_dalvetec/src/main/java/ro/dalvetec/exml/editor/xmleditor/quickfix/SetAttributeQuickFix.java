package ro.dalvetec.exml.editor.xmleditor.quickfix;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.exml.editor.xmleditor.operations.SetAttributeOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.context.LineColumnContextNodeInfo;
import ro.dalvetec.exml.editor.xmleditor.operations.context.XMLOperationContextImpl;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.quickfix.IQuickFix;
import ro.dalvetec.quickfix.QuickFixImpl;
import ro.dalvetec.quickfix.QuickFixType;

/**
 * Set a new attribute value.
 *
 */
public class SetAttributeQuickFix implements QuickFixProvider {

  /**
   * I18N support.
   */
  private static final Translator messages = I18nSupport.getTranslator();
  /**
   * The name of the attribute.
   */
  private final String attributeName;
  /**
   * The value of the attribute.
   */
  private final String attributeValue;
  /**
   * Quick fix short description.
   */
  private String title;
  /**
   * Quick fix long description.
   */
  private String description;
  /**
   * A description of the fixed problem.
   */
  private String fixedDescription;
  /**
   * The name of the element.
   */
  private String elementName;
  /**
   * The replacement intervals.
   */
  private SetAttributeOperation.ReplacementIntervals replacementIntervals;
  /**
   * The namespace URI of the attribute.
   */
  private String namespaceUri;

  /**
   * Constructor.
   * 
   * @param attributeName The name of the attribute.
   * @param attributeValue The value of the attribute.
   * @param fixedDescription A description of the fixed problem.
   * @param elementName Optional element name.
   */
  public SetAttributeQuickFix(String attributeName, String attributeValue, 
      String fixedDescription, String elementName) {
    // No namespace, no intervals, and default title and description. A null value turns the fix
    // into attribute removal.
    this(attributeName, null, attributeValue, fixedDescription, null, null, null, elementName);
  }

  /**
   * Constructor.
   * 
   * @param attributeName The name of the attribute (with prefix if namespace aware).
   * @param namespaceUri The namespace URI of the attribute if known and namespace aware processing is enabled.
   * @param attributeValue The value of the attribute.
   * @param fixedDescription A description of the fixed problem.
   * @param title Quick fix short description.
   * @param description Quick fix long description.
   * @param intervalsToReplace Intervals replacement to be done.
   * @param elementName Optional element name.
   */
  public SetAttributeQuickFix(String attributeName, String namespaceUri, String attributeValue, String fixedDescription, 
                              String title, String description, SetAttributeOperation.ReplacementIntervals intervalsToReplace, String elementName) {
 
    this.attributeName = attributeName;
    this.namespaceUri = namespaceUri;
    this.attributeValue = attributeValue;
    this.fixedDescription = fixedDescription;
    this.title = title;
    this.description = description;
    this.replacementIntervals = intervalsToReplace;
    this.elementName = elementName;
  }

  @Override
  public List<IQuickFix> getQuickFixes(int line, int column, String systemID) {
    List<IQuickFix> quickFixes = new ArrayList<IQuickFix>();

    LineColumnContextNodeInfo nodePosProvider = 
      new LineColumnContextNodeInfo(line, column);

    XMLOperationContextImpl contextNodeInfo = new XMLOperationContextImpl(nodePosProvider, null);
    
    QuickFixImpl quickFix = null;
    // A null attribute name yields an empty list. A null value removes the attribute, and any
    // other value sets it.
    if (attributeName != null) {
      // A prefixed name such as "p:attr" gives local name "attr". The getProxy result is taken as
      // the prefix, and an empty one becomes null.
      String attrLocalName = BasicXmlUtil.getLocalName(attributeName);
      String attrPrefix = BasicXmlUtil.getProxy(attributeName);
      if (attrPrefix != null && attrPrefix.length() == 0) {
        attrPrefix = null;
      }
      SetAttributeOperation child;
      if (attributeValue != null) {
        // An explicit title or description replaces the generated text, each on its own.
        String quickFixTitle = title != null ? title : MessageFormat.format(
              messages.getString("Set_attribute_value"), 
              attributeName, 
              attributeValue);
        
        String quickFixDescription = description != null 
            ? description : MessageFormat.format(
                messages.getString("Set_attribute_value_description"), 
                attributeName, 
                attributeValue);
        
        quickFix = new QuickFixImpl( 
            quickFixTitle,
            quickFixDescription,
            QuickFixType.ATTRIBUTR_SET_QF);
        
      } else {
        // The removal title uses the local name and the description the full name. A null
        // elementName is formatted as "null" by MessageFormat.
        String quickFixTitle = title != null ? title : MessageFormat.format(
            messages.getString("Remove_attribute"), 
            attrLocalName, 
            elementName);
        
        String quickFixDescription = description != null 
            ? description 
            : MessageFormat.format(
                messages.getString("Remove_attribute_description"), 
                attributeName, 
                elementName);

        quickFix = new QuickFixImpl(
                quickFixTitle,
                quickFixDescription,
                QuickFixType.DELETE_QF);
      }
      // The same operation serves both cases; for removal the null value is passed through.
      child = new SetAttributeOperation(
          attrLocalName, 
          namespaceUri, 
          attrPrefix, 
          attributeValue, 
          contextNodeInfo);
      
      // Intervals limit the change to part of the value. For example, offset 2 and length 2 from
      // the ID fix replace only the token "ab" in "x ab y".
      if (replacementIntervals != null) {
        child.setValueReplacementIntervals(replacementIntervals);
      }
      quickFix.addQuickFixOperation(systemID, child);
      // A null fixedDescription appears as "null" inside the HTML.
      quickFix.setFixedProblemDescription("<html><body>" + fixedDescription + "</body></html>");
      quickFixes.add(quickFix);
    }
    return quickFixes;
  }
}
