package ro.dalvetec.exml.editor.validate;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DocumentSource;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.tools.scenarios.ScenarioSelector;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeSource;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformScenarioManager;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

/**
 * Resolves and normalizes validation scenarios for a given URL,
 * combining defaults, scenario management, and master file support.
 *
 */
public class ScenarioResolver {

  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(ScenarioResolver.class.getName());

  /**
   * Gets all applicable validation scenarios for the given URL.
   * Loads defaults, master files, and document type scenarios.
   *
   * @param url The URL to get scenarios for
   * @param docSource The optional document source
   * @param activeValidationScenariosName Name of active scenario set
   * @param withDefaultScenarios Include default scenarios
   * @param useMasterURL Whether to use master URL resolution
   * @return List of applicable validation scenarios
   */
  public static List<BaseScenario> getValidationScenarios(final URL url, final DocumentTypeSource docSource,
      final String activeValidationScenariosName, final boolean withDefaultScenarios,
      final boolean useMasterURL) {
    // Scenarios associated directly with the URL come first; master scenarios and document type
    // defaults are only merged in after them.
    List<BaseScenario> scenarios =
        ValidationScenarioManager.getInstance().getScenarios(url, docSource, withDefaultScenarios);

    List<BaseScenario> masterFilesScenarios =
        collectMasterScenarios(url, activeValidationScenariosName, useMasterURL, docSource);

    // A null and an empty master list are handled alike, so a failed master lookup falls back to
    // the document type defaults.
    if (masterFilesScenarios == null || masterFilesScenarios.isEmpty()) {
      // There is no master, fallback to document type
      if (docSource != null && (scenarios == null || scenarios.isEmpty())) {
        // No association scenarios on document, default scenarios from document type
        DocumentTypePO docTypePO = docSource.getDocumentType();
        if (docTypePO != null) {
          if (docTypePO.getDefaultValidationScenarios() != null) {
            // A fresh list is built so the document type's own list is never handed out or later
            // mutated by normalization.
            scenarios = new ArrayList<BaseScenario>(1);
            scenarios.addAll(docTypePO.getDefaultValidationScenarios());
          }
        }
      }
    } else {
      // Add the master's scenarios
      if (scenarios != null) {
        // Copied before appending, because the list returned by the manager must not grow with
        // master scenarios.
        scenarios = new ArrayList<BaseScenario>(scenarios);
        scenarios.addAll(masterFilesScenarios);
      } else {
        // With master scenarios and no own scenarios, document type defaults are still added, but
        // reduced to units whose schema type is 7.
        scenarios = new ArrayList<BaseScenario>(masterFilesScenarios);
        if (docSource != null) {
          // From the document type defaults keep only the units with schema type 7
          DocumentTypePO docTypePO = docSource.getDocumentType();
          if (docTypePO != null) {
            List<BaseScenario> defaultScenarios = docTypePO.getDefaultValidationScenarios();
            if (defaultScenarios != null) {
              for (BaseScenario scenario : defaultScenarios) {
                if (scenario instanceof ValidationScenario) {
                  // The default scenario is cloned so removing units does not alter the scenario
                  // held by the document type.
                  ValidationScenario valScenario = (ValidationScenario) ((ValidationScenario) scenario).clone();
                  List<ValidationUnit> vUnits = valScenario.getValidationUnits();
                  for (Iterator<ValidationUnit> it = vUnits.iterator(); it.hasNext();) {
                    ValidationUnit vUnit = it.next();
                    ValidationUnitSchema schemaURL = vUnit.getValidationSchema();
                    // Units without a schema are dropped as well as units of any other schema
                    // type. A scenario left with no units is still added here, and
                    // normalizeScenarios later skips it.
                    if (schemaURL == null || 7 != schemaURL.getType()) {
                      it.remove();
                    }
                  }
                  scenarios.add(valScenario);
                }
              }
            }
          }
        }
      }
    }

    // A null result stays null, so callers must handle null as well as an empty list.
    if (scenarios != null) {
      // Expand the URL's
      scenarios = normalizeScenarios(scenarios, url);
    }

    return scenarios;
  }

  /**
   * Collects master file scenarios for the given URL from the master files support.
   *
   * @param url The URL to check for master files
   * @param activeValidationScenariosName Name of active scenario set
   * @param useMasterURL Whether to use master URL resolution
   * @param docSource The optional document source
   * @return List of validation scenarios from master files
   */
  private static List<BaseScenario> collectMasterScenarios(final URL url,
      final String activeValidationScenariosName, final boolean useMasterURL,
      final DocumentTypeSource docSource) {
    // Never returns null: on a stop exception or with no provider the result is an empty list.
    List<BaseScenario> result = new ArrayList<>();
    try {
      ro.dalvetec.exml.masterfiles.MasterFileEntry msp = ApplicationContext.getInstance()
          .getMasterFilesSupport().getProject(url);
      if (msp != null) {
        // We have master files
        ro.dalvetec.exml.masterfiles.ModuleMasterFiles markersHandler = msp.resolveMasterFile(url,
            docSource != null ? docSource.getDocumentType() : null,
                activeValidationScenariosName, useMasterURL);
        // DITA module types contribute no master scenarios, even when a master files provider
        // exists.
        if (markersHandler != null && !isDitaModule(markersHandler.getModule())) {
          List<URL> urlsForValidation = markersHandler.getFiles();
          if (urlsForValidation != null) {
            for (URL urlForValidation : urlsForValidation) {
              // Document type fallback is requested for each master URL only when the caller had a
              // document source.
              result.addAll(loadScenariosForUrl(urlForValidation, docSource != null));
            }
          }
        }
      }
    } catch (ro.dalvetec.exml.masterfiles.MainFilesUpdatingException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("Unexpected stop exception: " + e.getMessage());
      }
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Master Scenarios: " + result);
    }
    return result;
  }

  /**
   * Checks if the module is a DITA module.
   *
   * @param moduleType The module type
   * @return {@code true} if it is a DITA module type
   */
  static boolean isDitaModule(ModuleType moduleType) {
    // The null check is kept even though == would already reject null, which makes the contract
    // explicit.
    return moduleType != null
        && (moduleType == ModuleType.DITA_MODULE
            || moduleType == ModuleType.DITA_OT_PROJECT_MODULE
            || moduleType == ModuleType.DITA_REFERENCED_RESOURCE_MODULE);
  }

  /**
   * Loads scenarios for the given URL, resolving URLs relative to that URL.
   *
   * @param url The URL to load scenarios for
   * @param resolveAgainstDocumentTypes Whether to fall back to document type scenarios
   * @return List of validation scenarios with resolved URLs
   */
  private static List<BaseScenario> loadScenariosForUrl(URL url, boolean resolveAgainstDocumentTypes) {
    // Every scenario returned is cast to ValidationScenario, so a manager returning any other
    // BaseScenario type would cause a ClassCastException here.
    List<BaseScenario> scenarios = loadScenarios(url, resolveAgainstDocumentTypes);
    List<BaseScenario> toReturn = new ArrayList<>();
    String urlString = url.toString();

    // Resolve all URLs relative to the respective URL and update scenario units
    if (scenarios != null && !scenarios.isEmpty()) {
      for (BaseScenario scenario : scenarios) {
        // Clone each scenario
        ValidationScenario current = (ValidationScenario) scenario.clone();
        toReturn.add(current);

        // Go through all its validation urls
        for (ValidationUnit unit : current.getValidationUnits()) {
          // Update the URL

          String validationUrl = unit.getUrl();
          // Editor variables are expanded against this master URL, not the edited document, so
          // relative units resolve next to the master file.
          validationUrl = EditorVariables.expandEditorVariables(
              validationUrl, urlString);

          try {
            // A relative value resolves against the master URL. For example "a.xml" with url
            // file:/p/m.xml gives file:/p/a.xml.
            URL validationURL = new URL(url, validationUrl);
            validationUrl = validationURL.toString();
          } catch (MalformedURLException ex) {
            // It was already absolute.
          }
          unit.setUrl(validationUrl);
        }
      }
    }

    // If scenarios empty and we have transformation scenarios look them up and use
    // the validation engines of those scenarios for the current opened file
    if (toReturn.isEmpty()) {
      // When nothing is configured, validation engines are derived from transformation scenarios
      // that match the URL.
      List<Scenario> tScenarios = TransformScenarioManager.getInstance()
          .getScenarios(url, true);

      String validationMimeType = MimeTypeUtil.getMimeType(url.toString());
      ValidationUnitType vType = ValidationUnitType.
          getValidationUnitType(validationMimeType);

      // Extract possible matching validation engines
      List<ValidationUnit> vUnits = new ArrayList<ValidationUnit>();
      if (tScenarios != null && !tScenarios.isEmpty()) {
        for (BaseScenario baseScenario : tScenarios) {
          Scenario tScenario = (Scenario) baseScenario;
          ValidationEngineDetector.EngineInfo engine = ValidationEngineDetector.detectEngine(
              tScenario.getXslTransformer(), tScenario.getType(),
              validationMimeType);
          if (engine != null) {
            // Advanced options are copied from the transformer so validation uses the same engine
            // settings as the transformation.
            engine.advancedOptions = tScenario.getAdvancedOptions(
                tScenario.getXslTransformer());
            vUnits.add(
                new ValidationUnit(
                    urlString,
                    new ValidationEngine(engine.engineName, engine.nativeEngine),
                    engine.nativeEngine,
                    engine.supportsExtensions ? tScenario.getExtensions() : null,
                    vType,
                    null));
          }
        }
      }

      if (!vUnits.isEmpty()) {
        ValidationScenario defaultScenario = new ValidationScenario(
            "Default validation");
        for (ValidationUnit vu : vUnits) {
          defaultScenario.getValidationUnits().add(vu);
        }
        toReturn.add(defaultScenario);
      } else {
        // No matching engines were found, create a default validation unit
        // based on the detected validation type
        ValidationEngine defaultEngine = new ValidationEngine("<Default engine>", true);
        ValidationUnit unit = new ValidationUnit(
            urlString, // validation URL
            defaultEngine, // validation engine
            true, // native engine
            null, // extensions
            vType, // validation type
            null); // validation schema

        // Default scenario
        ValidationScenario defaultScenario = new ValidationScenario(
            "Default validation");
        defaultScenario.getValidationUnits().add(unit);
        toReturn.add(defaultScenario);
      }
    }

    return toReturn;
  }

  /**
   * Loads scenarios for the given URL from the validation scenario manager,
   * falling back to document type defaults if requested.
   *
   * @param url The URL to load scenarios for
   * @param resolveAgainstDocumentTypes Whether to fall back to document type scenarios
   * @return List of validation scenarios
   */
  private static List<BaseScenario> loadScenarios(final URL url, final boolean resolveAgainstDocumentTypes) {
    DocumentSource docSource = null;
    if (resolveAgainstDocumentTypes) {
      docSource = new DocumentSource(url, /* loadPossible */ true);
    }
    // Default scenarios are always included here, unlike getValidationScenarios, where this is the
    // caller's choice.
    List<BaseScenario> scenarios = ValidationScenarioManager.getInstance().getScenarios(url, docSource, true);
    if (docSource != null && (scenarios == null || scenarios.isEmpty())) {
      // No association scenarios on document, default scenarios from document type
      DocumentTypePO docTypePO = docSource.getDocumentType();
      if (docTypePO != null) {
        List<BaseScenario> docTypeScenarios = docTypePO.getDefaultValidationScenarios();
        if (docTypeScenarios != null) {
          scenarios = new ArrayList<BaseScenario>();
          scenarios.addAll(docTypeScenarios);
        }
      }
    }

    return scenarios;
  }

  /**
   * Normalizes the scenarios for the given editor/URL so they can have absolute paths to
   * validation files or a central XML catalog.
   *
   * @param scenariosList The loaded scenarios list.
   * @param editorLocationUrl The editor URL used for normalization.
   *
   * @return A normalized list of validation scenarios.
   */
  public static List<BaseScenario> normalizeScenarios(List<BaseScenario> scenariosList, URL editorLocationUrl ) {
    // Every scenario is cloned, so callers may change the result without touching stored or
    // document type scenarios.
    List<BaseScenario> normalizedScenarios = new ArrayList<BaseScenario>(scenariosList.size());
    // Shared across all scenarios, so a unit equal to one seen in an earlier scenario is removed
    // from later ones too.
    List<ValidationUnit> units = new ArrayList<ValidationUnit>();
    String editorLocation = editorLocationUrl.toString();
    for (BaseScenario baseScenario : scenariosList) {
      if (baseScenario instanceof ValidationScenario) {
        // Copy the scenario
        ValidationScenario copy= (ValidationScenario) ((ValidationScenario) baseScenario).clone();
        List<ValidationUnit> validationUnits = copy.getValidationUnits();
        for (Iterator<ValidationUnit> iterator = validationUnits.iterator(); iterator.hasNext();) {
          ValidationUnit validationUnit = iterator.next();
          String url = validationUnit.getUrl();
          url = EditorVariables.expandEditorVariables(url, editorLocation);
          // Resolve relative path to current edited document
          try {
            URL validationURL = new URL(editorLocationUrl, url);
            url = validationURL.toString();
          } catch (MalformedURLException ex) {
            // It was already absolute.
          }
          validationUnit.setUrl(url);

          // Before expanding the units decide dynamic validation unit type based on the URL
          if (ValidationUnitType.VALIDATION_TYPE_DETECTED_FROM_INPUT.equals(validationUnit.getValidationType())) {
            validationUnit.setValidationType(ValidationUnitType.getValidationUnitTypeFromURL(validationUnit.getUrl()));
          }

          ValidationUnitSchema schema = validationUnit.getValidationSchema();
          if (schema != null) {
            String schemaURL = schema.getURI();
            schemaURL = EditorVariables.expandEditorVariables(schemaURL, url);
            // Now resolve that relative to the expanded URL but we need to handle
            // also resolution via catalogs
            URL resolvedSchemaUrl;
            try {
              // Schema type 1 is mapped as a system ID through the catalog, type 0 is not mapped
              // at all, and every other type goes through the URI resolver.
              if (1 == schema.getType()) {
                // Map through the catalog
                String mappedFile = CatalogResolverFactory.getEntityResolver().getResolvedEntityUrl(null, schemaURL);
                if (mappedFile != null) {
                  schemaURL = mappedFile;
                }
              } else if (0 != schema.getType()) {
                String mappedFile = CatalogResolverFactory.getResourceURIResolver().
                    resolveURI(schemaURL, editorLocation);
                if (mappedFile != null) {
                  schemaURL = mappedFile;
                }
              }
              // The schema resolves against the unit's resolved URL, not the editor location. A
              // MalformedURLException leaves the original schema in place.
              resolvedSchemaUrl = new URL(new URL(url), schemaURL);
            } catch (MalformedURLException ex) {
              resolvedSchemaUrl = null;
            }
            if (resolvedSchemaUrl != null) {
              // Create a new unit schema and set to the validation unit
              ValidationUnitSchema newUrl = new ValidationUnitSchema(resolvedSchemaUrl.toString(), schema.getType(),
                  schema.getDtdSchemaPublicID(), schema.getSchematronPhase());
              validationUnit.setValidationSchema(newUrl);
            }
          }

          // Filter duplicates
          if (units.contains(validationUnit)) {
            iterator.remove();
          } else {
            units.add(validationUnit);
          }
        }

        // Scenarios emptied by duplicate removal, or loaded with no units, are left out of the
        // result.
        if (copy.getValidationUnits().size() > 0) {
          if (logger.isDebugEnabled()) {
            logger.debug("Add validation scenario: " + copy);
          }
          // Only add non empty scenario
          normalizedScenarios.add(copy);
        } else if (logger.isDebugEnabled()) {
          logger.debug("Skip validation scenario: " + copy);
        }
      }
    }

    return normalizedScenarios;
  }

  /**
   * Start validation for the given scenario names.
   *
   * @param contentEditor Content page for which to run validation
   * @param validationScenarioNames Array of validation scenario names to run
   *
   * @return Thread object that is executing the validation
   * @throws ScenarioValidationException If the validation cannot be started
   * @throws ScenarioSelector.ScenarioNotFoundException If scenario cannot be found
   */
  public static Thread startValidation(ValidationEditor contentEditor, String[] validationScenarioNames)
      throws ScenarioSelector.ScenarioNotFoundException, ScenarioValidationException {
    // Rejected up front because an empty selection would start a validation with nothing to run.
    if (validationScenarioNames == null || validationScenarioNames.length == 0) {
      throw new IllegalArgumentException("No scenario names were given.");
    }
    DocumentTypePO docType = contentEditor.getDocumentType();
    ValidationScenario[] docTypeScenarios = new ValidationScenario[0];
    if (docType != null) {
      docTypeScenarios = docType.getValidationScenarios();
      if (docTypeScenarios != null) {
        // Document type scenarios are normalized against the editor location before name matching,
        // so the chosen scenarios carry absolute URLs.
        List<BaseScenario> scenarios = normalizeScenarios(Arrays.asList(docTypeScenarios), contentEditor.getEditorLocation());
        docTypeScenarios = scenarios.toArray(new ValidationScenario[0]);
      }
    }
    List<BaseScenario> chosenScenarios =
        ScenarioSelector.selectScenarios(validationScenarioNames,
            docTypeScenarios,
            () -> {
              List<BaseScenario> scenarios = ValidationScenarioManager.getInstance().getStoredScenarios(null, "Validation_scenario");
              return normalizeScenarios(scenarios, contentEditor.getEditorLocation());
            });

    return contentEditor.getValidationAssistant().runValidation(0, true, 1, chosenScenarios);
  }

  /**
   * Find all configured URLs that match the given resolved schema URL.
   *
   * @param url        The resolved schema URL to match against.
   * @param firstMatch If {@code true}, stop after the first match is found.
   *
   * @return A list of resolved validation unit URLs that reference the given schema URL.
   */
  public static List<String> findMatchingUrls(URL url, boolean firstMatch) {

    List<String> matchingUrls = new ArrayList<>();
    // A null URL or missing stored scenarios gives an empty list, never null.
    if (url == null) {
      return matchingUrls;
    }

    ValidationScenarioManager scenarioManager = ValidationScenarioManager.getInstance();
    List<BaseScenario> scenarios = scenarioManager.getStoredScenarios(
      null, "Validation_scenario");

    if (scenarios == null) {
      return matchingUrls;
    }

    for (BaseScenario baseScenario : scenarios) {
      List<URL> resolvedBases = null;
      // Stored scenarios of this kind are assumed to be ValidationScenario. Any other type would
      // throw a ClassCastException.
      ValidationScenario scenario = (ValidationScenario) baseScenario;

      for (ValidationUnit unit : scenario.getValidationUnits()) {
        String unitUrl = unit.getUrl();
        ValidationUnitSchema unitSchema = unit.getValidationSchema();
        String schemaUrl = unitSchema != null ? unitSchema.getURI() : null;
        if (unitUrl == null || schemaUrl == null) {
          continue;
        }

        // Resolve bases lazily (only once per scenario)
        resolvedBases = (resolvedBases != null) ? resolvedBases : scenarioManager.urlResolver.resolveBaseUrls(scenario, true);
        // A scenario with no base URL cannot be resolved, so its units are skipped.
        if (resolvedBases.isEmpty()) {
          continue;
        }

        // Take the first resolved base URL
        URL base = resolvedBases.get(0);

        // Resolve schema URL
        String resolvedSchemaUrl = resolveUrl(schemaUrl, base);

        // Exact string comparison, so the given URL must already be in the same resolved form.
        if (url.toString().equals(resolvedSchemaUrl)) {
          String resolvedUnitUrl = resolveUrl(unitUrl, base);
          // Duplicates are suppressed, so each unit URL appears once even when several units
          // match.
          if (!matchingUrls.contains(resolvedUnitUrl)) {
            matchingUrls.add(resolvedUnitUrl);
            if (firstMatch) {
              return matchingUrls;
            }
          }
        }
      }
    }

    return matchingUrls;
  }

  /**
   * Resolve a URL string against the given base URL,
   * expanding variables and handling relative paths.
   *
   * @param urlString The URL string to resolve
   * @param baseUrl The base URL for relative resolution
   * @return Resolved URL string
   */
  private static String resolveUrl(String urlString, URL baseUrl) {
    String resolved = EditorVariables.expandEditorVariables(urlString, baseUrl.toString());
    try {
      // A relative string resolves against the base, and an absolute one replaces it. For example
      // "s.xsd" with base file:/d/x.xml gives file:/d/s.xsd.
      URL resolvedUrl = new URL(baseUrl, resolved);
      resolved = resolvedUrl.toString();
    } catch (MalformedURLException ex) {
      // Correct, it was already absolute
    }
    return resolved;
  }
}
