package ro.dalvetec.contentcompletion.xml;

import java.util.List;

/**
 * Proposes values for an attribute, consulted by a {@link ValueProviderContext}.
 */
public interface ValueProvider {
  /**
   * Receives the values found so far that are the only ones usable at the moment, before
   * {@link #getValues(WhatPossibleValuesHasAttributeContext)} is called; the provider may change
   * them in place.
   *
   * @param currentValues The current values.
   * @param context The attribute and where it is.
   */
  void setCurrentValues(List<CIValue> currentValues, WhatPossibleValuesHasAttributeContext context);

  /**
   * @param context The attribute and where it is.
   * @return The proposed values, or <code>null</code> when the provider does not apply.
   */
  CIValue[] getValues(WhatPossibleValuesHasAttributeContext context);
}
