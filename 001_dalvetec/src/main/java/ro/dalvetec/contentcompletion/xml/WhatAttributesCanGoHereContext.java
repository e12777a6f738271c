package ro.dalvetec.contentcompletion.xml;

/**
 * The context of a request for the attributes allowed on the parent element.
 */
public class WhatAttributesCanGoHereContext extends ParentElementContext {

  @Override
  public Object clone() {
    ParentElementContext copy = (ParentElementContext) super.clone();
    WhatAttributesCanGoHereContext result = new WhatAttributesCanGoHereContext();
    result.copyFrom(copy);
    result.parentElement = copy.getParentElement();
    return result;
  }
}
