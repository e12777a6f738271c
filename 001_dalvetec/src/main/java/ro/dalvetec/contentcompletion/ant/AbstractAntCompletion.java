package ro.dalvetec.contentcompletion.ant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.componentscollector.ant.AntPropertyItem;
import ro.dalvetec.componentscollector.ant.AntTreeItem;
import ro.dalvetec.componentscollector.ant.ComponentKind;
import ro.dalvetec.contentcompletion.xml.AttributeValueCompletion;
import ro.dalvetec.contentcompletion.xml.CIValue;

/**
 * Base class for all the Ant content completion processors.
 * 
 */
public abstract class AbstractAntCompletion extends AttributeValueCompletion {
  /**
   * The components.
   */
  protected ComponentProvider components;
  
  /**
   * Constructor.
   * 
   * @param components The component provider.
   */
  public AbstractAntCompletion(ComponentProvider components) {
    super();
    this.components = components;
  }
  
  /**
   * Build the completions and give priority to the new ones.
   * 
   * @param valuesFromSchema Values from schema.
   * @param allValueFromPlataform Values from plugin.
   * @param addSlash <code>true</code> if the created values are list values.
   * @param insertString <code>true</code> if the property values are inserted without wrapping.
   * @param wrapInDollar If the value should be wrapped in '${}'.
   * 
   * @return All values collected.
   */
  protected static final CIValue[] buildCompletionValues(
      List<CIValue> valuesFromSchema,
      List<AntTreeItem> allValueFromPlataform, 
      boolean addSlash,
      boolean insertString,
      boolean wrapInDollar) {
    // Without platform items the schema values are returned as they are, with no duplicate check
    // among them.
    if (allValueFromPlataform != null && !allValueFromPlataform.isEmpty()) {
      // Copied so the caller's list is not modified.
      List<CIValue> returnValue = new ArrayList<CIValue>(valuesFromSchema);
      for (AntTreeItem extPointItem : allValueFromPlataform) {
        String value = extPointItem.getName();
        if (value != null) {
          // ANT target value.
          int valueType = 0;
          String annotation = null;
          String insertText = null;
          switch (ComponentKind.fromCode(extPointItem.getComponentType())) {
            case TARGET:
              valueType = 9;
              break;
            case EXTENSION_POINT:
              valueType = 10;
              break;
            case PROPERTY:
              if (extPointItem instanceof AntPropertyItem) {
                // Unnamed properties are not proposed in completion.
                AntPropertyItem propertyItem = (AntPropertyItem) extPointItem;
                if (!propertyItem.isNamed()) {
                  value = null;
                  break;
                }
                valueType = 8;
                String propValue = propertyItem.getValue();
                if (propValue != null && !propValue.trim().isEmpty()) {
                  StringBuilder sb = new StringBuilder();
                  sb.append("<html><body>\n"); 
                  sb.append("<b>Ant property</b>\n");
                  sb.append("<p>").append(propValue).append("</p>\n");
                  sb.append("</body></html>");
                  annotation = sb.toString();
                }
                // Only property items get an insert text; the other kinds pass null.
                insertText = value;
              } else {
                // Property items that are not AntPropertyItem are dropped, like unnamed ones.
                value = null;
              }
              break;
            case REFERENCE:
              valueType = 11;
              break;
            default:
              break;
          }
          if (value != null) {
            CIValue ciValue;
            if (ComponentKind.fromCode(extPointItem.getComponentType()) == ComponentKind.PROPERTY) {
              // For Ant property we have additional attributes.
              ciValue = new AntPropertyCompletion.AntPropertyValue(value, addSlash, annotation, 
                  insertText, insertString, wrapInDollar);
            } else {
              ciValue = new CIValue(
                  value, 
                  addSlash, annotation, 
                  insertText,
                  valueType);
            }
            // First check to not insert a duplicate.
            Iterator<CIValue> valueIter = returnValue.iterator();
            // Only the first entry equal per Equaler.verifyEquals is removed, and the platform
            // value is then appended. A platform value thus replaces its schema twin and moves to
            // the end of the list.
            CIValue currentValue;
            while(valueIter.hasNext()){
              currentValue = valueIter.next();
              if(Equaler.verifyEquals(ciValue, currentValue)){
                valueIter.remove();
                break;
              }
            }
            returnValue.add(ciValue);
          }
        }
      }
      return returnValue.toArray(new CIValue[0]);
    }
    return valuesFromSchema.toArray(new CIValue[0]);
  }
  
  /**
   * Checks if the context attribute holds a property name or if the prefix is inside an 
   * unclosed '${' property reference which is not escaped by a preceding '$'.
   * 
   * @param currentValuePrefix Current value prefix.
   * @param attributeName Name of the context attribute.
   * @return <code>true</code> if the prefix corresponds to a valid property name.
   */
  protected boolean isPropertyReference(String currentValuePrefix, String attributeName) {
    // Examples: "a${b" and "${" are references. "$${b" is not, since "$$" escapes it, and "${a}x"
    // is not, since the last "}" follows the "${". A null prefix counts only for property-name
    // attributes.
    boolean isPropertyReference = false;
    if (AntNameUtil.isPropertyNameAttribute(attributeName)) {
      isPropertyReference = true;
    } else if (currentValuePrefix != null){
      int lastIndex = currentValuePrefix.lastIndexOf("${");  
      if(lastIndex != -1 &&    // Contains ${ 
          ((lastIndex == 0) ||      // If $ { is first
              (lastIndex > 0 &&     // or we have another char before  but it's not $   
                  '$' != currentValuePrefix.charAt(lastIndex - 1))) 
          && lastIndex > currentValuePrefix.lastIndexOf("}")){
            isPropertyReference = true;
          }
    }
    return isPropertyReference;
  }
  
  /**
   * Checks if the value before the caret ends with '${toString:' or '${ant.refid:' 
   * inside a property reference.
   * 
   * @param currentValuePrefix Current value prefix.
   * @param valueBeforeActivationChar Before cursor value.
   * @param attributeName Name of the context attribute.
   * @return <code>true</code> if the prefix corresponds to a valid prefix for a ref operation.
   */
  protected boolean isRefOperationPrefix(String currentValuePrefix, String valueBeforeActivationChar, String attributeName) {
    // E.g. "x ${toString:" matches. For a property-name attribute only the suffix matters, since
    // isPropertyReference is then always true.
    return isPropertyReference(currentValuePrefix, attributeName) 
        && (valueBeforeActivationChar.endsWith("${toString:") || valueBeforeActivationChar.endsWith("${ant.refid:"));
  }
}
