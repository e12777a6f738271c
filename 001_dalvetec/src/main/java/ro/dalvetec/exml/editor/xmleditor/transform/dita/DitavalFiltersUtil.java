package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import ro.dalvetec.ecss.conditions.ProfileConditionsSetInfoPO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DITAVALFiltersPO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DitavalFilters;

/**
 * Creates the DITAVAL filters a document is shown or published with.
 */
public final class DitavalFiltersUtil {

  /**
   * Private constructor: static methods only.
   */
  private DitavalFiltersUtil() {
  }

  /**
   * Creates the filters of a document: the DITAVAL file of the condition set, or one written from
   * its conditions.
   *
   * @param systemId The system ID of the document, may be <code>null</code>.
   * @param filters The filter settings.
   * @param conditionsSetInfo The current condition set, may be <code>null</code>.
   * @return The filters; their file URL is <code>null</code> when nothing filters.
   * @see DitavalFiltersResolver#resolve(String, DITAVALFiltersPO, ProfileConditionsSetInfoPO)
   */
  public static DitavalFilters createFilters(String systemId, DITAVALFiltersPO filters,
      ProfileConditionsSetInfoPO conditionsSetInfo) {
    return DitavalFiltersResolver.resolve(systemId, filters, conditionsSetInfo);
  }
}
