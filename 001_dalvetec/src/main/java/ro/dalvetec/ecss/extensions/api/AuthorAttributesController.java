package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * Controller for setting element attributes.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public interface AuthorAttributesController {

  /**
   * Sets the attribute value on the given element.
   * 
   * @param name The attribute name.
   * @param value The attribute value.
   * @param element The element to set the attribute on.
   */
  public void setAttribute(String name, AttrValue value, AuthorElement element);
  
}
