package ro.dalvetec.ecss.dita.reference.keyref;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import ro.dalvetec.ecss.dita.IKeyInfoFilter;
import ro.dalvetec.ecss.dita.reference.keyref.context.ElementKeyrefContext;
import ro.dalvetec.ecss.dita.reference.keyref.scope.KeyScope;
import ro.dalvetec.ecss.dita.reference.keyref.space.KeySpace;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;

/**
 * The key info resolver.
 */
public class KeyInfoResolver {
  /**
   * Collect key infos.
   */
  public static List<KeyInfo> collectKeyInfos(KeyScopeProvider keyScopeProvider, Object value, URL uRL, KeyScope keyScope) {
    return null;
  }

  /**
   * Collect key infos.
   */
  public static Object collectKeyInfos(KeyScopeProvider keyScopeProvider, Object value, URL uRL, KeyScope keyScope, boolean flag, boolean flag2) {
    return null;
  }

  /**
   * Create key scope.
   */
  public static KeyScope createKeyScope(Map<String,String> map) {
    return null;
  }

  /**
   * Create key scope context provider.
   */
  public static KeyScope createKeyScopeContextProvider(AuthorDocumentImpl authorDocumentImpl) {
    return null;
  }

  /**
   * Extract key name.
   */
  public static String extractKeyName(String text) {
    return null;
  }

  /**
   * Find key for url.
   */
  public static String findKeyForUrl(KeyScopeProvider keyScopeProvider, URL uRL, URL uRL2) {
    return null;
  }

  /**
   * Find key info.
   */
  public static KeyInfo findKeyInfo(Object value, KeyScope keyScope, String text) {
    return null;
  }

  /**
   * Gets the all key infos.
   */
  public static List getAllKeyInfos(KeyScopeProvider keyScopeProvider, Object value, boolean flag) {
    return null;
  }

  /**
   * Gets the key info.
   */
  public static KeyInfoResolver.KeyInfo getKeyInfo(Map<String,String> map) {
    return null;
  }

  /**
   * Gets the key infos.
   */
  public static List<KeyInfo> getKeyInfos(KeyScopeProvider keyScopeProvider, IKeyInfoFilter iKeyInfoFilter, URL uRL, Object value) {
    return null;
  }

  /**
   * Gets the key scope.
   */
  public static KeyScope getKeyScope(AuthorDocumentImpl authorDocumentImpl) {
    return null;
  }

  /**
   * Gets the key space.
   */
  public static KeySpace getKeySpace(AuthorDocumentImpl authorDocumentImpl) {
    return null;
  }

  /**
   * Parse key scope.
   */
  public static Set<String> parseKeyScope(String text, String text2) {
    return null;
  }

  /**
   * Parse key scope stack.
   */
  public static Stack<Set<String>> parseKeyScopeStack(String text) {
    return null;
  }

  /**
   * Resolve.
   */
  public static Object resolve(Object value, ElementKeyrefContext elementKeyrefContext, String text) {
    return null;
  }

  /**
   * Resolve key.
   */
  public static KeyInfo resolveKey(KeyScopeProvider keyScopeProvider, String text, URL uRL, KeyScope keyScope) {
    return null;
  }

  /**
   * Resolve location.
   */
  public static String resolveLocation(String text, String text2) {
    return null;
  }

  /**
   * Resolve scoped key.
   */
  public static Object resolveScopedKey(KeyMapWrapper keyMapWrapper, Stack<Set<String>> stack, String text) {
    return null;
  }

  /**
   * Resolve targets.
   */
  public static List<String> resolveTargets(String text, Stack<Set<String>> stack) {
    return null;
  }

  /**
   * Sets the key space.
   */
  public static void setKeySpace(AuthorDocumentImpl authorDocumentImpl, KeySpace keySpace) {
  }

  /**
   * Value or default.
   */
  public static Object valueOrDefault(String text, String text2) {
    return null;
  }

  /**
   * The key info.
   */
  public interface KeyInfo {
  }
}
