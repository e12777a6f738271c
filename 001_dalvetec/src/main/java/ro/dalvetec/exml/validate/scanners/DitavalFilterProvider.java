package ro.dalvetec.exml.validate.scanners;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.ecss.conditions.ProfileConditions;
import ro.dalvetec.ecss.conditions.ProfileConditionsSetInfoPO;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitavalUrlHelper;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.scenario.ScenarioAssociation;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformScenarioManager;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.DITAScenario;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.DitavalFiltersResolver;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DITAVALFiltersPO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DitavalFilters;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DitavalReference;

/**
 * Gives the DITAVAL filters a DITA map check can be run with, from the profiling options: the
 * filter of the condition set applied to the map, the condition sets of DITA and the filters of the
 * DITA transformation scenarios associated with the map.
 */
public class DitavalFilterProvider {

  /**
   * The filter of the condition set applied now.
   *
   * @param mapUrl The checked map.
   * @param contextUrl The document the applied set is looked up for, <code>null</code> for the
   * set applied to DITA documents.
   * @return The filter, <code>null</code> when no condition set is applied.
   */
  public DitavalReference getCurrentFilter(URL mapUrl, URL contextUrl) {
    URL ditaval = DitavalUrlHelper.getDitavalUrl(contextUrl);
    return ditaval != null
        ? new DitavalReference(ditaval.toExternalForm(), mapUrl.toExternalForm(),
            ProfileConditions.findAppliedConditionSetName("DITA", contextUrl))
        : null;
  }

  /**
   * @return The condition sets of the DITA document type, empty when there is none.
   */
  public List<ProfileConditionsSetInfoPO> getConditionSets() {
    return ProfileConditions.getConditionSetsForDocumentType(DitaElementUtil.getCurrentDocumentType());
  }

  /**
   * The filters of the DITA scenarios associated with a map: the DITAVAL file of the condition set
   * each applies (the one applied now when it uses the current set), or one written from its
   * conditions.
   *
   * @param mapUrl The checked map.
   * @param contextUrl The document the current set is looked up for, <code>null</code> for the
   * set applied to DITA documents.
   * @return The filters, empty when no scenario with filters is associated.
   */
  public List<DitavalReference> getScenarioFilters(URL mapUrl, URL contextUrl) {
    List<DitavalReference> filters = new ArrayList<>();
    for (Object entry : TransformScenarioManager.getInstance().getAssociationEntries()) {
      ScenarioAssociation association = (ScenarioAssociation) entry;
      if (association.getUrl() == null || !association.getUrl().toExternalForm().equals(mapUrl.toExternalForm())) {
        continue;
      }
      for (BaseScenario scenario : association.getScenarios()) {
        DITAVALFiltersPO scenarioFilters = scenario instanceof DITAScenario
            ? ((DITAScenario) scenario).getFilters() : null;
        if (scenarioFilters != null) {
          String setName = scenarioFilters.useCurrentConditionSet()
              ? ProfileConditions.findAppliedConditionSetName("DITA", contextUrl)
              : scenarioFilters.getAppliedConditionSet();
          ProfileConditionsSetInfoPO set = setName != null ? ProfileConditions.findConditionSetByName(setName) : null;
          DITAVALFiltersPO ofSet = new DITAVALFiltersPO();
          ofSet.setUseCurrentConditionSet(true);
          DitavalFilters resolved = DitavalFiltersResolver.resolve(mapUrl.toExternalForm(), ofSet, set);
          if (resolved.getDitavalUrl() != null) {
            filters.add(new DitavalReference(resolved.getDitavalUrl().toExternalForm(),
                mapUrl.toExternalForm(), scenario.getName()));
          }
        }
      }
    }
    return filters;
  }
}
