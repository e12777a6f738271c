package ro.dalvetec.exml.serialize.state;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.Iterator;
import java.util.WeakHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.editor.DocumentSource;
import ro.dalvetec.exml.editor.XmlEditorContext;
import ro.dalvetec.exml.editor.xmleditor.SchemaCacheKey;
import ro.dalvetec.exml.editor.xmleditor.SchemaManagerBuilder;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorComponent;

/**
 * Keep schema information for the currently loaded URLs.
 * 
 *
 */
public class SchemaStateManager extends XmlEditorComponent {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SchemaStateManager.class.getName());
  /**
   * The one.
   */
  private static final SchemaStateManager INSTANCE = new SchemaStateManager();
  /**
   * The cache of {@link SchemaContentInfoProvider}s.
   */
  private WeakHashMap<SchemaContentInfoProvider, SchemaCacheKey> schemaInfoCache = 
    new WeakHashMap<>();
 

  /**
   * @return the INSTANCE
   */
  public static SchemaStateManager getInstance() {
    return INSTANCE;
  }

  /**
   * Load the schema information for the given document descriptor.
   *
   * @param editorLocation The document.
   * @param schemaKey The schema key used to build the cache key.
   * @param previousContext Context filled prior to this load.
   *
   * @return The schema information provider, or <code>null</code> if it could not be created.
   */
  public SchemaContentInfoProvider loadSchemaInfo(URL editorLocation, String schemaKey, XmlEditorContext previousContext) {
    SchemaDescriptor[] descriptorObjs = previousContext.getSchemaDescriptors();
    // The key combines the document URL, the schema descriptors and the schema key. The same
    // document with other descriptors gets a separate entry.
    SchemaCacheKey key = new SchemaCacheKey(editorLocation, descriptorObjs, schemaKey);
    
    /* First look in cache. */
    SchemaContentInfoProvider schemaInfo = null;
    if(isCacheEnabled()) {
      // Providers are the weak map keys, so the lookup is a linear scan over values. An entry
      // disappears once its provider is no longer referenced elsewhere.
      Iterator<SchemaContentInfoProvider> keySet = schemaInfoCache.keySet().iterator();
      for (; keySet.hasNext(); ) {
        SchemaContentInfoProvider candidate = keySet.next();
        if (key.equals(schemaInfoCache.get(candidate))){
          schemaInfo = candidate;
          break;
        }
      }
    }

    if (schemaInfo == null) {
      try {
        SchemaManagerBuilder builder = new SchemaManagerBuilder(new DocumentSource(editorLocation, false)); 
        builder.loadSchema(descriptorObjs, schemaKey, previousContext.getLoadingContext());
        // Save in cache
        if (builder.getSchemaManager() != null) {
          // When the builder produces no schema manager, schemaInfo stays null and null is
          // returned.
          schemaInfo = new SchemaContentInfo(builder.getSchemaManager());
        }
        if(isCacheEnabled()) {
          schemaInfoCache.put(schemaInfo, key);
        }
      } catch (StackOverflowError soe) {
        StringWriter stringWriter = new StringWriter();
        soe.printStackTrace(new PrintWriter(stringWriter));
        logger.error("java.lang.StackOverflowError\n" + stringWriter.toString());
      }
    } 
    
    return schemaInfo;
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.xmleditor.XmlEditorComponent#isCacheEnabled()
   */
  @Override
  public boolean isCacheEnabled() {
    // Caching needs both the component setting and the global editor settings to allow it.
    return super.isCacheEnabled() && !EditorSettings.isCachingDisabled();
  }
  
  /**
   * Clears the cache containing the schema info (for the loaded documents).
   */
  public void clearCache() {
    schemaInfoCache.clear();
  }

  /**
   * Releases the cached schema information.
   */
  @Override
  protected void dispose() {
    clearCache();
  }
  
  /**
   * Schema information provider.
   * 
   *
   */
  public static class SchemaContentInfo implements SchemaContentInfoProvider {
    /**
     * The state map.
     */
    private StateMap stateMap;
    /**
     * The schemaManager 
     */
    private final SchemaManager schemaManager;

    /**
     * Constructor
     *
     * @param schemaManager The schemaManager 
     */
    public SchemaContentInfo(SchemaManager schemaManager) {
      this.schemaManager = schemaManager;
      // schemaManager must be non-null because its state map is read here once and kept.
      this.stateMap = schemaManager.getStateMap();
    }

    @Override
    public StateMap getStateMap() {
      return stateMap;
    }

    @Override
    public ElementState getContentState(Context context) {
      return schemaManager != null ? schemaManager.getContentState(context) : null;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
      return "Schema Element Content Information Provider " + schemaManager;
    }

    @Override
    public SchemaManager getSchemaManager() {
      return schemaManager;
    }
  }
}
