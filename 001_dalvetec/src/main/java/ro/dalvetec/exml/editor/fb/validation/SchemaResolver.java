/*
 * Resolves entities for a Xerces parser, first through the inherited catalog lookup and, when that
 * yields nothing, from a list of SchemaSource objects given at construction. A literal system ID
 * is read as an index into that list. Without one, the namespace picks the first source that is
 * neither used nor invalid. The chosen source's character stream feeds the returned input source,
 * and the source is flagged used so later namespace lookups skip it.
 */
package ro.dalvetec.exml.editor.fb.validation;

import java.io.IOException;
import java.util.List;

import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.xml.catalogresolver.DefaultCatalogResolver;

public class SchemaResolver extends DefaultCatalogResolver {
	private static final Logger log = LoggerFactory.getLogger(SchemaResolver.class.getName());
  /**
   * Elements are cast to SchemaSource, and the list's order fixes which index each source answers
   * to.
   */
  private List schemaSources;
  
  public SchemaResolver(List schemaSources) {
  	super();
  	this.schemaSources = schemaSources;
  }
  
  
  @Override
  public XMLInputSource resolveEntity(XMLResourceIdentifier identifier) throws XNIException, IOException {
  	XMLInputSource result = super.resolveEntity(identifier);

  	if (result == null) {
  		if(log.isDebugEnabled()){
  			log.debug("Trying to solve NS:" + identifier.getNamespace() + 
  					" with Sys ID:" + identifier.getLiteralSystemId());
  		}
      String namespace = identifier.getNamespace();
      String systemID = identifier.getLiteralSystemId();
      
      // The index path ignores the used and invalid flags; a system ID that is not a number is
      // logged at debug level and leaves the result null.
      if (systemID != null) {
      	int idx;
				try {
					idx = NumberParserUtil.parseInt(systemID);
	      	SchemaSource ss = (SchemaSource)schemaSources.get(idx);
	      	result = new XMLInputSource(identifier.getPublicId(), identifier.getExpandedSystemId(),
	            identifier.getBaseSystemId());
	      	result.setCharacterStream(ss.getCharacterStream());
	      	if(log.isDebugEnabled()){
	      		log.debug("Solved Common schema to individual one:" + IOUtil.read(ss.getCharacterStream()));
	      	}
	      	ss.setUsed(true);
				} catch (ro.dalvetec.basic.util.NumberFormatException e) {
					if(log.isDebugEnabled()) log.debug(e.getMessage(), e);
				}
      } else {
        // The loop stops at the first match, so when several sources share a namespace, each
        // lookup claims the next unused one in list order.
        for (int i = 0; i < schemaSources.size(); i++) {
          SchemaSource schemaSource = (SchemaSource)schemaSources.get(i);
          if (!schemaSource.isUsed() && !schemaSource.isInvalid() && Equaler.verifyEquals(namespace, schemaSource.getNamespace())) {
          	result = new XMLInputSource(identifier.getPublicId(), identifier.getExpandedSystemId(),
                identifier.getBaseSystemId());
          	result.setCharacterStream(schemaSource.getCharacterStream());
          	if(log.isDebugEnabled()){
          		log.debug("Solved NS to:" + IOUtil.read(schemaSource.getCharacterStream()));
          	}
            schemaSource.setUsed(true);
            break;
          }
        }
      }
    }  
  	return result; 
  }

}
