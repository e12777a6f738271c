package ro.dalvetec.contentcompletion.jsonschema;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLTimestampUtil;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.contentcompletion.SchemaSourceConsumer;
import ro.dalvetec.exml.editor.EditorDescriptor;
import ro.dalvetec.exml.editor.json.SchemaDescriptorResolver;
import ro.dalvetec.exml.editor.XmlEditorContext;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.scenario.ScenarioListener;
import ro.dalvetec.exml.editor.validate.ValidationScenarioManager;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;

/**
 * Notifier for the schema manager. It will notify listeners if, at refresh,
 * the file that is monitored for completion proposals has changed.
 *
 */
public class EditorSchemaProvider implements SchemaProvider, ScenarioListener {

  /** A shared logger. */
  private static final Logger LOGGER = LoggerFactory.getLogger(EditorSchemaProvider.class.getName());

  /** Listeners that need to be notified. */
  private List<SchemaSourceConsumer> listeners;
  /** The schema manager ised for delegation. */
  private SchemaManager schemaManager;
  /** Schema manager returned when no schema is available. */
  private static SchemaManager EMPTY_SCHEMA_MANAGER = new NullSchemaManager() {
    // The label is what logs and debug output show when no schema is available.
    public String toString() {
      return "Empty Schema Manager";
    }
  };


  /** The time stamp at the last update. */
  private long lastTimeStamp;
  /** The url of the last schema or location. */
  private URL lastUrl;
  /** The editor descriptor. */
  private EditorDescriptor editorDescriptor;
  /** The xml editor db provider. */
  private DocumentTypeProvider xmlEditorDb;

  /**
   * Create a manager.
   *
   * @param editorDescriptor The editor descriptor.
   * @param xmlEditorDb      The xml editor db.
   */
  public EditorSchemaProvider(EditorDescriptor editorDescriptor, DocumentTypeProvider xmlEditorDb) {
    // This list is not synchronized, and notifyListeners only iterates a copy of it.
    this.listeners = new ArrayList<SchemaSourceConsumer>();
    this.lastTimeStamp = 0;
    this.editorDescriptor = editorDescriptor;
    this.xmlEditorDb = xmlEditorDb;
    // The provider registers itself with the shared scenario manager here. dispose() must be
    // called to unregister it; until then every scenario event triggers a refresh.
    ValidationScenarioManager.getInstance().addScenarioListener(this);
  }

  @Override
  public void refresh() {
    // Descriptors from the editor context take precedence. The resolver is only consulted when the
    // context gives none and the editor has a location.
    SchemaDescriptor[] schemaArray = null;
    if (this.xmlEditorDb != null) {
      XmlEditorContext context = this.xmlEditorDb.getXmlEditorContext();
      if (context != null) {
        schemaArray = context.getDescriptors();
      }
    }

        // We should bother only in case we can use the resolver.
        if (this.editorDescriptor.getEditorLocation() != null) {
          // Did not found in the XMLEditordDB and now we have a different resolver.
          if (schemaArray == null || schemaArray.length == 0) {
            schemaArray = SchemaDescriptorResolver.getSchemaDescriptors(this.editorDescriptor);
          }
        }

    // A null or empty array clears the current manager.
    this.updateSchemas(schemaArray);
  }

  /**
   * Update the schema manager schemas.
   *
   * @param added The added descriptors.
   */
  private void updateSchemas(SchemaDescriptor[] added) {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("New schemas: {}", Arrays.toString(added));
    }
    
    // Only the first location of the first descriptor is used; the other descriptors and locations
    // are ignored.
    if (added != null && added.length > 0) {
      // Signal consumers to use this source.
      URL newUrl = added[0].locations[0];
      long newTimeStamp = URLTimestampUtil.getTimeStamp(newUrl);
      // Listeners are notified only when the URL or its timestamp differs from the last update.
      // Repeated refreshes of an unchanged schema stay silent.
      if (this.lastUrl == null || !Equaler.verifyEquals(this.lastUrl, newUrl)
          || newTimeStamp != this.lastTimeStamp) {
        this.lastTimeStamp = newTimeStamp;
        // The manager is created once and then reused. Later changes only point the same instance
        // at a new URL, so listeners receive the same object again.
        if (this.schemaManager == null) {
          this.schemaManager = new JsonSchemaManager();
        }

        this.schemaManager.setSchemaUrl(newUrl);
        this.notifyListeners(schemaManager);
        this.lastUrl = newUrl;
      }
    } else {
      // Listeners get null only when a manager existed. Consecutive empty refreshes therefore
      // notify once.
      this.lastTimeStamp = -1;
      if (this.schemaManager != null) {
        this.schemaManager = null;
        this.notifyListeners(null);
      }
      this.lastUrl = null;
    }
  }

  /**
   * Notify the schema source consumers that a new schema source has been
   * located.
   *
   * @param schemaManager The new schema source.
   */
  private void notifyListeners(SchemaManager schemaManager) {
    // The copy lets a consumer add or remove listeners from inside setSchemaSource without
    // breaking the iteration.
    List<SchemaSourceConsumer> copy = new ArrayList<SchemaSourceConsumer>(
        this.listeners);
    Iterator<SchemaSourceConsumer> it = copy.iterator();
    while (it.hasNext()) {
      SchemaSourceConsumer schemaSourceConsumer = it.next();
      schemaSourceConsumer.setSchemaSource(schemaManager);
    }
  }

  @Override
  public SchemaManager getSchemaManager() {
    // While no schema is found, every call runs a full refresh again.
    if (this.schemaManager == null) {
      // Try to locate the schema.
      this.refresh();
    }
    // This never returns null; the shared empty manager stands in for "no schema".
    return this.schemaManager != null ? this.schemaManager : EMPTY_SCHEMA_MANAGER;
  }

  /**
   * Add a completion consumer.
   *
   * @param consumer The consumer.
   */
  public void addListener(SchemaSourceConsumer consumer) {
    this.listeners.add(consumer);
  }

  /**
   * Remove a completion consumer.
   *
   * @param consumer The consumer.
   */
  public void removeListener(SchemaSourceConsumer consumer) {
    this.listeners.remove(consumer);
  }

  public boolean hasSchemaManager() {
    // This is an identity check against the empty manager, and it may trigger a refresh.
    return this.getSchemaManager() != EMPTY_SCHEMA_MANAGER;
  }

  @Override
  public URL getMonitoredURL() {
    return editorDescriptor.getEditorLocation();
  }

  @Override
  public void scenarioUpdated(BaseScenario scenario, byte evType) {
    // Every scenario event type causes a refresh.
    this.refresh();
  }

  @Override
  public void dispose() {
    // Only the scenario registration is removed; listeners and the current manager stay
    // referenced.
    ValidationScenarioManager.getInstance().removeScenarioListener(this);    
  }

}
