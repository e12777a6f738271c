package ro.dalvetec.exml.editor.xmleditor;

import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.SchemaValidator;
import ro.dalvetec.exml.validate.scanners.NameKey;
import ro.dalvetec.exml.validate.scanners.ScannerPool;
import ro.dalvetec.exml.validate.scanners.ScannerRegistry;
import ro.dalvetec.exml.validate.scanners.ValidationScanner;
import ro.dalvetec.net.protocol.cache.ProtocolCache;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

/**
 * Cache of compiled schema validators, kept per owner. The protocol cache
 * (ProtocolCache) is enabled while a scope is open.
 */
public class ValidatorCache extends CacheBase {

  private static ValidatorCache instance;

  /**
   * Cache for schemas. Maps <owner,Map<SchemaCacheKey,ValidationScanner>>.
   */
  WeakHashMap<Object, Map<SchemaCacheKey, ValidationScanner>> schemaCache =
    new WeakHashMap<Object, Map<SchemaCacheKey, ValidationScanner>>();
  
  /**
   * Cache for names of schemas. Maps <owner,Map<NameKey,name>>.
   */
  WeakHashMap<Object, Map<NameKey, String>> nameCache = new WeakHashMap<Object, Map<NameKey, String>>();
  
  private int nestingDepth = 0;
  
  /**
   * Number of validator requests made inside the current scope.
   */
  private int requestCount = 0;

  /**
   * Singleton pattern.
   */
  public static ValidatorCache getInstance() {
    if (instance == null) {
      instance = new ValidatorCache();
    }
    return instance;
  }

  /**
   * Updates counter.
   */
  public void beginScope() {
    // The request counter restarts only when the outermost scope opens, so nested scopes keep
    // counting requests made by the scopes around them.
    if (nestingDepth == 0) {
      requestCount = 0;
    }
    ProtocolCache.setEnabled(true);
    nestingDepth++;
  }

  /**
   * Updates counter.
   */
  public void endScope() {
    nestingDepth--;
    if (nestingDepth == 0) {
      requestCount = 0;
    }
    // The protocol cache is switched off only when the outermost scope closes.
    if (nestingDepth == 0) {
      ProtocolCache.setEnabled(false);
    }
  }

  /**
   * Checks if it's a nested call, in which case we should create the cache.
   * @return true if nested call, false otherwise
   */
  private boolean isNestedCall() {
    // True only from the second request of a scope onward. The first request in a scope therefore
    // always starts a fresh map for its owner, and later requests add to that map.
    return (nestingDepth > 0 && requestCount > 1);
  }

  /**
   * Returns a validator from cache, if it exists, otherwise builds it using the other parameters.
   * @param context .
   * @param schemas .
   * @param doctype .
   * @param owner The object which requires the validator
   * @return The validator.
   */
  public synchronized SchemaValidator resolveValidator(
      URL context,
      SchemaDescriptor[] schemas,
      String doctype,
      Object owner) {
    // Runs before the cache lookup so that cacheValidator, called later in this method, already
    // sees this request in isNestedCall.
    updateRequestCount();
    ValidationScanner vs = null;
    
    // Check if the object which requested this validator already has a cached validator
    if (isEnabled() && !hasUnsupportedSchemas(schemas)) {
      SchemaCacheKey skey = new SchemaCacheKey(context, schemas, doctype);
      vs = getCachedValidator(owner, skey);
      if (vs != null) {
        applyCachedNames(owner, vs);
      } else {
        // check if it exists for other objects
        if (EditorSettings.isCachingAllowed()) {
          ValidationScanner initialVs = findValidatorInAnyScope(skey);
          if (initialVs != null) {
            vs = initialVs;
            cacheValidator(owner, vs, skey);
          }
        }
        // create a new validator
        if (vs == null) {
          vs = createValidator(schemas);
          cacheValidator(owner, vs, skey);
        }
      }
    } else {
      // Without caching, each call builds a fresh validator. Schema names are collected here
      // because no stored names exist to apply.
      vs = createValidator(schemas);
      vs.collectSchemaNames();
    }

    return vs;
  }

  /**
   * Increments nested call counter if inside a scope. Otherwise it resets
   * the counter.
   */
  private void updateRequestCount() {
    if (nestingDepth > 0) {
      requestCount++;
    } else {
      requestCount = 0;
    }
  }

  /**
   * Cache the specified validator for the given owner.
   * 
   * @param owner The owner.
   * @param vs The validator scanner.
   * @param skey The cache key which identifies the validator in cache. 
   */
  private void cacheValidator(Object owner, ValidationScanner vs, SchemaCacheKey skey) {
    // cache the vars if any
    storeNameCache(owner, vs);
    // cache the validator under the specified owner
    synchronized(schemaCache) {
      Map<SchemaCacheKey, ValidationScanner> map = schemaCache.get(owner);
      // Outside a nested call, the owner's previous validators are replaced by a new map, so only
      // the validators of the latest scope are kept for that owner.
      if (map == null || !isNestedCall()){
        map = new LinkedHashMap<SchemaCacheKey, ValidationScanner>();
        schemaCache.put(owner, map);
      }
      // One scanner instance may be stored under several owners after a match in another owner's
      // map.
      map.put(skey, vs);
    }
  }

  /**
   * Add cached name to the given validation scanner.
   * 
   * @param owner The owner.
   * @param vs The validator scanner.
   */
  private void applyCachedNames(Object owner, ValidationScanner vs) {
    Map<NameKey, String> m = nameCache.get(owner);
    // m is null when no names were stored for this owner.
    vs.applySchemaNames(m);
  }

  /**
   * Store the names of the compile schemas for later use. 
   * 
   * @param owner The owner.
   * @param vs The scanner.
   */
  private void storeNameCache(Object owner, ValidationScanner vs) {
    Map<NameKey, String> m = vs.collectSchemaNames();
    // An empty name map is not stored, so an earlier name map for the owner stays in place.
    if (m.size() > 0) {
      nameCache.put(owner, m);
    }
  }

  /**
   * Resets the catalog resolver cache, the scanner registry and the scanner pool.
   */
  public static void resetCaches() {
    // reset secondary file cache, used to load matching schema
    CatalogResolverFactory.reset();
    // reset the registry cache of ValidationScanners created using the factory method
    ScannerRegistry.getInstance().reset();
    // reset the map of queues which hold ValidationScanners created by a queue
    ScannerPool.getInstance().reset();
  }

  /**
   * Clear a specific cache.
   * 
   * @param relatedTo Clear the cache for a specified owner.
   * @param full If true perform a full reset of all the caches associated with
   * this editor cache.
   */
  public void clearFor(Object relatedTo, boolean full) {
    if (full) {
      resetCaches();
    }
    
    // Clear the name cache.
    nameCache.clear();
    // clean the cache of SchemaValidator objects
    synchronized(schemaCache) {
      Map<SchemaCacheKey, ValidationScanner> thisMap = schemaCache.get(relatedTo);
      if (thisMap != null) {
        // remove the map of validators
        schemaCache.remove(relatedTo);
        // remove from parent maps any self-references of others (for nested caches)
        for (Iterator<Object> it = schemaCache.keySet().iterator(); it.hasNext();)  {
          Map<SchemaCacheKey, ValidationScanner> map = schemaCache.get(it.next());
          if (map != null) {
            for (Iterator<SchemaCacheKey> it1 = thisMap.keySet().iterator(); it1.hasNext(); ) {
              map.remove(it1.next());
            }
          }
          if (map == null || map.size() == 0) {
            it.remove();
          }
        }
      }
    }
  }

  /**
   * Returns a validator from cache, if it exists, otherwise null.
   * @param owner .
   * @param skey .
   * @return The cached validator or null
   */
  private ValidationScanner getCachedValidator(Object owner, SchemaCacheKey skey) {
    ValidationScanner vs = null;
    Map<?, ValidationScanner> map = schemaCache.get(owner);
    if (map != null) {
      vs = map.get(skey);
    }
    return vs;
  }


  /**
   * Returns a validator from cache, searching all caches not only the main one
   * created by thread, if it exists, otherwise null
   * 
   * @param skey .
   * @return The cached validator or null
   */
  private ValidationScanner findValidatorInAnyScope(SchemaCacheKey skey) {
    // When this option is on, keys with schema types 5, 6 or 7 are never shared across owners.
    if (Options.getInstance().getBooleanProperty("use.saxon.sa.for.xslt2.query.binding")) {
      // Do not share validators for special schema types in this mode.
      if (skey.hasSpecialSchemaType()) {
        return null;
      }
    }
    synchronized(schemaCache) {
      for (Iterator<Object> it1 = schemaCache.keySet().iterator(); it1.hasNext();) {
        Object obj = it1.next();
        Map<SchemaCacheKey, ValidationScanner> m = schemaCache.get(obj);
        // The first owner in WeakHashMap iteration order wins. That order is unspecified.
        if (m.containsKey(skey)) {
          return m.get(skey);
        }
      }
      return null;
    }
  }

  /**
   * Clears all caches held by this object.
   * 
   * @see #clearFor(Object, boolean)
   */
  @Override
  protected void clearCaches() {
    synchronized(schemaCache) {
      schemaCache.clear();
    }
    nameCache.clear();
  }
}
