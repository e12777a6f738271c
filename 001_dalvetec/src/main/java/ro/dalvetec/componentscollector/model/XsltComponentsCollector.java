/*
 * Builds the flat list of XSLT component descriptors for a group constant from the component
 * documents gathered by the generic collector. The three "all" groups and their three "without
 * current" variants are each handled alike, with no referenceable filtering. LOCAL_COMPONENTS
 * reads only the document found for the current URL.
 */
package ro.dalvetec.componentscollector.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.componentscollector.ComponentsCollector;
import ro.dalvetec.componentscollector.ComponentsGroupConstants;

public class XsltComponentsCollector extends ComponentsCollector<ComponentDocument, ComponentDescriptor, ComponentLocation>{
  @Override
  protected List<ComponentDescriptor> computeComponents(ComponentsGroupConstants constant, URL currtentURL) {
    List<ComponentDescriptor> components = new ArrayList<ComponentDescriptor>();
    // A null constant, or any constant the switch does not match, yields an empty list.
    if (constant != null) {
      switch (constant) {
        case ALL_COMPONENTS:
        case ALL_REFERENCEABLE_COMPONENTS:
        case ALL_REFERENCEABLE_COMPONENTS_FOR_CC:
          Collection<ComponentDocument> componentDocuments = getResourceComponents();
          for (ComponentDocument componentDocument : componentDocuments) {
            components.addAll(componentDocument.getComponents());
          }
          break;
        case ALL_COMPONENTS_WITHOUT_CURRENT:
        case ALL_REFERENCEABLE_COMPONENTS_WITHOUT_CURRENT:
        case ALL_REFERENCEABLE_COMPONENTS_WITHOUT_CURRENT_FOR_CC:
          componentDocuments = getResourceComponents();
          for (ComponentDocument componentDocument : componentDocuments) {
            // Documents are compared by URL through Equaler, so only the document whose URL
            // matches the current one is skipped.
            if (!Equaler.verifyEquals(currtentURL, componentDocument.getUrl())) {
              components.addAll(componentDocument.getComponents());
            }
          }
          break;
        case LOCAL_COMPONENTS:
          // If no document was collected for the current URL, the result stays empty.
          ComponentDocument componentDocument = findResourceComponents(currtentURL);
          if (componentDocument != null) {
            components.addAll(componentDocument.getComponents());
          }
          break;
      }
    }
    
    return components;
  }

  @Override
  protected ComponentLocation createDirective(URL url) {
    // Each directive made from a URL gets kind 0.
    return new ComponentLocation(url, 0);
  }

  @Override
  protected void markDuplicate(ComponentLocation directive, List<ComponentDocument> componentDocuments) {
  }
}
