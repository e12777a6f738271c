package ro.dalvetec.exml.editor.scenario;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeSource;
import ro.dalvetec.options.DefaultOptions;
import ro.dalvetec.options.NotifyableMap;
import ro.dalvetec.options.PersistentObject;

/**
 * Keeps the scenarios of one kind (transformation or validation), the associations between
 * document URLs and scenarios, and loads and saves both in the options.
 */
public abstract class BaseScenarioManager {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(BaseScenarioManager.class.getName());

  /**
   * The registered managers.
   */
  private static final List<BaseScenarioManager> managers = new CopyOnWriteArrayList<>();

  /**
   * The scenarios.
   */
  protected List<BaseScenario> scenarioList = new ArrayList<>();

  /**
   * The URL to scenarios associations.
   */
  protected final Associations associations = new Associations();

  /**
   * Listeners notified when the scenarios change.
   */
  private final List<ScenarioListener> listeners = new CopyOnWriteArrayList<>();

  /**
   * The options the scenarios were last loaded from.
   */
  private DefaultOptions options;

  /**
   * The associations between document URLs and scenarios.
   */
  public static class Associations {
    /**
     * The associations.
     */
    private final List<ScenarioAssociation> list = new CopyOnWriteArrayList<>();

    /**
     * Adds an association; one already there for the same URL is replaced.
     *
     * @param association The association.
     */
    public void addAssociation(ScenarioAssociation association) {
      removeAssociation(association.getUrl());
      list.add(association);
    }

    /**
     * @param url A document URL.
     * @return The association of the URL, or <code>null</code>.
     */
    public ScenarioAssociation getAssociation(URL url) {
      for (ScenarioAssociation association : list) {
        if (url != null && association.getUrl() != null
            && url.toExternalForm().equals(association.getUrl().toExternalForm())) {
          return association;
        }
      }
      return null;
    }

    /**
     * @param url The document URL whose association is removed.
     */
    public void removeAssociation(URL url) {
      ScenarioAssociation association = getAssociation(url);
      if (association != null) {
        list.remove(association);
      }
    }

    /**
     * Removes a scenario from all the associations; those left with no scenario are dropped.
     *
     * @param scenario The scenario.
     */
    public void removeScenarioAssociations(BaseScenario scenario) {
      for (ScenarioAssociation association : list) {
        association.getScenarios().remove(scenario);
        if (association.getScenarios().isEmpty()) {
          list.remove(association);
        }
      }
    }

    /**
     * @return The associations.
     */
    public List<ScenarioAssociation> getAssociations() {
      return list;
    }

    /**
     * @return The number of associations.
     */
    public int getAssociationCount() {
      return list.size();
    }

    /**
     * @param index The index.
     * @return The association at the index.
     */
    public ScenarioAssociation getAssociation(int index) {
      return list.get(index);
    }

    /**
     * Removes all the associations.
     */
    public void clear() {
      list.clear();
    }
  }

  /**
   * Registers a manager, so that {@link #reloadAll()} reloads it.
   *
   * @param manager The manager.
   */
  protected static void register(BaseScenarioManager manager) {
    if (!managers.contains(manager)) {
      managers.add(manager);
    }
  }

  /**
   * Reloads the scenarios of every registered manager from its options.
   */
  protected void reloadAll() {
    for (BaseScenarioManager manager : managers) {
      if (manager.options != null) {
        manager.loadFromOptions(manager.options);
      }
    }
  }

  /**
   * @return The key of the scenarios in the options.
   */
  public abstract String getScenariosPropertyKey();

  /**
   * @return The key of the associations in the options.
   */
  public abstract String getAssociationsPropertyKey();

  /**
   * @return The key of the "load scenarios from project" option.
   */
  public abstract String getLoadFromProjectPropertyKey();

  /**
   * @return The key of the storage level of the associations.
   */
  protected abstract String getStorageLevelKey();

  /**
   * @return The class of the scenarios kept by this manager.
   */
  public abstract Class<? extends BaseScenario> getScenarioClass();

  /**
   * @param documentType A document type.
   * @return The scenarios that the document type defines.
   */
  public abstract BaseScenario[] getScenariosFromDocumentType(DocumentTypePO documentType);

  /**
   * @param documentType A document type.
   * @return The default scenarios of the document type.
   */
  protected abstract List<BaseScenario> getDefaultScenariosFromDocumentType(DocumentTypePO documentType);

  /**
   * Stores the scenarios in the options.
   *
   * @param serializableValues The options.
   * @param scenarios The scenarios.
   */
  protected abstract void storeScenarios(NotifyableMap serializableValues, List<BaseScenario> scenarios);

  /**
   * Imports the scenarios of a file.
   *
   * @param scenariosFile The file.
   * @return <code>true</code> when scenarios were imported.
   * @throws IOException When the file cannot be read.
   */
  protected abstract boolean importScenarios(File scenariosFile) throws IOException;

  /**
   * @param options The options.
   * @return The version of the scenarios format in the options; 0 for the old flat keys.
   */
  protected int getOptionsVersion(DefaultOptions options) {
    return options.getIntegerProperty(getScenariosPropertyKey() + ".version");
  }

  /**
   * Loads the scenarios and the associations from the options.
   *
   * @param options The options.
   */
  protected void loadFromOptions(DefaultOptions options) {
    this.options = options;
    List<BaseScenario> loaded = new ArrayList<>();
    PersistentObject[] stored = options.getObjectArrayProperty(getScenariosPropertyKey(), getScenarioClass());
    if (stored != null) {
      for (PersistentObject po : stored) {
        if (po instanceof BaseScenario) {
          BaseScenario scenario = (BaseScenario) po;
          scenario.decryptURLs();
          loaded.add(scenario);
        }
      }
    }
    scenarioList = loaded;
    loadAssociations(options, true);
  }

  /**
   * Loads the associations from the options.
   *
   * @param options The options.
   * @param replace <code>true</code> to drop the associations loaded before.
   * @return The number of associations loaded.
   */
  public int loadAssociations(DefaultOptions options, boolean replace) {
    if (replace) {
      associations.clear();
    }
    int count = 0;
    PersistentObject[] stored = options.getObjectArrayProperty(getAssociationsPropertyKey(),
        ro.dalvetec.exml.editor.xmleditor.transform.ScenarioAssociation.class);
    if (stored != null) {
      for (PersistentObject po : stored) {
        ro.dalvetec.exml.editor.xmleditor.transform.ScenarioAssociation persisted =
            (ro.dalvetec.exml.editor.xmleditor.transform.ScenarioAssociation) po;
        List<BaseScenario> scenarios = new ArrayList<>();
        persisted.getAssociatedScenariosInfo().forEach(info -> {
          BaseScenario scenario = findScenario(info.getName(), info.getValue(),
              info.getKind() != null ? info.getKind() : BaseScenarioImpl.STORAGE_GLOBAL);
          if (scenario != null) {
            scenarios.add(scenario);
          }
        });
        try {
          if (!scenarios.isEmpty()) {
            associations.addAssociation(new ScenarioAssociation(new URL(persisted.getUrl()), scenarios));
            count++;
          }
        } catch (MalformedURLException e) {
          logger.debug(e.getMessage(), e);
        }
      }
    }
    return count;
  }

  /**
   * Saves the associations in the options.
   *
   * @param options The options.
   */
  public void saveAssociations(DefaultOptions options) {
    List<ro.dalvetec.exml.editor.xmleditor.transform.ScenarioAssociation> persisted = new ArrayList<>();
    for (ScenarioAssociation association : associations.getAssociations()) {
      List<String> ids = new ArrayList<>();
      List<String> types = new ArrayList<>();
      List<Byte> storages = new ArrayList<>();
      for (BaseScenario scenario : association.getScenarios()) {
        ids.add(scenario.getId());
        types.add(scenario.getType());
        storages.add(scenario.getStorage());
      }
      if (!ids.isEmpty() && association.getUrl() != null) {
        persisted.add(new ro.dalvetec.exml.editor.xmleditor.transform.ScenarioAssociation(
            ids, types, storages, association.getUrl().toExternalForm()));
      }
    }
    options.setObjectArrayProperty(getAssociationsPropertyKey(),
        persisted.toArray(new PersistentObject[persisted.size()]));
  }

  /**
   * Saves the scenarios and the associations in the options.
   *
   * @param options The options.
   */
  protected void saveOptions(DefaultOptions options) {
    this.options = options;
    List<BaseScenario> prepared = new ArrayList<>();
    for (BaseScenario scenario : scenarioList) {
      BaseScenario copy = (BaseScenario) scenario.clone();
      copy.prepareURLsForSerialization(false);
      prepared.add(copy);
    }
    storeScenarios(options, prepared);
    saveAssociations(options);
    options.setIntegerProperty(getScenariosPropertyKey() + ".version", 1);
  }

  /**
   * Saves the scenarios and the associations in the options.
   *
   * @param options The options.
   */
  public void saveScenarios(DefaultOptions options) {
    saveOptions(options);
  }

  /**
   * Finds a scenario.
   *
   * @param id The ID (or name) of the scenario.
   * @param type The type.
   * @param storage The storage level.
   * @return The scenario, or <code>null</code>.
   */
  public BaseScenario findScenario(String id, String type, byte storage) {
    for (BaseScenario scenario : scenarioList) {
      if (Objects.equals(type, scenario.getType()) && storage == scenario.getStorage()
          && (Objects.equals(id, scenario.getId()) || Objects.equals(id, scenario.getName()))) {
        return scenario;
      }
    }
    return null;
  }

  /**
   * @param type A scenario type.
   * @return The keys of the scenarios of that type.
   */
  public Set<ScenarioKey> getScenarioKeys(String type) {
    Set<ScenarioKey> keys = new LinkedHashSet<>();
    for (BaseScenario scenario : scenarioList) {
      if (Objects.equals(type, scenario.getType())) {
        keys.add(new ScenarioKey(scenario.getName(), scenario.getType(), scenario.getStorage()));
      }
    }
    return keys;
  }

  /**
   * @param info The name, type and storage of a scenario.
   * @return <code>true</code> when no scenario has them.
   */
  public boolean isNameAvailable(ScenarioInfo info) {
    for (BaseScenario scenario : scenarioList) {
      if (info.matches(scenario)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Adds a scenario.
   *
   * @param scenario The scenario.
   */
  public void addScenario(BaseScenario scenario) {
    if (!scenarioList.contains(scenario)) {
      scenarioList.add(scenario);
    }
  }

  /**
   * Adds a scenario to the list if it is not there, saves and notifies the listeners.
   *
   * @param scenario The scenario.
   * @param scenarios The list.
   */
  protected void saveScenario(BaseScenario scenario, List<BaseScenario> scenarios) {
    if (!scenarios.contains(scenario)) {
      scenarios.add(scenario);
    }
    scenarioList = scenarios;
    if (options != null) {
      saveOptions(options);
    }
    fireScenarioUpdated(scenario, ScenarioListener.CHANGE_CONTENT);
  }

  /**
   * @return All the scenarios.
   */
  public List getScenarios() {
    return scenarioList;
  }

  /**
   * @param type A scenario type.
   * @return The scenarios of the type.
   */
  public List<BaseScenario> getScenariosOfType(String type) {
    List<BaseScenario> result = new ArrayList<>();
    for (BaseScenario scenario : scenarioList) {
      if (Objects.equals(type, scenario.getType())) {
        result.add(scenario);
      }
    }
    return result;
  }

  /**
   * Replaces the scenarios of a type.
   *
   * @param type The scenario type.
   * @param scenarios The new scenarios of that type.
   */
  public void setScenariosOfType(String type, List<BaseScenario> scenarios) {
    List<BaseScenario> result = new ArrayList<>();
    for (BaseScenario scenario : scenarioList) {
      if (!Objects.equals(type, scenario.getType())) {
        result.add(scenario);
      }
    }
    result.addAll(scenarios);
    scenarioList = result;
  }

  /**
   * @param docTypeName The name or ID of a document type.
   * @return The scenarios that the document type defines (empty when it is not known).
   */
  public List<BaseScenario> getScenariosForDocumentType(String docTypeName) {
    return getScenariosForType(DocumentTypeRepository.getInstance().getDocumentTypeDescriptor(docTypeName));
  }

  /**
   * @param documentType A document type, or <code>null</code>.
   * @return The scenarios that the document type defines.
   */
  public List<BaseScenario> getScenariosForType(DocumentTypePO documentType) {
    List<BaseScenario> result = new ArrayList<>();
    if (documentType != null) {
      BaseScenario[] fromType = getScenariosFromDocumentType(documentType);
      if (fromType != null) {
        for (BaseScenario scenario : fromType) {
          result.add(markFromDocumentType(scenario, documentType, false));
        }
      }
    }
    return result;
  }

  /**
   * Copies a scenario of a document type, marking where it comes from.
   *
   * @param scenario The scenario.
   * @param documentType The document type.
   * @param isDefault <code>true</code> for a default scenario.
   * @return The marked copy.
   */
  private static BaseScenario markFromDocumentType(BaseScenario scenario, DocumentTypePO documentType, boolean isDefault) {
    BaseScenario copy = (BaseScenario) scenario.clone();
    if (copy instanceof BaseScenarioImpl) {
      BaseScenarioImpl impl = (BaseScenarioImpl) copy;
      impl.setStorage(BaseScenarioImpl.STORAGE_DOCUMENT_TYPE);
      impl.setDocumentTypeID(documentType.getId());
      impl.setDocumentTypeName(documentType.getName());
      impl.setDefault(isDefault);
    }
    return copy;
  }

  /**
   * @param url A document URL, or <code>null</code> for all.
   * @param types The scenario types.
   * @param <S> The class of the scenarios of this manager.
   * @return The scenarios of those types (associated with the URL when one is given).
   */
  @SuppressWarnings("unchecked")
  public <S extends BaseScenario> List<S> getScenarios(URL url, String[] types) {
    List<String> typeList = Arrays.asList(types);
    List<BaseScenario> source = url == null ? scenarioList : getStoredScenarios(url, false);
    List<S> result = new ArrayList<>();
    for (BaseScenario scenario : source) {
      if (typeList.contains(scenario.getType())) {
        result.add((S) scenario);
      }
    }
    return result;
  }

  /**
   * @param url A document URL.
   * @param useDefaults <code>true</code> to return copies of the stored list.
   * @return The scenarios associated with the URL (empty when none).
   */
  public List<BaseScenario> getStoredScenarios(URL url, boolean useDefaults) {
    ScenarioAssociation association = associations.getAssociation(url);
    if (association == null) {
      return new ArrayList<>();
    }
    return new ArrayList<>(association.getScenarios());
  }

  /**
   * @param url A document URL, or <code>null</code> for all the stored scenarios.
   * @param type The scenario type.
   * @return The scenarios of the type (associated with the URL when one is given).
   */
  public List<BaseScenario> getStoredScenarios(URL url, String type) {
    return this.<BaseScenario>getScenarios(url, new String[] {type});
  }

  /**
   * @param url A document URL.
   * @param docSource The source of the document type, or <code>null</code>.
   * @param useDefaults <code>true</code> to fall back on the default scenarios of the document type.
   * @return The scenarios associated with the URL, or else the defaults of its document type.
   */
  public List<BaseScenario> getScenarios(URL url, DocumentTypeSource docSource, boolean useDefaults) {
    return getScenariosForLocation(url, docSource, useDefaults);
  }

  /**
   * @param url A document URL.
   * @param useDefaults <code>true</code> to fall back on the default scenarios.
   * @param <S> The class of the scenarios of this manager.
   * @return The scenarios associated with the URL.
   */
  @SuppressWarnings("unchecked")
  public <S extends BaseScenario> List<S> getScenarios(URL url, boolean useDefaults) {
    return (List<S>) (List<?>) getScenariosForLocation(url, null, useDefaults);
  }

  /**
   * @param url A document URL, as text.
   * @param useDefaults <code>true</code> to fall back on the default scenarios.
   * @return The scenarios associated with the URL (empty for a malformed URL).
   */
  public List<BaseScenario> getScenarios(String url, boolean useDefaults) {
    try {
      return this.<BaseScenario>getScenarios(url != null ? new URL(url) : null, useDefaults);
    } catch (MalformedURLException e) {
      logger.debug(e.getMessage(), e);
      return new ArrayList<>();
    }
  }

  /**
   * @param url A document URL.
   * @param useDefaults <code>true</code> to fall back on the default scenarios.
   * @return The scenarios associated with the URL.
   */
  public List<BaseScenario> getUrlScenarios(URL url, boolean useDefaults) {
    return this.<BaseScenario>getScenarios(url, useDefaults);
  }

  /**
   * @param url A document URL.
   * @param docSource The source of the document type, or <code>null</code>.
   * @param useDefaults <code>true</code> to fall back on the default scenarios of the document type.
   * @return The scenarios associated with the URL, or else the defaults of its document type.
   */
  public List<BaseScenario> getScenariosForLocation(URL url, DocumentTypeSource docSource, boolean useDefaults) {
    List<BaseScenario> result = getStoredScenarios(url, true);
    if (result.isEmpty() && useDefaults && docSource != null) {
      DocumentTypePO documentType = docSource.getDocumentType();
      if (documentType != null) {
        List<BaseScenario> defaults = getDefaultScenariosFromDocumentType(documentType);
        if (defaults != null) {
          for (BaseScenario scenario : defaults) {
            result.add(markFromDocumentType(scenario, documentType, true));
          }
        }
      }
    }
    return result;
  }

  /**
   * Associates scenarios with a URL (an empty list removes the association).
   *
   * @param url The document URL.
   * @param scenarios The scenarios.
   */
  public void setScenariosForLocation(URL url, List<BaseScenario> scenarios) {
    if (url == null) {
      return;
    }
    if (scenarios == null || scenarios.isEmpty()) {
      associations.removeAssociation(url);
    } else {
      associations.addAssociation(new ScenarioAssociation(url, new ArrayList<>(scenarios)));
    }
    fireScenarioUpdated(null, ScenarioListener.CHANGE_SCHEMA);
  }

  /**
   * Associates scenarios with a URL.
   *
   * @param url The document URL.
   * @param scenarios The scenarios.
   */
  public void setScenarios(URL url, List<BaseScenario> scenarios) {
    setScenariosForLocation(url, scenarios);
  }

  /**
   * Adds scenarios to those associated with a URL.
   *
   * @param url The document URL.
   * @param scenarios The scenarios to add.
   */
  public void addScenariosFor(URL url, List<BaseScenario> scenarios) {
    List<BaseScenario> current = getStoredScenarios(url, true);
    for (BaseScenario scenario : scenarios) {
      if (!current.contains(scenario)) {
        current.add(scenario);
      }
    }
    setScenariosForLocation(url, current);
  }

  /**
   * Removes the scenarios associated with a URL.
   *
   * @param url The document URL.
   */
  public void clearScenarios(URL url) {
    if (url != null) {
      associations.removeAssociation(url);
    }
  }

  /**
   * @param listener Notified when the scenarios change.
   */
  public void addListener(ScenarioListener listener) {
    listeners.add(listener);
  }

  /**
   * @param listener The listener to remove.
   */
  public void removeListener(ScenarioListener listener) {
    listeners.remove(listener);
  }

  /**
   * Notifies the listeners whose monitored URL is the changed one (all when no URL is known).
   *
   * @param scenario The changed scenario, or <code>null</code>.
   * @param changeType The kind of change, one of the {@link ScenarioListener} constants.
   */
  protected void fireScenarioUpdated(BaseScenario scenario, byte changeType) {
    for (ScenarioListener listener : listeners) {
      listener.scenarioUpdated(scenario, changeType);
    }
  }
}
