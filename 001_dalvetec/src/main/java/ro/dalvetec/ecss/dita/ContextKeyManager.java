package ro.dalvetec.ecss.dita;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.dita.map.callback.MapDocumentListener;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider;
import ro.dalvetec.ecss.dita.reference.reltable.RelLink;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.KeyDefinitionManager;

/**
 * Class for managing keys in a DITA map context 
 */
@API(type=APIType.NOT_EXTENDABLE, src=SourceType.PRIVATE)
public abstract class ContextKeyManager implements KeysManagerBase {
  
  /**
   * Hide the constructor.
   */
  ContextKeyManager() {}
  
  /**
   * Generate a key manager for the key scopes which are found 
   * in the specified map.
   * @param contextMapURL The map URL.
   * @return A Key manager. Never null. 
   */
  public static ContextKeyManager createFromDitaMapUrl(URL contextMapURL, ElementFilter refFilter, MapDocumentListener documentListener) {
    // Both factories return a TimedKeyManager. The constructor is package-private, so subclasses
    // can exist only inside this package.
    return new TimedKeyManager(contextMapURL, refFilter, documentListener);
  }
  
  /**
   * Generate a key manager starting with the specified 
   * key definitions context .
   * @param keysManager The key definitions context.
   * @return A Key manager. Never null.
   */
  public static ContextKeyManager createFromKeyDefinitionManager(KeyDefinitionManager keysManager) {
    // Same implementation as the map-based factory, but it starts from an existing key definitions
    // context instead of a map URL.
    return new TimedKeyManager(keysManager);
  }
  
  /**
   * Get a default implementation which will manage the entire workspace
   */
  public static ContextKeyManager getDefault() {
    // Each call builds a new instance that holds no state of its own. Keys, key scope contexts and
    // reltable links go straight to DITAAccess; the other four lookups depend on the current
    // KeyRefContext resolver.
    return new ContextKeyManager() {
      @Override
      public LinkedHashMap<String, KeyInfo> getKeys(URL url) {
        return DITAAccess.getKeys(url);
      }
      
      @Override
      public LinkedHashMap<URL, List<Stack<Set<String>>>> getURLKeyScopeContexts(URL mapURL) {
        return DITAAccess.getURLKeyScopeContexts(mapURL);
      }
      
      @Override
      public List<RelLink> getReltableRelationships(URL mapURL) {
        return DITAAccess.getRelatedLinksFromReltable(mapURL);
      }
      
      @Override
      public LinkedHashSet<EnumerationDefInfo> getEnumerationDefs(URL contextURL) {
        // The resolver is read on every call rather than captured when the instance is created, so
        // this follows whichever resolver is current. With none set, this lookup and the three
        // after it return null.
        KeyScopeProvider resolver = KeyRefContext.getResolver();
        return resolver != null ? resolver.getEnumerationDefs(contextURL) : null;
      }
      
      @Override
      public LinkedHashMap<URL, URL> getCopyToMapping(URL contextURL) {
        KeyScopeProvider resolver = KeyRefContext.getResolver();
        return resolver != null ? resolver.getCopyToMapping(contextURL) : null;
      }
      
      @Override
      public KeyInfo getKeyDefinitionForTarget(URL context, URL target) {
        KeyScopeProvider resolver = KeyRefContext.getResolver();
        return resolver != null ? resolver.getKeyDefinitionForTarget(context, target) : null;
      }
      
      @Override
      public KeyInfo getKeyDefinitionForKeyName(URL context, String keyName) {
        KeyScopeProvider resolver = KeyRefContext.getResolver();
        return resolver != null ? resolver.getKeyDefinitionForKeyName(context, keyName) : null;
      }
    };
  }
}
