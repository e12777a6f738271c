package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import java.net.URL;
import java.util.List;

import ro.dalvetec.ecss.conditions.ProfileConditionsSetInfoPO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DITAVALFiltersPO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DitavalReference;

/**
 * The DITAVAL filters of profiling condition sets.
 */
public interface ConditionSetFilters {

  /**
   * Adds the filter of each condition set: the DITAVAL file the set uses, else one written from its
   * conditions. A set that filters nothing adds none.
   *
   * @param systemId The filtered document: relative DITAVAL locations are resolved against it.
   * @param conditions The condition sets ({@link ProfileConditionsSetInfoPO}).
   * @param filters Where the filters are added, each described by its set's name.
   */
  public static void addFilters(String systemId, List conditions, List<DitavalReference> filters) {
    DITAVALFiltersPO ofSet = new DITAVALFiltersPO();
    ofSet.setUseCurrentConditionSet(true);
    for (Object condition : conditions) {
      ProfileConditionsSetInfoPO set = (ProfileConditionsSetInfoPO) condition;
      URL ditaval = DitavalFiltersResolver.resolve(systemId, ofSet, set).getDitavalUrl();
      if (ditaval != null) {
        filters.add(new DitavalReference(ditaval.toExternalForm(), systemId, set.getConditionSetName()));
      }
    }
  }
}
