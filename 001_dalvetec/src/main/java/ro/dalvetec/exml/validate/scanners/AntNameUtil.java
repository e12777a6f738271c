package ro.dalvetec.exml.validate.scanners;

import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.NonCloseableOverRewindableReader;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.RewindableReader;
import ro.dalvetec.document.DitaAdditionalInfo;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.conditions.ProfileConditionInfoPO;
import ro.dalvetec.ecss.conditions.ProfileConditions;
import ro.dalvetec.ecss.conditions.ProfileConditionsProvider;
import ro.dalvetec.ecss.dita.ContextKeyManager;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.KeyRefContext;
import ro.dalvetec.ecss.dita.cache.KeyScopeData;
import ro.dalvetec.ecss.dita.map.checker.CheckerOptions;
import ro.dalvetec.ecss.dita.map.checker.ReportSink;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness.CheckCompletnessOptionsPO;
import ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider;
import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.validate.DitaCompletenessValidationUnitAdvancedSettingsPO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DitavalReference;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.FilterInfo;
import ro.dalvetec.exml.validate.AbstractScanner;

/**
 * The base of the scanners that check a DITA map for completeness
 * ({@link DitaMapCompletenessScanner}): it reads the map, checks that it is one, has the subclass
 * check it and hands the problems found on as its own, each tagged with the DITAVAL filter of the
 * pass that found it. It builds the checker options from the completeness options of the
 * validation unit.
 */
public abstract class AntNameUtil extends AbstractScanner {
  /** Logger. */
  private static final Logger LOG = LoggerFactory.getLogger(AntNameUtil.class.getName());

  /**
   * Provides the context of the validation: an {@link EditingSessionContext} (its context key
   * manager resolves the keys) or anything else; may be <code>null</code>.
   */
  protected final Object editingContext;

  /** The completeness options of the validation unit. */
  protected final CheckCompletnessOptionsPO advancedSettings;

  /** Gives the DITAVAL filters the options choose. */
  protected final DitavalFilterProvider ditavalProvider = new DitavalFilterProvider();

  /**
   * Constructor.
   * @param editingContext Provides the context of the validation, may be <code>null</code>.
   * @param settings The advanced settings of the validation unit; <code>null</code> (or settings
   * with no options) for the default completeness options.
   */
  public AntNameUtil(Object editingContext, DitaCompletenessValidationUnitAdvancedSettingsPO settings) {
    this.editingContext = editingContext;
    CheckCompletnessOptionsPO options = settings != null ? settings.getCheckForCompletenessOptions() : null;
    this.advancedSettings = options != null ? options : new CheckCompletnessOptionsPO();
  }

  /**
   * Checks a map, once per filter.
   * @param systemID The map.
   * @param reader Its content, rewound before each pass.
   * @param reporter Takes the problems found.
   * @param ditavalName Told the name of the filter of each pass before it runs.
   */
  protected abstract void checkMap(URL systemID, NonCloseableReader reader, ReportSink reporter, Consumer<String> ditavalName);

  /**
   * @param systemId The system ID of a document.
   * @param reader Its content.
   * @return <code>true</code> if the scanner checks it.
   */
  protected abstract boolean acceptsDocument(String systemId, Reader reader);

  /**
   * Checks a map. A document that is no map gives one error: the engine does not suit it.
   *
   * @see AbstractScanner#scan(String, Reader, int, int)
   */
  @Override
  protected List<DocumentPositionedInfo> scan(String systemId, Reader input, int level, int continueAfterError) {
    ProgressMonitor.scanStarted(getEngineName(), systemId, null);
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    NonCloseableReader reader = input instanceof NonCloseableReader ? (NonCloseableReader) input
        : new NonCloseableOverRewindableReader(new RewindableReader(input));
    if (acceptsDocument(systemId, reader)) {
      reader.rewind();
      String[] filterName = new String[1];
      Set<DocumentPositionedInfo> seen = new HashSet<>();
      ReportSink sink = new ReportSink() {
        @Override
        public boolean isEnabled() {
          // A validation is not canceled from here.
          return false;
        }

        @Override
        public void registerUrl(URL url) {
          // The checked resources are not listed.
        }

        @Override
        public void reportError(DocumentPositionedInfo problem) {
          add(problem);
        }

        @Override
        public void reportWarning(DocumentPositionedInfo problem) {
          add(problem);
        }

        /**
         * Keeps a problem once, as found by this engine under the filter of the pass.
         */
        private void add(DocumentPositionedInfo problem) {
          problem.setEngineName(getEngineName());
          if (filterName[0] != null) {
            DitaAdditionalInfo info = problem.getDITAAdditionalInfo();
            if (info == null) {
              info = new DitaAdditionalInfo();
              problem.setDITAAdditionalInfo(info);
            }
            info.setFilterName(filterName[0]);
          }
          if (seen.add(problem)) {
            problems.add(problem);
          }
        }
      };
      try {
        checkMap(new URL(systemId), reader, sink, name -> filterName[0] = name);
      } catch (MalformedURLException e) {
        LOG.error(e.getMessage(), e);
      }
    } else {
      problems.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR,
          MessageFormat.format(
              ScenarioException.getString("Validation_engine_not_compatible_with_document_type"),
              getEngineName())));
    }
    ProgressMonitor.scanFinished(problems.size());
    return problems.isEmpty() ? null : problems;
  }

  /**
   * The key space a map is checked with: the one of the session's context key manager, else the
   * one of the current key resolver, else an empty one.
   *
   * @param url The map.
   * @param filter The filter of the pass (the key spaces given are computed with their own).
   * @return The key space.
   */
  protected KeyScopeData createDitaContext(URL url, ElementFilter filter) {
    if (editingContext instanceof EditingSessionContext) {
      ContextKeyManager manager = ((EditingSessionContext) editingContext).getContextKeyManager();
      if (manager != null) {
        return new KeyScopeData(manager, url);
      }
    }
    KeyScopeProvider resolver = KeyRefContext.getResolver();
    return resolver != null ? new KeyScopeData(resolver, url) : new KeyScopeData();
  }

  /**
   * The options of the map checker, from the completeness options: links to other resources
   * checked when non-DITA references are to be checked, duplicate topic IDs when asked, topics
   * validated unless that is left to the batch validation, one pass per filter (one unfiltered
   * pass with none). The options name no map: each pass is given it.
   *
   * @param ditavalFilters The filters.
   * @param schematronUrl The Schematron of the additional checks, <code>null</code> for none; the
   * map checker's options have no place for it (only the Schematron-aware checker takes one).
   * @return The options.
   */
  protected CheckerOptions createCheckerOptions(List<DitavalReference> ditavalFilters, URL schematronUrl) {
    if (schematronUrl != null) {
      LOG.debug("The map checker runs no additional Schematron checks: " + schematronUrl);
    }
    return new CheckerOptions(false, advancedSettings.isCheckNonDITAReferencesSelected(), true,
        new ArrayList<FilterInfo>(ditavalFilters), true, advancedSettings.isCheckForDuplicateTopicIDs(),
        true, !advancedSettings.isBatchValidateDITAReferencesSelected(), false, false, false, true,
        false, false, false, createProfileConditions(), null);
  }

  /**
   * @return The profiling conditions of the DITA document type, read on first use;
   * <code>null</code> when there is no DITA document type.
   */
  private static ProfileConditionsProvider createProfileConditions() {
    DocumentTypePO documentType = DitaElementUtil.getCurrentDocumentType();
    if (documentType == null) {
      return null;
    }
    return new ProfileConditionsProvider() {
      private List<ProfileConditionInfoPO> conditions;

      @Override
      public List<ProfileConditionInfoPO> getConditions() {
        if (conditions == null) {
          conditions = ProfileConditions.getProfileConditions(documentType.getName(), null,
              KeyRefContext.getResolver(), null);
        }
        return conditions;
      }
    };
  }
}
