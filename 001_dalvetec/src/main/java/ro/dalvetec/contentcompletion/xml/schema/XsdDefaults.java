package ro.dalvetec.contentcompletion.xml.schema;

import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSValue;

/**
 * Default values.
 * 
 */
public class XsdDefaults {

  /**
   * Get default attribute value.
   * 
   * @param prohibitedAttribute Attribute use.
   * 
   * @return The default attribute value.
   */
  public static String getDefaultValue(XSAttributeUse prohibitedAttribute) {
    String defaultValue = null;

    // Try to get the value from AttributeUse first
    XSValue valueConstraintVal = prohibitedAttribute.getValueConstraintValue();
    if (valueConstraintVal != null) {
      defaultValue = valueConstraintVal.getNormalizedValue();
    }

    if (defaultValue == null) {
      // Could not get it from the AttributeUse, so try to get it from the AttributeDeclaration
      XSAttributeDeclaration attrDecl = prohibitedAttribute.getAttrDeclaration();
      if (attrDecl != null) {
        valueConstraintVal = attrDecl.getValueConstraintValue();
        if (valueConstraintVal != null) {
          defaultValue = valueConstraintVal.getNormalizedValue();
        }
      }
    }

    // Null when neither the use nor the declaration has a value constraint.
    return defaultValue;
  }

}
