/*
 * Defines the lookups content completion makes against a schema held by external APIs; most take a
 * CCContext describing the position, getRootElements takes none, and update hands over schema text
 * with its system ID, resolver and options.
 */
package ro.dalvetec.contentcompletion.external.api;

import java.io.Reader;
import java.util.List;
import java.util.Map;

import javax.xml.transform.URIResolver;

import ro.dalvetec.contentcompletion.external.api.context.CCContext;

/**
 * An interface for providing access to a XML schema managed with external APIs.
 * 
 *
 */
public interface ExternalSchemaManager {


  public List<CCElement> getElements(CCContext context);

  public List<CCAttribute> getAttributes(CCContext context);

  public List<CCValue> getAttributeValues(CCContext context);

  public List<CCElement> getRootElements();

  public CCAttribute getAttribute(CCContext context);
  
  public CCElement getElement(CCContext context);

  public void update(Reader reader, String systemID, URIResolver uriResolver, Map<String, String> optionsStorage);

}
