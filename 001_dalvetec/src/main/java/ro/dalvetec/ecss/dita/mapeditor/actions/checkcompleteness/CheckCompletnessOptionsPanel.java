package ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.conditions.ProfileConditions;
import ro.dalvetec.ecss.conditions.ProfileConditionsProvider;
import ro.dalvetec.ecss.conditions.ProfileConditionsSetInfoPO;
import ro.dalvetec.ecss.conditions.ProfileConditionsSetManager;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.KeyRefContext;
import ro.dalvetec.ecss.dita.map.checker.CheckerOptions;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.DITAScenario;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DITAVALFiltersPO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.FilterInfo;
import ro.dalvetec.exml.options.Options;

/**
 * The options panel of the DITA map completeness check dialog: the completeness options, kept
 * and restored as {@link CheckCompletnessOptionsPO}, and turned into the options of the map
 * checker.
 */
public class CheckCompletnessOptionsPanel extends CompletenessOptionsPanel {
  /** The logger. */
  private static final Logger logger = LoggerFactory.getLogger(CheckCompletnessOptionsPanel.class.getName());

  /**
   * Constructor.
   *
   * @param showProfilingOptions <code>true</code> to offer the profiling filters of the check.
   */
  public CheckCompletnessOptionsPanel(boolean showProfilingOptions) {
    super(showProfilingOptions);
  }

  /**
   * Creates the options of the map checker from the chosen options. The map is filtered with the
   * listed DITAVAL files when they are to be used, else with the current condition set, with each
   * condition set, or with the filters of the DITA scenarios associated with it; without a filter
   * it is checked unfiltered.
   *
   * @param mapUrl The URL of the checked map.
   * @param scenarios The scenarios associated with the map, may be <code>null</code>.
   * @param conditionSets The condition sets, may be <code>null</code>.
   * @return The options of the checker.
   */
  public CheckerOptions createOptions(URL mapUrl, List<BaseScenario> scenarios,
      ProfileConditionsSetManager conditionSets) {
    CheckCompletnessOptionsPO po = getPersistentOptions(
        Options.getInstance().getBooleanProperty("report.invalid.attr.vals.found.in.doc"));
    ProfileConditionsSetInfoPO currentSet = CheckerOptions.getProfileConditions(conditionSets);
    List<ProfileConditionsSetInfoPO> sets = CheckerOptions.getProfileConditionList(conditionSets);
    List<FilterInfo> filters = new ArrayList<>();
    if (po.isUseDitavalFileSelected() && po.getDitavalFilePaths() != null
        && !po.getDitavalFilePaths().isEmpty()) {
      for (String path : po.getDitavalFilePaths()) {
        filters.add(new FilterInfo(path, null, null));
      }
    } else if (po.isFromCurrentConditionSetSelected()) {
      addFilter(filters, currentSet);
    } else if (po.isFromAllConditionSetsSelected()) {
      if (sets != null) {
        for (ProfileConditionsSetInfoPO set : sets) {
          addFilter(filters, set);
        }
      }
    } else if (po.isFromAssociatedScenarioRadioSelected() && scenarios != null) {
      for (BaseScenario scenario : scenarios) {
        DITAVALFiltersPO scenarioFilters = scenario instanceof DITAScenario
            ? ((DITAScenario) scenario).getFilters() : null;
        if (scenarioFilters != null) {
          addFilter(filters, scenarioFilters.useCurrentConditionSet() ? currentSet
              : findSet(sets, scenarioFilters.getAppliedConditionSet()));
        }
      }
    }
    return new CheckerOptions(false, po.isCheckNonDITAReferencesSelected(), true, filters, true,
        po.isCheckForDuplicateTopicIDs(), true, !po.isBatchValidateDITAReferencesSelected(), false,
        false, false, true, false, false, false, createProfileConditions(), mapUrl);
  }

  /**
   * Adds the DITAVAL filter of a condition set: the DITAVAL file the set names, else one written
   * from its conditions.
   *
   * @param filters Where the filter is added.
   * @param set The condition set, may be <code>null</code> (nothing is added).
   */
  private static void addFilter(List<FilterInfo> filters, ProfileConditionsSetInfoPO set) {
    if (set == null) {
      return;
    }
    if (set.useDITAVAL() && set.getDITAVALFile() != null) {
      filters.add(new FilterInfo(set.getDITAVALFile(), null, set.getConditionSetName()));
      return;
    }
    String content = DITAVALFiltersPO.createDITAValContent(set);
    if (content != null) {
      try {
        File file = File.createTempFile("conditions", ".ditaval");
        file.deleteOnExit();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        filters.add(new FilterInfo(set.getConditionSetName() + ".ditaval", file.toURI().toURL(),
            set.getConditionSetName()));
      } catch (IOException e) {
        logger.warn(e.getMessage(), e);
      }
    }
  }

  /**
   * @param sets The condition sets, may be <code>null</code>.
   * @param name A name, may be <code>null</code>.
   * @return The set of that name, <code>null</code> when none.
   */
  private static ProfileConditionsSetInfoPO findSet(List<ProfileConditionsSetInfoPO> sets, String name) {
    if (sets != null && name != null) {
      for (ProfileConditionsSetInfoPO set : sets) {
        if (name.equals(set.getConditionSetName())) {
          return set;
        }
      }
    }
    return null;
  }

  /**
   * @return The profiling conditions of the DITA document type, read on first use;
   *     <code>null</code> when there is no DITA document type.
   */
  private static ProfileConditionsProvider createProfileConditions() {
    DocumentTypePO documentType = DitaElementUtil.getCurrentDocumentType();
    return documentType == null ? null : new ProfileConditionsProvider() {
      private List<ro.dalvetec.ecss.conditions.ProfileConditionInfoPO> conditions;

      @Override
      public List<ro.dalvetec.ecss.conditions.ProfileConditionInfoPO> getConditions() {
        if (conditions == null) {
          conditions = ProfileConditions.getProfileConditions(documentType.getName(), null,
              KeyRefContext.getResolver(), null);
        }
        return conditions;
      }
    };
  }

  /**
   * @param identifyConflictsWithPreferences <code>true</code> to report the profiling values not
   *     defined in the preferences.
   * @return The options chosen in the panel, to be stored.
   */
  public CheckCompletnessOptionsPO getPersistentOptions(boolean identifyConflictsWithPreferences) {
    return createOptions(identifyConflictsWithPreferences);
  }

  /**
   * Names the current condition set, before the dialog is shown.
   *
   * @param currentSet The current condition set, may be <code>null</code>.
   * @param scenarios The scenarios associated with the map.
   * @param sets The condition sets.
   */
  public void initialize(ProfileConditionsSetInfoPO currentSet, List<BaseScenario> scenarios,
      List<ProfileConditionsSetInfoPO> sets) {
    showCurrentConditionSet(currentSet);
  }

  /**
   * Shows stored options.
   *
   * @param options The options, <code>null</code> for the defaults.
   */
  public void loadOptions(CheckCompletnessOptionsPO options) {
    setOptions(options);
  }

  /**
   * Shows the options stored when the dialog was last closed.
   */
  public void refreshPanel() {
    setOptions((CheckCompletnessOptionsPO) Options.getInstance().getObjectProperty(
        "check.completeness.options"));
  }
}
