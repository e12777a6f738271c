package ro.dalvetec.contentcompletion.xml;

import java.util.List;

/**
 * The value provider consulted after all the others: proposes the default value the schema gives
 * the attribute.
 */
public class DefaultValueProvider implements ValueProvider {
  /**
   * The current values are not changed.
   *
   * @see ro.dalvetec.contentcompletion.xml.ValueProvider#setCurrentValues(java.util.List, ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext)
   */
  @Override
  public void setCurrentValues(List<CIValue> currentValues, WhatPossibleValuesHasAttributeContext context) {
    // Nothing to change.
  }

  /**
   * @return The default value of the attribute, or <code>null</code> when it has none.
   * @see ro.dalvetec.contentcompletion.xml.ValueProvider#getValues(ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext)
   */
  @Override
  public CIValue[] getValues(WhatPossibleValuesHasAttributeContext context) {
    String defaultValue = context.getParentElement() != null && context.getAttributeName() != null
        ? context.getDefaultAttributeValue(context.getParentElement(), context.getAttributeName()) : null;
    if (defaultValue == null) {
      return null;
    }
    CIValue value = new CIValue(defaultValue);
    value.setDefaultValue(true);
    return new CIValue[] {value};
  }
}
