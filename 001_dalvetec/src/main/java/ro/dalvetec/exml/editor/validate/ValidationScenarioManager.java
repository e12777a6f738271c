package ro.dalvetec.exml.editor.validate;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.scenario.BaseScenarioManager;
import ro.dalvetec.exml.editor.scenario.ScenarioAssociation;
import ro.dalvetec.exml.editor.scenario.ScenarioListener;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.DefaultOptions;
import ro.dalvetec.options.NotifyableMap;
import ro.dalvetec.options.PersistentObject;

/**
 * Keeps the validation scenarios and their associations with documents.
 */
public class ValidationScenarioManager extends BaseScenarioManager {
  /**
   * The key of the validation scenarios in the options.
   */
  private static final String SCENARIOS_KEY = "validation.scenarios";

  /**
   * Singleton instance.
   */
  private static ValidationScenarioManager instance;

  /**
   * Gives the URL of the options file that the scenarios come from.
   */
  private static Function<Object, URL> optionsURLProvider = arg -> null;

  /**
   * Resolves the URLs that the scenarios are associated with.
   */
  final UrlResolver urlResolver = new UrlResolver();

  /**
   * The providers of the document types of the open editors.
   */
  private final List<DocumentTypeProvider> documentTypeProviders = new CopyOnWriteArrayList<>();

  /**
   * Resolves the base URLs of a scenario: the documents it is associated with.
   */
  public class UrlResolver {
    /**
     * @param scenario A scenario.
     * @param useOptionsURL <code>true</code> to give the URL of the options file when the scenario
     * is associated with no document.
     * @return The URLs of the documents the scenario is associated with.
     */
    public List<URL> resolveBaseUrls(BaseScenario scenario, boolean useOptionsURL) {
      List<URL> bases = new ArrayList<>();
      for (ScenarioAssociation association : associations.getAssociations()) {
        if (association.getScenarios().contains(scenario) && association.getUrl() != null) {
          bases.add(association.getUrl());
        }
      }
      if (bases.isEmpty() && useOptionsURL) {
        URL optionsURL = optionsURLProvider.apply(scenario);
        if (optionsURL != null) {
          bases.add(optionsURL);
        }
      }
      return bases;
    }
  }

  /**
   * Constructor.
   *
   * @param options The options with the scenarios.
   */
  protected ValidationScenarioManager(DefaultOptions options) {
    if (options != null) {
      loadFromOptions(options);
    }
  }

  /**
   * @return The single instance.
   */
  public static synchronized ValidationScenarioManager getInstance() {
    if (instance == null) {
      instance = new ValidationScenarioManager(Options.getInstance());
      register(instance);
    }
    return instance;
  }

  /**
   * @param provider Gives the URL of the options file the scenarios come from.
   */
  public static void setOptionsURLProvider(Function<Object, URL> provider) {
    optionsURLProvider = provider != null ? provider : arg -> null;
  }

  /**
   * Loads the associations of the given options, adding them to the ones already known.
   *
   * @param options The options.
   * @return The number of associations loaded.
   */
  public int loadScenarioAssociations(DefaultOptions options) {
    return loadAssociations(options, false);
  }

  /**
   * Saves the associations in the given options.
   *
   * @param options The options.
   */
  public void saveScenarioAssociations(DefaultOptions options) {
    saveAssociations(options);
  }

  /**
   * @param url A document URL.
   * @param useDefaults <code>true</code> to fall back on the default scenarios.
   * @return The validation scenarios associated with the URL.
   */
  public List<BaseScenario> getValidationScenarios(URL url, boolean useDefaults) {
    return getScenarios(url, useDefaults);
  }

  /**
   * @param provider The document type provider of an editor.
   */
  public void addDocumentTypeProvider(DocumentTypeProvider provider) {
    documentTypeProviders.add(provider);
  }

  /**
   * @param provider The document type provider to remove.
   */
  public void removeDocumentTypeProvider(DocumentTypeProvider provider) {
    documentTypeProviders.remove(provider);
  }

  /**
   * @return The document type providers of the open editors.
   */
  public List<DocumentTypeProvider> getDocumentTypeProviders() {
    return documentTypeProviders;
  }

  /**
   * @param listener Notified when the scenarios change.
   */
  public void addScenarioListener(ScenarioListener listener) {
    addListener(listener);
  }

  /**
   * @param listener The listener to remove.
   */
  public void removeScenarioListener(ScenarioListener listener) {
    removeListener(listener);
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenarioManager#getScenariosPropertyKey()
   */
  @Override
  public String getScenariosPropertyKey() {
    return SCENARIOS_KEY;
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenarioManager#getAssociationsPropertyKey()
   */
  @Override
  public String getAssociationsPropertyKey() {
    return "validation.scenario.associations";
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenarioManager#getLoadFromProjectPropertyKey()
   */
  @Override
  public String getLoadFromProjectPropertyKey() {
    return "validation.scenarios.load.from.project";
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenarioManager#getStorageLevelKey()
   */
  @Override
  protected String getStorageLevelKey() {
    return "storage.level.validation.scenario.associations";
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenarioManager#getScenarioClass()
   */
  @Override
  public Class<? extends BaseScenario> getScenarioClass() {
    return ValidationScenario.class;
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenarioManager#getScenariosFromDocumentType(ro.dalvetec.exml.editor.persistance.DocumentTypePO)
   */
  @Override
  public BaseScenario[] getScenariosFromDocumentType(DocumentTypePO documentType) {
    return documentType.getValidationScenarios();
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenarioManager#getDefaultScenariosFromDocumentType(ro.dalvetec.exml.editor.persistance.DocumentTypePO)
   */
  @Override
  protected List<BaseScenario> getDefaultScenariosFromDocumentType(DocumentTypePO documentType) {
    return documentType.getDefaultValidationScenarios();
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenarioManager#storeScenarios(ro.dalvetec.options.NotifyableMap, java.util.List)
   */
  @Override
  protected void storeScenarios(NotifyableMap serializableValues, List<BaseScenario> scenarios) {
    serializableValues.setObjectArrayProperty(getScenariosPropertyKey(),
        scenarios.toArray(new PersistentObject[scenarios.size()]));
  }

  /**
   * Validation scenarios are not imported from flat property files.
   *
   * @see ro.dalvetec.exml.editor.scenario.BaseScenarioManager#importScenarios(java.io.File)
   */
  @Override
  protected boolean importScenarios(File scenariosFile) throws IOException {
    return false;
  }
}
