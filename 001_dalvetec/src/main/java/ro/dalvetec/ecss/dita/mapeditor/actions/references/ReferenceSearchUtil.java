package ro.dalvetec.ecss.dita.mapeditor.actions.references;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.map.checker.CheckerListener;
import ro.dalvetec.ecss.dita.map.checker.ErrorLocationInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.SearchMode;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Common util methods for searching for references.
 * 
 */
public final class ReferenceSearchUtil {

  /**
   * Messages resource.
   */
  private static final Translator messages = I18nSupport.getTranslator();
  
  /**
   * Constructor.
   */
  private ReferenceSearchUtil() {
    // Throwing here also blocks instantiation through reflection, not just from outside the class.
    throw new UnsupportedOperationException(
        "Instantiation of this utility class is not allowed!");
  }

  /**
   * Add reference result.
   * 
   * @param listener Listener to report errors to.
   * @param locations Locations maps.
   * @param selectedLocations Selected locations list.
   * @param title Title.
   * @param errRefInfo Error reference info.
   * @param location Location.
   * @param linkTargets Link targets.
   * @return <code>true</code> if a result was added in search results panel.
   */
  public static boolean addReferenceResult(
      CheckerListener listener,
      Map<ErrorLocationInfo.ErrorLocation, Set<DocumentPositionedInfo>> locations,
      List<ErrorLocationInfo.ErrorLocation> selectedLocations, String title,
      DocumentPositionedInfo errRefInfo, ErrorLocationInfo.ErrorLocation location,
      Map<String, DocumentPositionedInfo> linkTargets) {
    boolean resultAdded = false;
    // With a listener, every hit goes straight to it, and neither the locations map nor the
    // results panel is touched.
    if (listener != null) {
      listener.onReferenceError(errRefInfo, location, linkTargets);
    } else {
      // The set is created before the duplicate check, so a location gets a key, possibly with an
      // empty set, as soon as any hit names it. ReferenceFinder treats a non-null entry as
      // "something was found".
      Set<DocumentPositionedInfo> referencesToLocation = 
          locations.get(location);
      if (referencesToLocation == null) {
        referencesToLocation = new LinkedHashSet<DocumentPositionedInfo>();
        locations.put(location, referencesToLocation);
      }
      // A reference already recorded under any location is dropped, so one reference is never
      // listed twice even when it matches several locations.
      if (!containsInfo(locations, errRefInfo)) {
        // Only hits for selected locations are shown in the panel now. Hits for the other
        // locations are kept in the map for a later ancestors report.
        if (selectedLocations.contains(location)) {
          // Show current result
          ApplicationContext.getInstance().addSearchReferencesResults(
              title, 
              errRefInfo, 
              true, SearchMode.REFERENCE);
          resultAdded = true;
        }
        referencesToLocation.add(errRefInfo);
      }
    }
    return resultAdded;
  }
  
  /**
   * Check if a reference information object was already added
   * to the locations map.
   * @param locations Locations map.
   * @param errRefInfo The information to check.
   * @return <code>true</code> if was added already.
   */
  private static boolean containsInfo(
      Map<ErrorLocationInfo.ErrorLocation, Set<DocumentPositionedInfo>> locations, 
      DocumentPositionedInfo errRefInfo) {
    boolean containsInfo = false;
    
    // This is a linear scan over every set. The labelled break leaves both loops on the first
    // equal match.
    search_in_locations:
    for (ErrorLocationInfo.ErrorLocation location : locations.keySet()) {
      Set<DocumentPositionedInfo> docPositions = locations.get(location);
      for (Iterator<DocumentPositionedInfo> iterator = docPositions.iterator(); iterator
          .hasNext();) {
        DocumentPositionedInfo docPositionedInfo = iterator.next();
        if (docPositionedInfo.equals(errRefInfo)) {
          containsInfo = true;
          break search_in_locations;
        }
      }
    }
    
    return containsInfo;
  }
  
  /**
   * Report no references.
   * 
   * @param map2Elements2Refs Elements to refs map 
   * @param locations Search locations
   * @param searchAncestors <code>true</code> to also search for references to
   * ancestors.
   * @param location The selected location
   */
  public static void reportNoReferences(
      Map<ErrorLocationInfo.ErrorLocation, Set<DocumentPositionedInfo>> map2Elements2Refs, 
      List<ErrorLocationInfo.ErrorLocation> locations, 
      boolean searchAncestors, 
      ErrorLocationInfo.ErrorLocation location) {
    String msg = MessageFormat.format(
        messages.getString("No_reference_found_to"), 
        location.getId());
    final String idUsed = location.getElementClass();
    // If the location has no element class value, no message is shown at all.
    if (idUsed != null) {
      // Class values are space-delimited tokens, so the surrounding spaces match the whole token
      // only. Topicrefs, searches without ancestors, and a single search location get a plain
      // message, because there is nothing further to offer.
      if (idUsed.contains(" map/topicref ")
          || !searchAncestors 
          || locations.size() <= 1) {
        ApplicationContext.getInstance().showInfoMessage(msg);
      } else {
        int confirm = ApplicationContext.getInstance().showConfirmDialog(
            msg + " " + messages.getString("Search_refs_to_ancestors"));
        if (confirm == JOptionPane.YES_OPTION) {
          // Search for refs to ancestors
          if (map2Elements2Refs.keySet().isEmpty()) {
            ApplicationContext.getInstance().showInfoMessage(
                messages.getString("No_refs_to_ancestors_found"));
          } else {
            String title = messages.getString("References_to_ancestors");
            List<DocumentPositionedInfo> list = 
                new ArrayList<DocumentPositionedInfo>();
            // Results are flattened in map key order, which is the insertion order of the
            // locations that had hits.
            for (Map.Entry<ErrorLocationInfo.ErrorLocation, Set<DocumentPositionedInfo>> entry : map2Elements2Refs
                .entrySet()) {
              list.addAll(entry.getValue());
            }
            ApplicationContext.getInstance().updateSearchReferencesResults(
                title, 
                list, 
                true);
          }
        }
      }
    }
  }
}
