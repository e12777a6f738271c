package ro.dalvetec.contentcompletion.xml;

import ro.dalvetec.outline.xml.Attribute;

/**
 * The context of a request for the values of an attribute of the parent element.
 */
public class WhatPossibleValuesHasAttributeContext extends ParentElementContext {

  /**
   * @return The qualified name of the parent's parent, or <code>null</code>.
   */
  public String getGrandparentElement() {
    ContextElement grandparent = getGrandparent();
    return grandparent != null ? grandparent.getQName() : null;
  }

  /**
   * @return The attributes of the parent's parent, or <code>null</code>.
   */
  public Attribute[] getGrandparentAttributes() {
    ContextElement grandparent = getGrandparent();
    return grandparent != null ? grandparent.getAttributes() : null;
  }

  /** The element below the parent on the stack (the parent is on top). */
  private ContextElement getGrandparent() {
    int n = elementStack == null ? 0 : elementStack.size();
    int top = n > 0 && elementStack.get(n - 1) == parentElement ? n - 2 : n - 1;
    return top >= 0 ? elementStack.get(top) : null;
  }

  /**
   * @param element An element.
   * @param attributeName The name of one of its attributes.
   * @return The default value the schema gives the attribute, or <code>null</code>.
   */
  public String getDefaultAttributeValue(ContextElement element, String attributeName) {
    if (additionalContextInformationProvider == null) {
      return null;
    }
    WhatPossibleValuesHasAttributeContext ctx = (WhatPossibleValuesHasAttributeContext) clone();
    ctx.stackState = new StackState();
    ctx.setParentElement(element);
    ctx.setAttributeName(attributeName);
    return additionalContextInformationProvider.getDefaultValue(ctx);
  }

  @Override
  public Object clone() {
    ParentElementContext copy = (ParentElementContext) super.clone();
    WhatPossibleValuesHasAttributeContext result = new WhatPossibleValuesHasAttributeContext();
    result.copyFrom(copy);
    result.parentElement = copy.getParentElement();
    return result;
  }
}
