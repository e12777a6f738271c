package ro.dalvetec.componentscollector.schema;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.componentscollector.ComponentsCollector;
import ro.dalvetec.componentscollector.ComponentsGroupConstants;
import ro.dalvetec.exml.editor.MimeTypeUtil;

/**
 * Collects the components of XML schemas and of the documents they reference.
 */
public class SchemaComponentsCollector extends ComponentsCollector<SchemaDocument, SchemaComponent, SchemaReference> {
	
  private static final Logger logger3 = LoggerFactory.getLogger(SchemaComponentsCollector.class.getName());
  
  /**
   * Groups and notations are removed after the base class builds the list, so that list must
   * support Iterator.remove.
   */
  @Override
  public List<SchemaComponent> getComponents(ComponentsGroupConstants constant, URL currentURL) {
    List<SchemaComponent> components = super.getComponents(constant, currentURL);
    for (Iterator<SchemaComponent> iterator = components.iterator(); iterator.hasNext();) {
      SchemaComponent component = iterator.next();
      if (component.getComponentType() == ComponentKind.GROUP || component.getComponentType() == ComponentKind.NOTATION) {
        // Global groups and notations are left out.
        iterator.remove();
      }
    }
    return components;
  }

  @Override
  protected List<SchemaComponent> computeComponents(ComponentsGroupConstants constant, URL currentURL) {
    List<SchemaComponent> components = new ArrayList<SchemaComponent>();
    // This may be null when the current URL was not collected, and then the accepted namespaces
    // stay empty.
    SchemaDocument schemaComponents = findResourceComponents(currentURL);
    if (constant != null) {
      
      // Computed once and shared by every case below.
      List<String> acceptedNamespaces = getAcceptedNamespaces(schemaComponents);
      List<String> topMostImportedNamespaces = null;
      if (schemaComponents != null) {
        topMostImportedNamespaces = schemaComponents.getImportedNamespaces();
      }
      
      // The _FOR_CC cases also take the namespaces imported by the current document, through
      // collectReferenceableComponents.
      switch (constant) {
      case ALL_COMPONENTS:
        Collection<SchemaDocument> values = getResourceComponents();
        for (SchemaDocument schemaDocument : values) {
          components.addAll(collectDocumentComponents(schemaDocument, acceptedNamespaces, false));
        }
        break;
      case ALL_COMPONENTS_WITHOUT_CURRENT:
        values = getResourceComponents();
        for (SchemaDocument schemaDocument : values) {
          if (!Equaler.verifyEquals(currentURL, schemaDocument.getUrl())) {
            components.addAll(collectDocumentComponents(schemaDocument, acceptedNamespaces, false));
          }
        }
        break;
      case ALL_REFERENCEABLE_COMPONENTS_WITHOUT_CURRENT:
        values = getResourceComponents();
        for (SchemaDocument schemaDocument : values) {
          if (!Equaler.verifyEquals(currentURL, schemaDocument.getUrl())) {
           components.addAll(collectDocumentComponents(schemaDocument, acceptedNamespaces, true));
          }
        }
        break;
      case ALL_REFERENCEABLE_COMPONENTS:
        values = getResourceComponents();
        for (SchemaDocument schemaDocument : values) {
          components.addAll(collectDocumentComponents(schemaDocument, acceptedNamespaces, true));
        }
        break;
      case ALL_REFERENCEABLE_COMPONENTS_FOR_CC:
        values = getResourceComponents();
        for (SchemaDocument schemaDocument : values) {
          components.addAll(collectReferenceableComponents(schemaDocument, acceptedNamespaces, topMostImportedNamespaces));
        }
        break;
        
      case ALL_REFERENCEABLE_COMPONENTS_WITHOUT_CURRENT_FOR_CC:
        values = getResourceComponents();
        for (SchemaDocument schemaDocument : values) {
          if (!Equaler.verifyEquals(currentURL, schemaDocument.getUrl())) {
           components.addAll(collectReferenceableComponents(schemaDocument, acceptedNamespaces, topMostImportedNamespaces));
          }
        }
        break;
        
      case LOCAL_COMPONENTS:
        if (schemaComponents != null) {
          components.addAll(collectDocumentComponents(schemaComponents, acceptedNamespaces, false));
        }
        break;
      }
    }

    return components;
  }
	
  /**
   * Collect all the components from a document that have namespaces in the given <code>acceptedNamespaces</code> list.
   * 
   * @param schemaComponents The components collected from a document.
   * @param acceptedNamespaces The list of accepted namespaces.
   * @param referenceable Return only the components that are being referenced by the top namespace.
   * 
   * @return The list of components that have namespaces in the <code>acceptedNamespaces</code> list.
   */
	private List<SchemaComponent> collectDocumentComponents(
	    SchemaDocument schemaComponents, List<String> acceptedNamespaces, boolean referenceable) {
    // The single-namespace branch returns the document's own list when its namespace is accepted,
    // and clones flagged external otherwise.
    List<SchemaComponent> components = Collections.emptyList();
    List<SchemaComponent> initialCompList = schemaComponents.getComponents();
    
    if (initialCompList != null && initialCompList.size() > 0) {
      List<String> importedNamespaces = schemaComponents.getImportedNamespaces();
      
      if (importedNamespaces != null) {
        // The document has imported namespaces: the components are cloned for each of them.
        List<SchemaComponent> localComponents = new ArrayList<SchemaComponent>(initialCompList.size());
        
        for (String impNS : importedNamespaces) {
          // Each component is cloned once per imported namespace, so 3 components and 2 namespaces
          // give 6 entries. With referenceable set, namespaces that are not accepted are skipped,
          // and otherwise their clones are marked external.
          boolean isAccepted = acceptedNamespaces.contains(impNS);
          if (!isAccepted && referenceable) {
            continue;
          }
          // Replace the target namespace with the imported one.
          for (SchemaComponent comp : initialCompList) {
            SchemaComponent cloned = (SchemaComponent) comp.clone();
            cloned.setNamespace(impNS);
            if (!isAccepted) {
              // Make the component external.
              cloned.setExternal(true);
            }
            localComponents.add(cloned);
          }
        }
        components = localComponents;
      } else {
        // Has a normal single target namespace. 
        String targetNS = schemaComponents.getTargetNamespace();
        boolean isAccepted = acceptedNamespaces.contains(targetNS);
        // Foreign components are kept and flagged external, or dropped when only referenceable
        // ones are requested.
        if (isAccepted || !referenceable) {
          if (!isAccepted) {
            // Make the components external.
            List<SchemaComponent> externalComponents = new ArrayList<SchemaComponent>(initialCompList.size());
            for (SchemaComponent schemaComponent : initialCompList) {
              SchemaComponent cloned = (SchemaComponent) schemaComponent.clone();
              cloned.setExternal(true);
              externalComponents.add(cloned);
            }
            components = externalComponents;
          } else {
            components = initialCompList;
          }
        }
      }
    }
    // This also runs on the empty list, where it has no effect.
    applyBaseUrl(components, schemaComponents.getCollectedFrom());
    
    if (logger3.isDebugEnabled()) {
      logger3.info("All components for:" + schemaComponents.getUrl() 
          + "  no: " + components.size() + " accepted ns: " + acceptedNamespaces);
    }
    return components;
	}

  /**
   * Fix the systemID for each component to the URL path relative to the current document.
   * @param components The list of components to update.
   * @param collectFromList The URLs of all collected files by this document, so probable including the location.
   */
  private void applyBaseUrl(List<SchemaComponent> components, List<String> collectFromList) {
    // Only the first collected-from URI is used. If it cannot be parsed, the system IDs are left
    // unchanged.
    if (collectFromList.size() > 0) {
      try {
        URL URL = new URL(collectFromList.get(0));
        for (SchemaComponent schemaComponent : components) {
          schemaComponent.setRelativeSystemId(URL);
        }
      } catch (MalformedURLException e) {
        // Can be left empty.
      }
    }
  }

  /**
   * Get the list of all components from the current document regardless of whether they are referenced from or into the current namespace.
   * @param schemaComponents The document.
   * @param acceptedNamespaces The current list of accepted namespaces.
   * @param rootImportedNamespaces Namespace for WSDL or XSD that include other schemas.
   * @return The list of components referenceable from this document.
   */
  private List<SchemaComponent> collectReferenceableComponents(
      SchemaDocument schemaComponents, List<String> acceptedNamespaces, List<String> rootImportedNamespaces) {
    // When the current document imports no namespaces, this falls back to referenceable
    // collectDocumentComponents.
    List<SchemaComponent> all = new ArrayList<SchemaComponent>();
    if(rootImportedNamespaces != null) {
      List<SchemaComponent> initialCompList = schemaComponents.getComponents();
      List<String> importedNamespaces = schemaComponents.getImportedNamespaces();
      if (importedNamespaces != null) {
        // Can be a WSDL that imports other namespaces.
        boolean isAccepted = false;
        // A single accepted imported namespace lets the whole component list through unchanged.
        for (String impNS : importedNamespaces) {
          if (acceptedNamespaces.contains(impNS)) {
            isAccepted = true;
            break;
          }
        }
        
        if (isAccepted) {
          all = initialCompList;
        }
      } else {
        String targetNS = schemaComponents.getTargetNamespace();
        boolean isAccepted = acceptedNamespaces.contains(targetNS);
        if (isAccepted) {
          // For a namespace the current document imports, clones with an empty namespace are
          // returned and the stored components are left untouched.
          if (rootImportedNamespaces.contains(targetNS)) {
            // The targetNS is included by the root WSDL.
            for (SchemaComponent comp : initialCompList) {
              SchemaComponent cloned = (SchemaComponent) comp.clone();
              cloned.setNamespace("");
              all.add(cloned);
            }
          } else {
            all = initialCompList;
          }
        }
      }
      applyBaseUrl(all, schemaComponents.getCollectedFrom());
    } else {
      all = collectDocumentComponents(schemaComponents, acceptedNamespaces, true);
    }
    return all;
  }
   
  /**
   * Get the namespaces currently accepted for a schema component.
   * 
   * @return The list of namespaces.
   */
  private List<String> getAcceptedNamespaces(SchemaDocument schemaComponents) {
    // The current document's imported namespaces replace its target namespace, and then each
    // kind-0 directive adds its namespace. The list may hold duplicates or null.
    List<String> acceptedNamespaces = new ArrayList<String>();
    if (schemaComponents != null) {
      String targetNamespace = schemaComponents.getTargetNamespace();
      
      List<String> importedNS = schemaComponents.getImportedNamespaces();
      if (importedNS != null) {
        // Documents with imported namespaces accept those instead of the target namespace.
        acceptedNamespaces.addAll(importedNS);
      } else {
        acceptedNamespaces.add(targetNamespace);
      }
      
      List<SchemaReference> directives = schemaComponents.getDirectives();
      for (SchemaReference includeSchemaDef : directives) {
        if (includeSchemaDef.getType() != 0) {
          // Only references of kind 0 contribute their namespace.
          continue;
        }
        
        String namespace = includeSchemaDef.getNamespace();
        URL schemaURL = includeSchemaDef.getURL();
        // For a WSDL reference, the referenced document's target namespace replaces the
        // directive's namespace if that document was collected.
        if ("text/wsdl".equals(MimeTypeUtil.getMimeType(schemaURL))) {
          // For WSDL references use the target namespace of the collected document.
          SchemaDocument includedComponents = findResourceComponents(schemaURL);
          if (includedComponents != null) {
            namespace = includedComponents.getTargetNamespace();
          }
        }
        acceptedNamespaces.add(namespace);
      }
      
      if (logger3.isDebugEnabled()) {
        logger3.debug("Accepted namespaces: " + acceptedNamespaces);
      }
    }

    return acceptedNamespaces;
  }

  /**
   * A directive built from a URL alone has no namespace and kind 0.
   */
  @Override
  protected SchemaReference createDirective(URL currentURL) {
    return new SchemaReference(currentURL, null, 0);
  }

  @Override
  protected void markDuplicate(SchemaReference directive, List<SchemaDocument> componentDocuments) {
    // Only kinds 1, 3 and 4 propagate their namespace. The start URL is marked as processed first,
    // so it is never revisited.
    if (directive.getType() == 1
        || directive.getType() == 3
        || directive.getType() == 4) {
      List<URL> processedList = new ArrayList<URL>();
      processedList.add(directive.getURL());
      propagateNamespace(directive.getURL(), directive.getNamespace(), componentDocuments, processedList);
    }
  }
  
  /**
   * Propagate the namespace to all schemas included or imported with no target namespace.
   * This propagates the namespace down-top.
   * 
   * @param schemaURL The URL of the current processed schema.
   * @param schemaLocation The namespace to propagate.
   * @param componentDocuments All collected components.
   * @param processedList The list of processed URLs, so we can avoid looping.
   */
  private void propagateNamespace(
      URL schemaURL, 
      String schemaLocation,
      List<SchemaDocument> componentDocuments,
      List<URL> processedList) {
    
    SchemaDocument document = null;
    for (SchemaDocument schemaDocument : componentDocuments) {
      if (Equaler.verifyEquals(schemaDocument.getUrl(), schemaURL)) {
        document = schemaDocument;
        break;
      }
    }

    if (document != null) {
      String docTargetNS =document.getTargetNamespace();
      // Only documents whose target namespace is empty, not null, take on the namespace and pass
      // it on through their non-kind-0 directives.
      if(docTargetNS != null && docTargetNS.length() == 0) {
        document.addImportedNamespace(schemaLocation);
        List<SchemaReference> documentRefs = document.getDirectives();
        for (SchemaReference directive : documentRefs) {
          if (directive.getType() != 0) {
            // Checking processedList stops endless recursion between documents that reference each
            // other.
            if (!containsUrl2(directive.getURL(), processedList)) {
              processedList.add(directive.getURL());
              propagateNamespace(
                  directive.getURL(),
                  schemaLocation,
                  componentDocuments,
                  processedList);
            }
          }
        }
      }
    }
  }

  /**
   * Linear scan with Equaler that returns true on the first match.
   */
  private boolean containsUrl2(URL url, List<URL> processedList) {
    boolean contains = false;
    for (URL purl: processedList) {
      if (Equaler.verifyEquals(purl, url)) {
        return true;
      }
    }
    return contains;
  }
  
}
