/*
 * Builds a ReferenceDocument for any referenced resource from only its system id and the timestamp
 * ApplicationContext holds for it, without reading the content.
 */
package ro.dalvetec.exml.modules.dita.reference;

import javax.xml.transform.URIResolver;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.modules.graph.ModuleException;
import ro.dalvetec.exml.modules.graph.ModuleFactory;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleOptions;
import ro.dalvetec.exml.modules.graph.ModuleSource;

public class ReferenceDocumentFactory implements ModuleFactory {

  @Override
  public ModuleNode createNode(final ModuleSource source, ModuleOptions options)
      throws ModuleException {
    
    String systemID = source.getSystemId();
    return new ReferenceDocument(systemID, ApplicationContext.getInstance().getTimeStamp(systemID));
  }

  /**
   * Ignored, since createNode never resolves URIs.
   */
  @Override
  public void setURIResolver(URIResolver resolver) {
  }

}
