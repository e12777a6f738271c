/*
 * Wraps a keys manager and forwards key, enumeration, reltable, key-scope and key-definition
 * queries to it. Each query is timed with the wall clock, and a warning is logged when it takes
 * more than three seconds; the result is returned unchanged. getCopyToMapping is forwarded without
 * timing. The other constructors build the wrapped source from a root map URL with a filter and
 * listener, from existing key scope data, or from a key definition manager. Nested context classes
 * serve key scope data for one URL, either computed on first use or fixed at construction. A
 * shared empty manager answers every query with empty collections or null.
 */
package ro.dalvetec.ecss.dita;

import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.dita.cache.KeyScopeData;
import ro.dalvetec.ecss.dita.cache.MasterJoinUtil;
import ro.dalvetec.ecss.dita.map.callback.MapDocumentListener;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.mapeditor.KeysContextProvider;
import ro.dalvetec.ecss.dita.reference.keyref.KeyDefinitionAdapter;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.reltable.RelLink;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.KeyDefinitionManager;

public class TimedKeyManager extends ContextKeyManager
{
  private static final Logger logger = LoggerFactory.getLogger(TimedKeyManager.class);

  /**
   * One instance for the whole program, returned by getEmptyManager; its collections are shared by
   * every caller.
   */
  private static final EmptyKeyManager emptyManager = new EmptyKeyManager();

  private final KeysManagerBase keysManager;

  /**
   * Key scopes for the map are not computed here; MapKeysContext builds them on the first request.
   */
  public TimedKeyManager(URL url, ElementFilter elementFilter, MapDocumentListener options)
  {
    this(new MapKeysContext(url, elementFilter, options));
  }

  public TimedKeyManager(URL rootUrl, KeyScopeData keyScopeData) {
    this(new FixedKeysContext(rootUrl, keyScopeData));
  }

  public TimedKeyManager(KeyDefinitionManager keyDefinitionManager) {
    this(new KeyDefinitionAdapter(keyDefinitionManager));
  }

  public TimedKeyManager(KeysManagerBase keysManager) {
    this.keysManager = keysManager;
  }

  @Override
  public LinkedHashMap<String, KeyInfo> getKeys(URL context)
  {
    // For example, a delegate call that starts at 1000 ms and ends at 4500 ms has an elapsed time
    // of 3500, which is above 3000, so a warning with the time and the context URL is logged. An
    // exception from the delegate passes straight through without timing.
    long start = System.currentTimeMillis();
    LinkedHashMap keys = this.keysManager.getKeys(context);
    long elapsed = System.currentTimeMillis() - start;
    if (elapsed > 3000L)
    {
      logger.warn("Took long time to compute keys {} for {}", Long.valueOf(elapsed), context);
    }

    return keys;
  }

  @Override
  public LinkedHashSet<EnumerationDefInfo> getEnumerationDefs(URL url)
  {
    long start = System.currentTimeMillis();
    LinkedHashSet enumerationDefs = this.keysManager.getEnumerationDefs(url);
    long elapsed = System.currentTimeMillis() - start;
    if (elapsed > 3000L)
    {
      logger.warn("Took long time to compute enumeration-defs {}", Long.valueOf(elapsed));
    }

    return enumerationDefs;
  }

  @Override
  public List<RelLink> getReltableRelationships(URL url)
  {
    long start = System.currentTimeMillis();
    List relationships = this.keysManager.getReltableRelationships(url);
    long elapsed = System.currentTimeMillis() - start;
    if (elapsed > 3000L)
    {
      logger.warn("Took long time to compute reltable-relationships {}", Long.valueOf(elapsed));
    }

    return relationships;
  }

  @Override
  public LinkedHashMap<URL, List<Stack<Set<String>>>> getURLKeyScopeContexts(URL url)
  {
    long start = System.currentTimeMillis();
    LinkedHashMap keyScopeContexts = this.keysManager.getURLKeyScopeContexts(url);
    long elapsed = System.currentTimeMillis() - start;
    if (elapsed > 3000L)
    {
      logger.warn("Took long time to compute key-scope-contexts {}", Long.valueOf(elapsed));
    }

    return keyScopeContexts;
  }

  @Override
  public KeyInfo getKeyDefinitionForTarget(URL url, URL targetUrl)
  {
    long start = System.currentTimeMillis();
    KeyInfo keyInfo = this.keysManager.getKeyDefinitionForTarget(url, targetUrl);
    long elapsed = System.currentTimeMillis() - start;
    if (elapsed > 3000L)
    {
      logger.warn("Took long time to compute keydefs-for-target {} {}", Long.valueOf(elapsed), targetUrl);
    }

    return keyInfo;
  }

  @Override
  public KeyInfo getKeyDefinitionForKeyName(URL url, String keyName)
  {
    long start = System.currentTimeMillis();
    KeyInfo keyInfo = this.keysManager.getKeyDefinitionForKeyName(url, keyName);
    long elapsed = System.currentTimeMillis() - start;
    if (elapsed > 3000L)
    {
      logger.warn("Took long time to compute key {} for {}", Long.valueOf(elapsed), keyName);
    }

    return keyInfo;
  }

  @Override
  public LinkedHashMap<URL, URL> getCopyToMapping(URL url)
  {
    // The only query passed on without timing.
    return this.keysManager.getCopyToMapping(url);
  }

  public static ContextKeyManager getEmptyManager()
  {
    return emptyManager;
  }

  private static final class MapKeysContext extends TimedKeyManager.KeysContextBase
  {
    private KeyScopeData keysContext;
    private MapDocumentListener options;
    private ElementFilter checker;

    private MapKeysContext(URL url, ElementFilter elementFilter, MapDocumentListener options)
    {
      super(url);
      this.checker = elementFilter;
      this.options = options;
    }

    @Override
    protected KeyScopeData getKeysContext() {
      // Computed lazily, on first request
      if (this.keysContext == null) {
        // Built once, on the first request, and cached in the field. If buildKeyScope returns
        // null, the next request tries again.
        this.keysContext = MasterJoinUtil.buildKeyScope(this.url, this.checker, null, null, true, this.options);
      }

      return this.keysContext;
    }
  }

  private static final class FixedKeysContext extends TimedKeyManager.KeysContextBase
  {
    private KeyScopeData context;

    private FixedKeysContext(URL url, KeyScopeData keysContext)
    {
      super(url);
      // The given data is returned as is on every request. A null value is turned into an empty
      // set by getResourceUrls.
      this.context = keysContext;
    }

    @Override
    protected KeyScopeData getKeysContext() {
      return this.context;
    }
  }

  private static abstract class KeysContextBase extends KeysContextProvider
  {
    /**
     * Both the root map URL and the current URL report this single URL.
     */
    protected final URL url;

    private KeysContextBase(URL url)
    {
      this.url = url;
    }

    @Override
    public URL getRootMapUrl() {
      return this.url;
    }

    @Override
    public URL getCurrentUrl()
    {
      return this.url;
    }

    @Override
    public KeyScopeData getKeyScopeData(URL url) {
      // The url argument is ignored, so the same key scope data serves every resource.
      return getKeysContext();
    }

    protected abstract KeyScopeData getKeysContext();

    @Override
    public String toString()
    {
      // Calls getKeysContext, so printing a MapKeysContext starts the key scope build if it has
      // not run yet.
      return "{keys context: " + getKeysContext() + ", url: " + this.url + "}";
    }

    @Override
    public Set<URL> getResourceUrls()
    {
      // Passing null works because getKeyScopeData ignores its argument. Missing data gives a new
      // empty set.
      KeyScopeData data = getKeyScopeData(null);
      return data == null ? new LinkedHashSet<URL>() : data.getResourceUrls();
    }
  }

  /**
   * Reports no keys, enumerations, scope contexts, copy-to mappings or relationships, and returns
   * null from both key-definition lookups. The map and set fields are the same instances on every
   * call, so anything a caller adds to them is seen by later users of the shared instance.
   */
  private static final class EmptyKeyManager extends ContextKeyManager
  {
    private final LinkedHashSet<EnumerationDefInfo> enumerationDefs = new LinkedHashSet();
    private final LinkedHashMap<URL, URL> copyToMapping = new LinkedHashMap();

    private final LinkedHashMap<URL, List<Stack<Set<String>>>> keyScopeContexts = new LinkedHashMap();
    private final LinkedHashMap<String, KeyInfo> keys = new LinkedHashMap();

    @Override
    public LinkedHashMap<URL, List<Stack<Set<String>>>> getURLKeyScopeContexts(URL url)
    {
      return this.keyScopeContexts;
    }

    @Override
    public List<RelLink> getReltableRelationships(URL url)
    {
      return Collections.emptyList();
    }

    @Override
    public LinkedHashMap<String, KeyInfo> getKeys(URL url)
    {
      return this.keys;
    }

    @Override
    public KeyInfo getKeyDefinitionForTarget(URL url, URL targetUrl)
    {
      return null;
    }

    @Override
    public KeyInfo getKeyDefinitionForKeyName(URL url, String keyName) {
      return null;
    }

    @Override
    public LinkedHashSet<EnumerationDefInfo> getEnumerationDefs(URL url) {
      return this.enumerationDefs;
    }

    @Override
    public LinkedHashMap<URL, URL> getCopyToMapping(URL url) {
      return this.copyToMapping;
    }
  }
}
