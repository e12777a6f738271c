/*
 * Resolves entities for the Xerces XNI parser through several steps, stopping at the first one
 * that yields a source. For schema descriptions, the resource URI resolver is tried on the system
 * ID first. Next comes the wrapped SAX entity resolver, which schemas reach only when an option
 * allows it. Last, for schema imports and only when another option is on, the namespace is
 * resolved as a URI. The result may be passed through CatalogResolverFactory.correctInputSource
 * and is then copied into an XMLInputSource. A null identifier, no match or any exception gives
 * null.
 */
package ro.dalvetec.xml.catalogresolver;

import java.io.IOException;

import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.grammars.XMLSchemaDescription;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import ro.dalvetec.exml.options.Options;

public class CatalogXMLEntityResolver implements XMLEntityResolver {

  private static final Logger LOG = LoggerFactory.getLogger(CatalogXMLEntityResolver.class.getName());
  /**
   * Whether the resolved input source is passed through CatalogResolverFactory.correctInputSource.
   */
  private final boolean applyCorrection;

  /**
   * The resolver for public and system IDs. When it is a CatalogEntityResolver2, it is called
   * without user messages.
   */
  private final EntityResolver entityResolver;
  
  public EntityResolver getEntityResolver() {
    return entityResolver;
  }
  
  public CatalogXMLEntityResolver(EntityResolver entityResolver, boolean applyCorrection) {
    this.entityResolver = entityResolver;
    this.applyCorrection = applyCorrection;
  }
  
  @Override
  public XMLInputSource resolveEntity(XMLResourceIdentifier resourceIdentifier) throws XNIException,
      IOException {
    try {
      if (resourceIdentifier == null) {
        return null;
      }
      InputSource src = null;
  
      // The expanded system ID is used for every lookup below and for the correction step.
      String systemId = resourceIdentifier.getExpandedSystemId();
      boolean xmlSchemaDescription = resourceIdentifier instanceof XMLSchemaDescription;
      if (xmlSchemaDescription && systemId != null) {
        // Use resource URI resolver first
        String resolvedSystemId = CatalogResolverFactory.getResourceURIResolver().resolveURI(systemId, null);
        if(resolvedSystemId != null) {
          src = new InputSource();
          src.setSystemId(resolvedSystemId);
        }
      }
  
      // For example, a schema include with the system-mappings option off skips this step, so only
      // the resource URI and namespace steps can resolve it. A DTD with neither a public nor a
      // system ID also skips it.
      if (src == null &&
          (!xmlSchemaDescription ||
              Options.getInstance().getBooleanProperty(
                  "resolve.schema.locations.also.through.system.mappings")) &&
                  (resourceIdentifier.getPublicId() != null || systemId != null)) {

        if (entityResolver instanceof CatalogEntityResolver2){
          src = ((CatalogEntityResolver2) entityResolver).resolveCatalogEntity(
              resourceIdentifier.getPublicId(), 
              systemId, false); 
        } else {
          src = entityResolver.resolveEntity(resourceIdentifier.getPublicId(), systemId);
        }
      }
      
      // This applies only to the xs:import context of schema descriptions, where the namespace
      // itself may map to a schema location.
      if (src == null && resourceIdentifier instanceof XMLSchemaDescription
          && ((XMLSchemaDescription)resourceIdentifier).getContextType() == XMLSchemaDescription.CONTEXT_IMPORT
          && Options.getInstance().getBooleanProperty(
              "process.namespaces.through.uri.mapping.for.xml.schema")) {
        // Try to resolve the namespace as a system URI.
        String namespaceURI = resourceIdentifier.getNamespace();
        if (namespaceURI != null) {
          if (LOG.isDebugEnabled()) {
            LOG.debug("Trying to resolve the namespace as a system ID: " + namespaceURI);
          }
          String resolvedNamespaceURI = CatalogResolverFactory.getResourceURIResolver().resolveURI(namespaceURI, null);
          if (resolvedNamespaceURI != null) {
            src = new InputSource();
            src.setSystemId(resolvedNamespaceURI);
          }
        }
      }
      boolean useLiteral = false;
      if (applyCorrection) {
        // useLiteral becomes true only when correction made a source out of nothing and that
        // source carries a character stream.
        boolean srcWasNull = src == null;
        src = CatalogResolverFactory.correctInputSource(src, systemId);
        useLiteral =  srcWasNull && src != null && src.getCharacterStream() != null;
      } 
      if (src == null) {
        return null;
      } else {
        // The base system ID is left null here. It is set below only in the literal case.
        XMLInputSource xmlSrc = new XMLInputSource(src.getPublicId(), src.getSystemId(), null);
        // Both the literal and the base system ID must be present. Otherwise the corrected
        // source's system ID is kept.
        if (useLiteral && resourceIdentifier.getLiteralSystemId() != null) {
          if (resourceIdentifier.getBaseSystemId() != null) {
            xmlSrc.setBaseSystemId(resourceIdentifier.getBaseSystemId());
            xmlSrc.setSystemId(resourceIdentifier.getLiteralSystemId());
          }
        }
        // The streams and encoding are copied as well, so that content already supplied by a
        // resolver or by the correction reaches the parser along with the IDs.
        xmlSrc.setByteStream(src.getByteStream());
        xmlSrc.setCharacterStream(src.getCharacterStream());
        xmlSrc.setEncoding(src.getEncoding());
        
        return xmlSrc;
      }
    } catch(Exception e) {
      // Any exception defaults to returning null; it is logged only in debug.
      if(LOG.isDebugEnabled()) {
        LOG.debug("Got exception trying to resolve: " + resourceIdentifier, e);
      }
      return null;
    }
  }

}
