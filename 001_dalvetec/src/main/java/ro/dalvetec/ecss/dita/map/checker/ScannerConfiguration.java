package ro.dalvetec.ecss.dita.map.checker;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.ecss.conditions.ConditionsProvider;
import ro.dalvetec.ecss.dita.keys.loader.KeyDefinitions;
import ro.dalvetec.ecss.dita.map.checker.profiles.CheckProfile;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DitavalFilter;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.FilterInfo;

/**
 * What the completeness check of a DITA map does: its options, its check profiles (one for each
 * DITAVAL filter, or a single unfiltered one) and the listener that receives its problems. The
 * scanner applies the options that the map checker knows (the references to non-DITA resources,
 * duplicate topic IDs, the table layout and the profiling conditions); this version applies
 * none of the others.
 */
public class ScannerConfiguration {

  /** <code>true</code> to only report what would be checked. */
  private final boolean dryRun;

  /** <code>true</code> to check the references to resources that are not DITA. */
  private final boolean validateNonDitaReferences;

  /** The DITAVAL filters, one check profile each. */
  private final List<DitavalFilter> filters;

  /** <code>true</code> to report topic IDs that are not unique. */
  private final boolean uniqueTopicIds;

  /** <code>true</code> to check the table layout. */
  private final boolean tableLayout;

  /** The profiling conditions of the filters. */
  private final ConditionsProvider conditionsProvider;

  /** The key definitions of the profile being checked, may be <code>null</code>. */
  private KeyDefinitions keyDefinitions;

  /** The listener of the problems found. */
  private ScannerListener problemListener;

  /**
   * Constructor.
   *
   * @param dryRun <code>true</code> to only report what would be checked.
   * @param validateNonDitaReferences <code>true</code> to check references to non-DITA resources.
   * @param scanRemoteResources <code>true</code> to also scan remote resources.
   * @param filters The DITAVAL filters, one check profile each.
   * @param uniqueTopicIds <code>true</code> to report topic IDs that are not unique.
   * @param onlyTopicsInMap <code>true</code> to report topics that the map does not reference.
   * @param profilingConflicts <code>true</code> to report profiling conflicts.
   * @param reserved1 Not used by this version.
   * @param reserved2 Not used by this version.
   * @param tableLayout <code>true</code> to check the table layout.
   * @param duplicateTopics <code>true</code> to report topics referenced more than once.
   * @param externalTopics <code>true</code> to report references outside the map's folder.
   * @param duplicateKeys <code>true</code> to report keys defined more than once.
   * @param unusedKeys <code>true</code> to report keys that nothing references.
   * @param unusedElementsWithId <code>true</code> to report elements with IDs nothing references.
   * @param conditionsProvider The profiling conditions.
   * @param schematronUrl The additional Schematron checks, may be <code>null</code>.
   */
  public ScannerConfiguration(boolean dryRun, boolean validateNonDitaReferences, boolean scanRemoteResources,
      List<DitavalFilter> filters, boolean uniqueTopicIds, boolean onlyTopicsInMap, boolean profilingConflicts,
      boolean reserved1, boolean reserved2, boolean tableLayout, boolean duplicateTopics, boolean externalTopics,
      boolean duplicateKeys, boolean unusedKeys, boolean unusedElementsWithId,
      ConditionsProvider conditionsProvider, URL schematronUrl) {
    this.dryRun = dryRun;
    this.validateNonDitaReferences = validateNonDitaReferences;
    this.filters = filters != null ? filters : new ArrayList<>();
    this.uniqueTopicIds = uniqueTopicIds;
    this.tableLayout = tableLayout;
    this.conditionsProvider = conditionsProvider;
  }

  /**
   * @return The check profiles: one for each DITAVAL filter, or a single unfiltered one.
   */
  public List<CheckProfile> getCheckProfiles() {
    List<CheckProfile> profiles = new ArrayList<>();
    for (DitavalFilter filter : filters) {
      URL[] urls = filter.getDitavalURLs();
      String name = filter.getName();
      profiles.add(new CheckProfile() {
        @Override
        public URL[] getDitavalURLs() {
          return urls != null ? urls : new URL[0];
        }

        @Override
        public String getName() {
          return name;
        }
      });
    }
    if (profiles.isEmpty()) {
      profiles.add(new CheckProfile() {
        @Override
        public URL[] getDitavalURLs() {
          return new URL[0];
        }

        @Override
        public String getName() {
          return null;
        }
      });
    }
    return profiles;
  }

  /**
   * @param index The index of a check profile.
   * @return The name of that profile's context, <code>null</code> for the unfiltered check.
   */
  public String getContextId(int index) {
    List<CheckProfile> profiles = getCheckProfiles();
    return index >= 0 && index < profiles.size() ? profiles.get(index).getName() : null;
  }

  /**
   * @param definitions The key definitions of the profile to check.
   * @param mapUrl The map they were collected from.
   */
  public void setKeyDefinitions(KeyDefinitions definitions, URL mapUrl) {
    this.keyDefinitions = definitions;
  }

  /**
   * @return The key definitions of the profile to check, <code>null</code> when none were set.
   */
  public KeyDefinitions getKeyDefinitions() {
    return keyDefinitions;
  }

  /**
   * @param listener Receives the problems that the check finds.
   */
  public void setProblemListener(ScannerListener listener) {
    this.problemListener = listener;
  }

  /**
   * @return The listener of the problems, <code>null</code> when none was set.
   */
  public ScannerListener getProblemListener() {
    return problemListener;
  }

  /**
   * @param mapUrl The map to check.
   * @param profile The check profile.
   * @return The options of the map checker for one run of the check with this profile.
   */
  CheckerOptions createCheckerOptions(URL mapUrl, CheckProfile profile) {
    List<FilterInfo> ditavals = new ArrayList<>();
    for (URL url : profile.getDitavalURLs()) {
      ditavals.add(new FilterInfo(null, url, profile.getName()));
    }
    return new CheckerOptions(dryRun, validateNonDitaReferences, true, ditavals, true, uniqueTopicIds, true,
        false, false, tableLayout, false, true, false, false, false,
        conditionsProvider != null ? () -> conditionsProvider.getConditions(false, false) : null, mapUrl);
  }
}
