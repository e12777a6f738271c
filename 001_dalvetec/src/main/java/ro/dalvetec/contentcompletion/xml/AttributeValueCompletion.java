package ro.dalvetec.contentcompletion.xml;

import java.util.List;

/**
 * Proposes the values of an attribute from the document itself rather than from the schema,
 * such as the names of the templates, modes or keys a stylesheet declares.
 */
public abstract class AttributeValueCompletion implements ValueProvider {

  /**
   * @param context The attribute and where it is.
   * @return The proposed values, or <code>null</code> when this completion does not apply.
   */
  public abstract CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext context);

  /**
   * Changes the values proposed from the schema. Does nothing by default.
   *
   * @param possibleValues The values, changed in place.
   * @param context The attribute and where it is.
   */
  public void adjustPossibleValues(List<CIValue> possibleValues, WhatPossibleValuesHasAttributeContext context) {
    // Nothing to change by default.
  }

  /**
   * Lets the completion change the current values.
   *
   * @see ro.dalvetec.contentcompletion.xml.ValueProvider#setCurrentValues(java.util.List, ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext)
   */
  @Override
  public void setCurrentValues(List<CIValue> currentValues, WhatPossibleValuesHasAttributeContext context) {
    adjustPossibleValues(currentValues, context);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.ValueProvider#getValues(ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext)
   */
  @Override
  public CIValue[] getValues(WhatPossibleValuesHasAttributeContext context) {
    return getPossibleValues(context);
  }
}
