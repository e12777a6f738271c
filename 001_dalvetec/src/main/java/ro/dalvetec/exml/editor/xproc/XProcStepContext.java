package ro.dalvetec.exml.editor.xproc;

import java.util.List;

import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.ValueProvider;
import ro.dalvetec.contentcompletion.xml.WhatAttributesCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.contentcompletion.xml.XmlContextProvider;
import ro.dalvetec.contentcompletion.xproc.XProcParentContextProvider;

/**
 * The step of the port whose value is proposed: asked first of the value providers of an XProc
 * page, it keeps the place of the attribute, and tells the port providers the context of the step
 * that holds the port element there.
 */
public class XProcStepContext implements ValueProvider, XProcParentContextProvider {

  /**
   * The place of the attribute whose values are proposed now, <code>null</code> before the first.
   */
  private WhatPossibleValuesHasAttributeContext current;

  /**
   * @see ro.dalvetec.contentcompletion.xml.ValueProvider#setCurrentValues(java.util.List, ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext)
   */
  @Override
  public void setCurrentValues(List<CIValue> currentValues, WhatPossibleValuesHasAttributeContext context) {
    current = context;
  }

  /**
   * Keeps the place of the attribute; proposes nothing itself.
   *
   * @see ro.dalvetec.contentcompletion.xml.ValueProvider#getValues(ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext)
   */
  @Override
  public CIValue[] getValues(WhatPossibleValuesHasAttributeContext context) {
    current = context;
    return null;
  }

  /**
   * @return The context of the element that holds the element of the attribute (the step of a
   *         port), <code>null</code> when there is none.
   * @see ro.dalvetec.contentcompletion.xproc.XProcParentContextProvider#getParentElementContext()
   */
  @Override
  public WhatAttributesCanGoHereContext getParentElementContext() {
    if (current == null || current.getParentElement() == null) {
      return null;
    }
    Context ancestors = (Context) current.clone();
    ContextElement parent = current.getParentElement();
    if (!ancestors.getElementStack().isEmpty() && ancestors.getElementStack().peek() == parent) {
      ancestors.getElementStack().pop();
    }
    if (ancestors.getElementStack().isEmpty()) {
      return null;
    }
    return XmlContextProvider.cloneAsAttributesContext(ancestors);
  }
}
