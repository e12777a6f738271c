package ro.dalvetec.ecss.extensions.api.webapp.attributes;

import java.util.List;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * Interface for allowing access to all possible attributes or values.
 * 
 */
@API(type=APIType.NOT_EXTENDABLE, src=SourceType.PUBLIC)
public interface AttributesManager {
  /**
   * Get all possible attributes that can appear on a given node.
   * 
   * @param parentElement The parent element.
   * @return All possible (allowed) attributes. 
   */
  public List<CIAttribute> getAllAttributes(AuthorElement parentElement);
  
  /**
   * Get the possible values for an attribute.
   * 
   * @param parentElement The parent element.
   * @param attribute The attribute.
   * @return The possible values.
   */
  public List<CIValue> getPossibleCIValues(AuthorElement parentElement, CIAttribute attribute);
}
