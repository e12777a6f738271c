/*
 * Checks a DITA map for validity and completeness, and accepts only documents that are DITA maps.
 * The checker options are built once per document: the ditaval filters are chosen by the advanced
 * settings, plus an optional additional Schematron URL. The map is then checked once for each
 * filter. Each pass tells the caller the filter's name, sets a DITA context for that filter and
 * runs a fresh MapChecker over the same reader. The reader is rewound after every pass. The
 * editing context, the advanced settings, the ditaval provider and the option and context
 * factories all come from the superclass.
 */
package ro.dalvetec.exml.validate.scanners;

import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.ecss.dita.DitaContentChecker;
import ro.dalvetec.ecss.dita.map.checker.CheckerOptions;
import ro.dalvetec.ecss.dita.map.checker.MapChecker;
import ro.dalvetec.ecss.dita.map.checker.ReportSink;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;
import ro.dalvetec.exml.editor.validate.DitaCompletenessValidationUnitAdvancedSettingsPO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.ConditionSetFilters;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DitavalReference;
import ro.dalvetec.options.SerializableList;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Scanner for map completeness check.
 */
@SuppressWarnings("serial")
public class DitaMapCompletenessScanner extends AntNameUtil {

  /**
   * LOGGER for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(DitaMapCompletenessScanner.class
      .getName());

  /**
   * Constructor.
   * 
   * @param editingContext
   *          Editing context.
   * @param advancedSettings
   *          Advanced settings.
   */
  public DitaMapCompletenessScanner(
      Object editingContext,
      DitaCompletenessValidationUnitAdvancedSettingsPO advancedSettings) {
    // The superclass keeps both values, and the helper methods below read them as editingContext
    // and advancedSettings.
    super(editingContext, advancedSettings);
  }

  @Override
  protected void checkMap(
      URL systemID, NonCloseableReader reader, ReportSink reporter, Consumer<String> ditavalName) {
    CheckerOptions options = buildCheckerOptions(systemID);
    options.setReporter(reporter);

    // There is one checker per collected ditaval filter, and the index i also selects that
    // filter's name through getFilterName(i).
    List conditions = options.getCheckers();
    for (int i = 0; i < conditions.size(); i++) {
      ElementFilter checker = (ElementFilter) conditions.get(i);

      // Naming the filter before the pass lets the caller tie the problems reported next to this
      // filter.
      ditavalName.accept(options.getFilterName(i));
      // The DITA context is rebuilt for each checker, so no context from an earlier filter carries
      // over to the next pass.
      options.setDitaDocument(createDitaContext(systemID, checker));

      MapChecker mapChecker = new MapChecker();
      // The check reads the reader through to its end, which is why the rewind below is needed
      // before the next filter can read the same content.
      mapChecker.check(systemID, reader, options, checker);
      // Rewind the reader for the next filter.
      reader.rewind();
    }
  }
  
  @Override
  protected boolean acceptsDocument(String systemId, Reader reader) {
    // The reader is passed through a supplier, so the check pulls the content only if it needs it.
    return DitaContentChecker.isDitaMap(systemId, () -> reader);
  }

  /**
   * @param systemID The system ID.  
   * @return URL for which the context will be solved. If null this scanner is alone over a DITA map. 
   */
  private URL getValidationUrl(URL systemID) {
	// When a context key manager is present, null is returned so the ditaval provider does not get
	// this file as the validation URL.
	if (editingContext instanceof EditingSessionContext &&
	        ((EditingSessionContext) editingContext).getContextKeyManager() != null) {
		return null;
	 }
	return systemID;
  }

  /**
   * @see ro.dalvetec.exml.validate.AbstractScanner#getEngineName()
   */
  @Override
  protected String getEngineName() {
    return "DITA Map Validation and Completeness Check"; 
  }

  @Override
  protected long getCapabilities() {
    return 64;
  }

  /**
   * Creates the checker options
   * 
   * @param fullFileName
   *          Full file name
   * 
   * @return the options for map check
   */
  private CheckerOptions buildCheckerOptions(
      URL fullFileName) {

    //Collect all ditaval filters from advanced settings
    List<DitavalReference> ditavalFilters = collectDitaFilters(fullFileName);
    // If no extra Schematron URL is set, or it cannot be parsed, url stays null and the options
    // are still built.
    URL url = null;
    try {
      if (advancedSettings.getAdditionalSchematronChecksURL() != null) {
        // Editor variables in the configured value are expanded against the checked file's
        // external form before the URL is parsed.
        url = new URL(
            EditorVariables.expandEditorVariables(advancedSettings.getAdditionalSchematronChecksURL(), fullFileName.toExternalForm()));
      }
    } catch (MalformedURLException e) {
      // A malformed URL is only logged, and validation goes on without the extra checks.
      LOG.error(e.getMessage(), e);
    }
    return createCheckerOptions(ditavalFilters, url);
  }

  /**
   * Collect all ditaval filters that need to be attached.
   * 
   * @param fullFileName Current URL.
   * @return list of ditaval filters.
   */
  private List<DitavalReference> collectDitaFilters(URL fullFileName) {
    List<DitavalReference> filters = new ArrayList<DitavalReference>();
    // If ditaval files are not turned on, the method returns an empty list.
    if (advancedSettings.isUseDitavalFileSelected()) {
      // The four sources are tested in order and only the first match is used: the current
      // condition set, all condition sets, the associated scenario, then explicit file paths.
      if (advancedSettings.isFromCurrentConditionSetSelected()) {
        DitavalReference ditavalFilter = ditavalProvider.getCurrentFilter(
            fullFileName, getValidationUrl(fullFileName));
        // A missing current filter just adds nothing.
        if (ditavalFilter != null) {
          filters.add(ditavalFilter);
        }
      } else if (advancedSettings.isFromAllConditionSetsSelected()) {
        List conditions = ditavalProvider.getConditionSets();
        if (conditions != null && !conditions.isEmpty()) {
          ConditionSetFilters.addFilters(fullFileName.toExternalForm(), conditions, filters);
        }
      } else if (advancedSettings.isFromAssociatedScenarioRadioSelected()) {
        List filtersFromScenario = ditavalProvider.getScenarioFilters(
            fullFileName, getValidationUrl(fullFileName));
        filters.addAll(filtersFromScenario);
      } else {
        // From ditaval files path.
        SerializableList fileNames = advancedSettings.getDitavalFilePaths();
        for (int i = 0; i < fileNames.size(); i++) {
          String ditavalFileName = (String) fileNames.get(i);
          // Each configured path becomes a reference resolved against the current file, for
          // example two paths give two references.
          filters.add(new DitavalReference(
              ditavalFileName, fullFileName.toExternalForm(), null));
        }
      }
    }
    return filters;
  }
}
