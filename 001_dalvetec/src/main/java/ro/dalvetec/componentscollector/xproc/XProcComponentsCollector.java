/*
 * Gathers XProc components for a requested scope from the documents the base collector has already
 * parsed, and builds the import links used to reach each resource. computeComponents picks by
 * scope: only the document at relativeTo, every parsed document, or every parsed document except
 * the one at relativeTo. The links it creates always report type 0, which XProcParserFactory turns
 * into parsers with local set to true.
 */
package ro.dalvetec.componentscollector.xproc;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.componentscollector.ComponentsCollector;
import ro.dalvetec.componentscollector.ComponentsGroupConstants;

/**
 * XProc components collector.
 * 
 */
public class XProcComponentsCollector extends ComponentsCollector<XProcDocument, XProcComponent, ImportLink> {

  /**
   * @see ro.dalvetec.componentscollector.ComponentsCollector#computeComponents(ComponentsGroupConstants, java.net.URL)
   */
  @Override
  protected List<XProcComponent> computeComponents(ComponentsGroupConstants components, URL relativeTo) {
    List<XProcComponent> docComponents = new ArrayList<XProcComponent>();
    // A null scope skips the switch, so the caller gets the empty list created just above.
    if (components != null) {
      switch (components) {
        case LOCAL_COMPONENTS: {
          XProcDocument lastComputed = findResourceComponents(relativeTo);
          // If no parsed document is found for relativeTo, the result stays empty and no error is
          // raised.
          if (lastComputed != null) {
            docComponents.addAll(lastComputed.getComponents());
          }
          break;
        }
        case ALL_COMPONENTS:
        case ALL_REFERENCEABLE_COMPONENTS:
        case ALL_REFERENCEABLE_COMPONENTS_FOR_CC: {
          for (XProcDocument doc : getResourceComponents()) {
            docComponents.addAll(doc.getComponents());
          }
          break;
        }
        case ALL_COMPONENTS_WITHOUT_CURRENT:
        case ALL_REFERENCEABLE_COMPONENTS_WITHOUT_CURRENT:
        case ALL_REFERENCEABLE_COMPONENTS_WITHOUT_CURRENT_FOR_CC:{
          for (XProcDocument doc : getResourceComponents()) {
            //Add components from other document
            if (!Equaler.verifyEquals(relativeTo, doc.getUrl())) {
              docComponents.addAll(doc.getComponents());
            }
          }
          break;
        }
      }
    }
    return docComponents;
  }

  @Override
  protected ImportLink createDirective(URL url) {
    // ImportLink.getType always returns 0, so every directive built here gives a parser with local
    // set to true.
    return new ImportLink(url);
  }

  /**
   * @see ro.dalvetec.componentscollector.ComponentsCollector#markDuplicate
   */
  @Override
  protected void markDuplicate(ImportLink directive, List<XProcDocument> siblings) {
  }
}
