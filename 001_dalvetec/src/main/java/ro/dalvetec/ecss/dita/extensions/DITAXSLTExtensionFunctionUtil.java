package ro.dalvetec.ecss.dita.extensions;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.KeyRefContext;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoResolver;
import ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider;
import ro.dalvetec.ecss.dita.reference.keyref.scope.KeyScope;
import ro.dalvetec.ecss.dita.reference.keyref.scope.StackedKeyScope;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.IEditor;

/**
 * Utility methods for using DITA keys from XSLT stylesheets.
 */
@API(type=APIType.NOT_EXTENDABLE, src=SourceType.PRIVATE)
public class DITAXSLTExtensionFunctionUtil {

  /**
   * <code>String</code> status index signaling that the context wasn't available.
   */
  private static final String CONTEXT_NOT_AVAILABLE = "CONTEXT_NOT_AVAILABLE";

  /**
   * <code>String</code> status index signaling that the context wasn't unique
   * or is ambiguous.
   */
  private static final String CONTEXT_AMBIGUOUS = "CONTEXT_AMBIGUOUS";

  /**
   * <code>String</code> status index signaling that the found key definition is
   * defined in a peer map and has a defined href or keyref value
   */
  @SuppressWarnings("unused")
  private static final String PEER_MAP_KEY_HREF = "PEER_MAP_KEY_HREF";

  /**
   * <code>String</code> status index signaling that the found key definition is
   * defined in a peer map and has neither href nor keyref value
   */
  @SuppressWarnings("unused")
  private static final String PEER_MAP_KEY_NO_HREF = "PEER_MAP_KEY_NO_HREF";

  /**
   * <code>String</code> status index signaling that the found key definition is
   * not defined in a peer map and has a defined href or keyref value
   */
  @SuppressWarnings("unused")
  private static final String KEY_HREF = "KEY_HREF";

  /**
   * <code>String</code> status index signaling that the found key definition is
   * not defined in a peer map and has neither href nor keyref value
   */
  @SuppressWarnings("unused")
  private static final String KEY_NO_HREF = "KEY_NO_HREF";

  /**
   * <code>String</code> status index signaling that no key definition was found.
   */
  @SuppressWarnings("unused")
  private static final String KEY_NOT_FOUND = "KEY_NOT_FOUND";

  /**
   * Finds the key resolution status for a given key, in a given context. This information can be used from XSLT.
   * <p>
   * The key scope will be detected from the current location, which can be passed through the
   * <b>ditaBase</b> parameter.
   *
   * @param key The key whose definition is searched.
   * @param ditaBase The base URL of the context file.
   *
   * @return The key resolution status, one of a fixed number of values.
   */
  public static String getKeyRefInfo(String key, String ditaBase) {
    // Slot 0 of the result tuple is always the status string.
    return (String) resolveKeyRefInfo(KeyInfoResolver.extractKeyName(key), ditaBase)[0];
  }

  /**
   * Finds the absolute reference of the definition of a key used within <code>keyref</code> attributes.
   *
   * @param key The key whose definition is searched.
   * @param ditaBase The base URL of the context file.
   *
   * @return <code>String</code> representing the reference to the definition in context,
   * or <code>null</code> if the definition has no location.
   */
  public static String getKeyRefAbsoluteReference(String key, String ditaBase) {
    String resolvedReference = null;
    Object[] result = resolveKeyRefInfo(KeyInfoResolver.extractKeyName(key), ditaBase);
    // Slot 1 holds the KeyInfo, or null when no key was found or the context was unavailable or
    // ambiguous.
    KeyInfo keyInfo = (KeyInfo)result[1];
    if (keyInfo != null && keyInfo.getHrefLocation() != null) {
      // The href location is resolved against ditaBase. The result is null when there is no key or
      // no location.
      resolvedReference = KeyInfoResolver.resolveLocation(ditaBase, keyInfo.getHrefLocation().toString());
    }
    return resolvedReference;
  }
  
  /**
   * Find the key definition for a particular scope trying to find the correct open editor 
   * for the ditabase or using the master files or a scope stack to resolve the scope information 
   * by checking all the possible combinations.
   * 
   * @param key Key reference value to resolve.
   * @param ditaBase Ditabase.
   * @return The resolution status and the found scope (if found). Never <code>null</code>.
   */
  private static Object[] resolveKeyRefInfo(String key, String ditaBase) {
    // Stays ambiguous when there is no scope stack for the file, the URL is malformed, or the
    // stacks disagree.
    String status = CONTEXT_AMBIGUOUS;
    KeyInfo keyInfo = null;
    // Use the map specific map resolver to get the key scope contexts.
    KeyScopeProvider resolver = KeyRefContext.getResolver();

    // If we have a key resolver that can do what we need.
    if (resolver != null && resolver.getMasterURL() != null) {
      // Order of precedence: the open editor's custom parameters, then this thread's stack, then
      // every scope stack of the file.
      IEditor openEditor = findOpenEditor(ditaBase);
      if (openEditor != null) {
        // Try to use the key scope name value from the custom parameters. 
        Object[] result = resolveWithCustomParams(key, openEditor.getCustomQueryParameters());
        status = (String) result[0];
        keyInfo = (KeyInfo) result[1];
      } else {
        try {
          // The anchor is removed so that a fragment does not stop the file lookup in the scope
          // contexts.
          URL ditaBaseURL = URLUtil.removeAnchor(new URL(ditaBase));
          // The key scope contexts of the ditabase
          LinkedHashMap<URL, List<Stack<Set<String>>>> fileScopes = resolver.getURLKeyScopeContexts(ditaBaseURL);
          if (fileScopes != null) {
            // This stack is set on the current thread through KeyScopeHolder by the XSLT caller.
            Stack<Set<String>> currentStack = KeyScopeHolder.getCurrentStack();
            URL master = resolver.getMasterURL();
            if (currentStack != null) {
              Object[] result = buildResult(key, new StackedKeyScope(master.toString(), currentStack));
              status = (String) result[0];
              keyInfo = (KeyInfo) result[1];
            } else {     	
              // One file may be reached through several scope stacks, and each is tried.
              List<Stack<Set<String>>> scopeStacks = fileScopes.get(ditaBaseURL);
              if (scopeStacks != null) {
                Object[] result = resolveAcrossScopes(
                    key, 
                    master, 
                    scopeStacks);
                // Null means the stack list was empty or the stacks gave different answers, so the
                // ambiguous status is kept.
                if (result != null) {
                  status = (String) result[0];
                  keyInfo = (KeyInfo) result[1];
                }
              }
            } 
          }
        } catch (MalformedURLException e) {
          // illegal URL
        }
      }
    } else {
      // No resolver or no master URL means no key scope context is available.
      status = CONTEXT_NOT_AVAILABLE;
    }

    // Keeps slot 0 from ever being null.
    if (status == null) {
      status = CONTEXT_AMBIGUOUS;
    }

    return new Object[]{status, keyInfo};
  }

  /**
   * Resolve a scope info that is passed across all possible scope stacks.
   * 
   * @param key        Key to search.
   * @param master     Master.
   * @param scopeStacks Possible scopes.
   * 
   * @return 'null' if not found or not unique, object tuple of search status and found key scope.
   */
  private static Object[] resolveAcrossScopes(String key, URL master, List<Stack<Set<String>>> scopeStacks) {
    Object[] result = null;
    
    // A result counts only if every stack gives an equal status and KeyInfo. For example, two
    // stacks give KEY_HREF and a third gives KEY_NOT_FOUND, so the result is null.
    for (int i = 0; i < scopeStacks.size(); i++) {
      Stack<Set<String>> scopeStack = scopeStacks.get(i);
      Object[] tempResult = buildResult(key, new StackedKeyScope(master.toString(), scopeStack));
      if (result == null) { // The first one as valid
        result = tempResult;
      } else {
        if (!Equaler.verifyEquals(result[0], tempResult[0]) || !Equaler.verifyEquals(result[1], tempResult[1])) {
          // A different result was found so not unique
          result = null;
          break;
        }
      }
    }
    
    return result;
  }

  /**
   * Find the editor for the specified ditabase.
   * 
   * @param ditaBase Ditabase.
   * 
   * @return The open editor or 'null' if not found.
   */
  private static IEditor findOpenEditor(String ditaBase) {
    IEditor openEditor = null;
    ApplicationContext appCtx = ApplicationContext.getInstance();
    if (ditaBase != null && appCtx != null) {
      EditorManager editorManager = appCtx.getEditorManager();
      if (editorManager != null) {
        // Look for an open editor on the current ditaBase
        Editor[] openEditors = editorManager.getAllIEditors();
        if (openEditors != null) {
          // Takes the first loaded editor whose location string equals ditaBase exactly. An
          // anchored ditaBase does not match here.
          for (int i = 0; i < openEditors.length; i++) {
            if (openEditors[i] != null && openEditors[i].isLoaded()) {
              IEditor editor = openEditors[i].getEditor(false);
              // Check if it is opened on the ditabase
              if (editor != null && Equaler.verifyEquals(ditaBase, editor.getEditorLocation().toString())) {
                openEditor = editor;
                break;
              }
            }
          }
        }
      }
    }
    return openEditor;
  }

  /**
   * Resolves a scope info by checking the 'scope' parameters. Try to find the key if a value is provided.
   * 
   * @param key        Key to search.
   * @param parameters Params.
   * 
   * @return object tuple of search status and found key scope.
   */
  private static Object[] resolveWithCustomParams(String key, Map<String, String> parameters) {
    return buildResult(key, KeyInfoResolver.createKeyScope(parameters));
  }

  /**
   * Build the result.
   * 
   * @param key    Key to search.
   * @param keyScope Key scope.
   * 
   * @return object tuple of found status and found key scope.
   */
  private static Object[] buildResult(String key, KeyScope keyScope) {
    String status;
    KeyInfo keyInfo = KeyInfoResolver.findKeyInfo(null, keyScope, key);
    if (keyInfo != null) {
      // These literals equal the status constants above and are the strings seen by XSLT. Either
      // an href or a keyref counts as having a target.
      if (keyInfo.isDefinedInPeerMap()) {
        if (keyInfo.getKeyrefValue() == null && keyInfo.getHrefValue() == null) {
          status = "PEER_MAP_KEY_NO_HREF";
        } else {
          status = "PEER_MAP_KEY_HREF";
        }
      } else {
        if (keyInfo.getKeyrefValue() == null && keyInfo.getHrefValue() == null) {
          status = "KEY_NO_HREF";
        } else {
          status = "KEY_HREF";
        }
      }
    } else {
      status = "KEY_NOT_FOUND";
    }

    return new Object[]{status, keyInfo};
  }
}
