package ro.dalvetec.ecss.dita.mapeditor.actions.references;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.DitaContentDetector;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.HrefInfo;
import ro.dalvetec.ecss.dita.KeyRefContext;
import ro.dalvetec.ecss.dita.cache.UrlListProvider;
import ro.dalvetec.ecss.dita.map.MasterFileContexts;
import ro.dalvetec.ecss.dita.map.checker.CheckerListener;
import ro.dalvetec.ecss.dita.map.checker.ErrorLocationInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Base reference searcher.
 */
public abstract class ReferenceSearchBase {

  /**
   * Messages resource.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  
  /**
   * Search references.
   * 
   * @param listener Listener to report errors to.
   * @param startFileURL Main map URL.
   * @param locations Locations map.
   * @param searchLocations Search locations list.
   * @param selectedLocations Selected locations list.
   * @param searchAncestors <code>true</code> to also search for references to
   * ancestors.
   */
  protected abstract void findReferences(
      CheckerListener listener, 
      URL startFileURL,
      Map<ErrorLocationInfo.ErrorLocation, Set<DocumentPositionedInfo>> locations, 
      List<ErrorLocationInfo.ErrorLocation> searchLocations,
      List<ErrorLocationInfo.ErrorLocation> selectedLocations, 
      boolean searchAncestors);
  
  /**
   * Search references to nodes.
   * 
   * @param nodesToSearch Nodes to search for.
   * @param selectedNode Node currently selected.
   * @param listener Listener to report errors to.
   */
  public void searchReferencesToNodes(AuthorNode[] nodesToSearch, AuthorNode selectedNode, 
      CheckerListener listener) {
    // The start map is resolved from the current map and all master-file context URLs. A null
    // result leads to the no-map warning.
    URL startFileURL = DitaContentDetector.findStartFileURL(
        KeyRefContext.getResolver().getCurrentMapURL(), 
        new UrlListProvider() {
          /**
           * @see ro.dalvetec.ecss.dita.cache.UrlListProvider#getUrls()
           */
          @Override
          public List<URL> getUrls() {
            return MasterFileContexts.getAllContextUrls(
                KeyRefContext.getResolver().getContextInfo());
          }
        });
    if (startFileURL != null) {
      try {
        // The linked map keeps locations in insertion order, which is the order in which ancestor
        // results are listed later.
        Map<ErrorLocationInfo.ErrorLocation, Set<DocumentPositionedInfo>> locations = 
            new LinkedHashMap<ErrorLocationInfo.ErrorLocation, Set<DocumentPositionedInfo>>();
        // Search for the selected node
        List<ErrorLocationInfo.ErrorLocation> searchLocations = 
            new ArrayList<ErrorLocationInfo.ErrorLocation>(nodesToSearch.length);
        // Only locations built from selectedNode itself go here. The other nodes are searched too,
        // but their hits are not shown directly.
        List<ErrorLocationInfo.ErrorLocation> selectedLocations = 
            new ArrayList<ErrorLocationInfo.ErrorLocation>();
        for (int i = 0; i < nodesToSearch.length; i++) {
          AuthorNode nodeAux = nodesToSearch[i];
          URL xmlBaseURL = nodeAux.getXMLBaseURL();
          if (nodeAux.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
            AuthorElement element = (AuthorElement) nodeAux;
            AttrValue classAttribute = element.getAttribute("class");
            AttrValue value = null;
            // Class values are space-delimited tokens, hence the spaces around topic/image.
            if (classAttribute != null 
                && classAttribute.getValue().contains(" topic/image ")) {
              // An image element.
              // Search for the image's id.
              value = element.getAttribute("id");
              // An image without an id, or with an empty id, gets no id location, only the href
              // location below.
              if (value != null && !value.getValue().isEmpty()) {
                // Has an id.
                // Search references.
                ErrorLocationInfo.ErrorLocation errorLocation = new ErrorLocationInfo.ErrorLocation(
                    xmlBaseURL, nodeAux); 
                searchLocations.add(errorLocation);
                if (nodeAux.equals(selectedNode)) {
                  selectedLocations.add(errorLocation);
                }
              }
              // Also add the target href, marked as an image href.
              HrefInfo hrefInfo = DitaElementUtil.getHrefInfo(nodeAux);
              if (hrefInfo != null && hrefInfo.getReferenceURL() != null) {
                // The third argument marks this location as an image href, so one image can yield
                // two search locations.
                ErrorLocationInfo.ErrorLocation errorLocation = new ErrorLocationInfo.ErrorLocation(
                    hrefInfo.getReferenceURL(),
                    nodeAux,
                    true); 
                searchLocations.add(errorLocation);
                if (nodeAux.equals(selectedNode)) {
                  selectedLocations.add(errorLocation);
                }
              }
            } else {
              ErrorLocationInfo.ErrorLocation errorLocation = new ErrorLocationInfo.ErrorLocation(
                  xmlBaseURL, nodeAux);
              searchLocations.add(errorLocation);
              if (nodeAux.equals(selectedNode)) {
                selectedLocations.add(errorLocation);
              }
            }
          } else {
            // A single non-element node aborts the whole search. Nothing is searched, and the
            // message goes to the listener or to an info dialog.
            throw new ErrorLocationInfo.LocationException(
                messages.getString("Search_for_refs_to_element_with_id"));
          }
        }
        // nodesToSearch must be non-empty, since ReferenceFinder reads the first search location.
        // Ancestor search is enabled only from this entry point.
        findReferences(listener, startFileURL, locations, searchLocations, selectedLocations, true);
      } catch (ErrorLocationInfo.LocationException ex) {
        if (listener != null) {
          listener.onFailure(
              CheckerListener.SearchOutcome.EXCEPTION_OCCURED,
              ex.getMessage());
        } else {
          ApplicationContext.getInstance().showInfoMessage(ex.getMessage());
        }
      }
    } else {
      showNoMapWarning(listener);
    }
  }
  
  /**
   * Searches for references to one element.
   * 
   * @param locations Location of the element to search for.
   * @param listener Listener to report errors to.
   */
  public void searchReferences(ErrorLocationInfo.ErrorLocation[] locations, CheckerListener listener) {
    // Unlike searchReferencesToNodes, this uses the current map URL directly, without a
    // master-file lookup. The locations array must be non-empty, because its first element becomes
    // the selected location.
    URL startFileURL = KeyRefContext.getResolver().getCurrentMapURL();
    if (startFileURL != null) {
      Map<ErrorLocationInfo.ErrorLocation, Set<DocumentPositionedInfo>> map =
          new LinkedHashMap<ErrorLocationInfo.ErrorLocation, Set<DocumentPositionedInfo>>();
      findReferences(listener, 
          startFileURL, 
          map, 
          Arrays.asList(locations), 
          Arrays.asList(locations[0]),
          false);
    } else {
      showNoMapWarning(listener);
    }
  }
  
  /**
   * Searches for references to the use-keys found at one location.
   * 
   * @param keyInfos Key information for which to search for uses of 
   * keys.
   * @param listener Listener to report errors to.
   */
  public void searchKeyReferences(KeyInfo[] keyInfos, CheckerListener listener) {
    URL startFileURL = KeyRefContext.getResolver().getCurrentMapURL();
    if (startFileURL != null) {
      Map<ErrorLocationInfo.ErrorLocation, Set<DocumentPositionedInfo>> map =
          new LinkedHashMap<ErrorLocationInfo.ErrorLocation, Set<DocumentPositionedInfo>>();
      List<ErrorLocationInfo.ErrorLocation> locations = 
          new ArrayList<ErrorLocationInfo.ErrorLocation>(keyInfos.length);
      for (int i = 0; i < keyInfos.length; i++) {
        // Each key becomes its own search location, kept in the same order as keyInfos.
        locations.add(new ErrorLocationInfo.ErrorLocation(keyInfos[i]));
      }
      // Only the first key's location is selected. Hits for the other keys are recorded but not
      // shown, and keyInfos must be non-empty.
      findReferences(listener, 
          startFileURL, 
          map, 
          locations, 
          Arrays.asList(locations.get(0)),
          false);
    } else {
      showNoMapWarning(listener);
    }
  }

  /**
   * Show no DITA map warning.
   * 
   * @param listener Listener to report errors to.
   */
  private static void showNoMapWarning(CheckerListener listener) {
    // Callers with a listener get a failure outcome instead of a dialog.
    String msg = messages.getString("No_opened_dita_map_warning");
    if (listener != null) {
      listener.onFailure(CheckerListener.SearchOutcome.NO_OPENED_DITA_MAP, msg);
    } else {
      // No DITA map
      ApplicationContext.getInstance().showInfoMessage(
          msg);
    }
  }
}
