package ro.dalvetec.ecss.dita.mapeditor.renderer;

import java.net.URL;

import ro.dalvetec.ecss.conditions.ProfileConditions;
import ro.dalvetec.ecss.conditions.ProfileConditionsSetInfoPO;
import ro.dalvetec.ecss.dita.map.checker.condition.DitavalFilter;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.DitavalFiltersResolver;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DITAVALFiltersPO;

/**
 * Static helpers that find the DITAVAL file from the condition set applied to a document.
 */
public final class DitavalUrlHelper {
  /**
   * Private constructor - this is an utility class
   */
  private DitavalUrlHelper() {
  }

  /**
   * Create an ElementFilter for the map.
   *
   * @param scopeProvider The key scope provider.
   * @param url The URL of the current opened document. Used to find the DITAVAL file.
   * @return an ElementFilter to filter the map according to the DITAVAL File, or null
   */
  public static ElementFilter createFilteredMap(KeyScopeProvider scopeProvider, URL url) {
    // This stays null when no DITAVAL file is found, so the caller gets no filter rather than one
    // that matches nothing.
    ElementFilter result = null;
    URL ditaValUrl = getDitavalUrl(url);
    if (ditaValUrl != null) {
      result = new DitavalFilter(scopeProvider, ditaValUrl, null, false, false, true);
    }
    return result;
  }

  /**
   * Return the DITAVAL file used for a given opened XML, from the DITA options
   * @param url The XML document URL
   * @return URL of the proper Ditaval file
   */
  public static URL getDitavalUrl(URL url) {
    // Null when no DITA condition set is applied to the document. In that case the method returns
    // null without resolving anything.
    String conditionsName = ProfileConditions.findAppliedConditionSetName("DITA", url);
    ProfileConditionsSetInfoPO condition = null;
    if (conditionsName != null) {
      condition = ProfileConditions.findConditionSetByName(conditionsName);
    }
    if (condition != null) {
      DITAVALFiltersPO fileForRes = new DITAVALFiltersPO();
      fileForRes.setUseCurrentConditionSet(true);
      // A null document URL is passed on to the resolver as a null string.
      return DitavalFiltersResolver.resolve(
              url != null ? url.toExternalForm() : null,
              fileForRes,
              condition).getDitavalUrl();
    } else {
      //There is no condition set used in the document
      return null;
    }
  }
}
