package ro.dalvetec.ecss.dita.reference.keyref;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.WeakHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.IKeyInfoFilter;
import ro.dalvetec.ecss.dita.KeyRefContext;
import ro.dalvetec.ecss.dita.reference.keyref.context.ElementKeyrefContext;
import ro.dalvetec.ecss.dita.reference.keyref.scope.KeyScope;
import ro.dalvetec.ecss.dita.reference.keyref.scope.StackedKeyScope;
import ro.dalvetec.ecss.dita.reference.keyref.space.KeySpace;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * Resolves DITA keys in their key scopes.
 *
 * <p>Keys come from the context map as a map from qualified key names ("scope.key" for a key
 * defined in the child scope "scope") to their definitions. A document is resolved in a stack of
 * key scopes (outermost first; each level holds the names of one scope): the key "k" referenced
 * in the stack [s1, s2] is looked up as "s1.s2.k", then "s1.k", then "k".
 */
public class KeyInfoResolver {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(KeyInfoResolver.class.getName());

  /** The name of the parameter that holds a document's stack of key scopes. */
  private static final String KEYSCOPE_STACK_PARAM = "KeyscopeStack";

  /** The key spaces kept for documents. */
  private static final Map<AuthorDocumentImpl, KeySpace> KEY_SPACES =
      Collections.synchronizedMap(new WeakHashMap<>());

  /**
   * The position of a document in a map's key scopes, given by the query parameters the document
   * was opened with.
   */
  public static class KeyInfo {
    /** The stack of key scopes, outermost first. */
    private final Stack<Set<String>> keyScopeStack;
    /** The parameters. */
    private final Map<String, String> parameters;

    /**
     * Constructor.
     *
     * @param keyScopeStack The stack of key scopes, outermost first.
     * @param parameters The parameters.
     */
    public KeyInfo(Stack<Set<String>> keyScopeStack, Map<String, String> parameters) {
      this.keyScopeStack = keyScopeStack;
      this.parameters = parameters;
    }

    /**
     * @return The stack of key scopes, outermost first.
     */
    public Stack<Set<String>> getKeyScopeStack() {
      return keyScopeStack;
    }

    /**
     * @param name A parameter name.
     * @return Its value, or <code>null</code>.
     */
    public String getParameter(String name) {
      return parameters.get(name);
    }
  }

  /**
   * @param value A value, may be <code>null</code>.
   * @param defaultValue The value to use instead of <code>null</code>.
   * @return The value, or the default one when it is <code>null</code>.
   */
  public static String valueOrDefault(String value, String defaultValue) {
    return value != null ? value : defaultValue;
  }

  /**
   * @param keyref A key reference, such as "key" or "key/elementId".
   * @return The key name, without the element part.
   */
  public static String extractKeyName(String keyref) {
    if (keyref == null) {
      return null;
    }
    int slash = keyref.indexOf('/');
    return slash >= 0 ? keyref.substring(0, slash) : keyref;
  }

  /**
   * Parses the value of a "keyscope" attribute.
   *
   * @param keyscope The attribute value: names separated by whitespace.
   * @param format The format of the element that defines the scope, may be <code>null</code>.
   * @return The names of the scope.
   */
  public static Set<String> parseKeyScope(String keyscope, String format) {
    List<String> names = new ArrayList<>();
    if (keyscope != null) {
      for (String name : keyscope.trim().split("\\s+")) {
        if (!name.isEmpty()) {
          names.add(name);
        }
      }
    }
    return new KeyScopeSet(names, format);
  }

  /**
   * Parses a stack of key scopes written as the levels, outermost first, separated by '/', each
   * level giving the names of a scope separated by whitespace or commas: "s1/s2 s2b".
   *
   * @param value The written stack, may be <code>null</code>.
   * @return The stack, empty for an empty value, or <code>null</code> for a <code>null</code> value.
   */
  public static Stack<Set<String>> parseKeyScopeStack(String value) {
    if (value == null) {
      return null;
    }
    Stack<Set<String>> stack = new Stack<>();
    for (String level : value.split("/")) {
      Set<String> names = new LinkedHashSet<>();
      for (String name : level.trim().split("[\\s,]+")) {
        if (!name.isEmpty()) {
          names.add(name);
        }
      }
      if (!names.isEmpty()) {
        stack.push(names);
      }
    }
    return stack;
  }

  /**
   * Gives the names under which a key is looked up from a stack of key scopes, the innermost scope
   * first.
   *
   * @param key The key name.
   * @param stack The stack of key scopes, outermost first. May be <code>null</code>.
   * @return The qualified names to look up, ending with the key name itself.
   */
  public static List<String> resolveTargets(String key, Stack<Set<String>> stack) {
    List<String> targets = new ArrayList<>();
    int depth = stack != null ? stack.size() : 0;
    for (int level = depth; level > 0; level--) {
      List<String> prefixes = Collections.singletonList("");
      for (int i = 0; i < level; i++) {
        List<String> next = new ArrayList<>();
        for (String prefix : prefixes) {
          for (String name : stack.get(i)) {
            next.add(prefix + name + ".");
          }
        }
        prefixes = next;
      }
      for (String prefix : prefixes) {
        if (!targets.contains(prefix + key)) {
          targets.add(prefix + key);
        }
      }
    }
    targets.add(key);
    return targets;
  }

  /**
   * Resolves a key name in a stack of key scopes.
   *
   * @param keys The key definitions.
   * @param stack The stack of key scopes, outermost first.
   * @param key The key name.
   * @return The qualified name under which the key is defined, or the key name when it is not.
   */
  public static String resolveScopedKey(KeyMapWrapper keys, Stack<Set<String>> stack, String key) {
    for (String target : resolveTargets(key, stack)) {
      if (keys.containsKey(target)) {
        return target;
      }
    }
    return key;
  }

  /**
   * @param provider The key scope provider, may be <code>null</code>.
   * @param keyScope Chooses the stack of key scopes, may be <code>null</code>.
   * @return The stack of key scopes to resolve in, never <code>null</code>.
   */
  private static Stack<Set<String>> stackOf(KeyScopeProvider provider, KeyScope keyScope) {
    Stack<Set<String>> stack = null;
    if (keyScope != null) {
      LinkedHashMap<URL, List<Stack<Set<String>>>> contexts =
          provider != null ? provider.getURLKeyScopeContexts(provider.getContextMapURL()) : null;
      stack = keyScope.createStack(contexts != null ? contexts : new LinkedHashMap<>(), new HashSet<>());
    }
    return stack != null ? stack : new Stack<>();
  }

  /**
   * @param provider The key scope provider, may be <code>null</code>.
   * @return The keys of its context map, never <code>null</code>.
   */
  private static LinkedHashMap<String, ro.dalvetec.ecss.dita.reference.keyref.KeyInfo> keysOf(KeyScopeProvider provider) {
    LinkedHashMap<String, ro.dalvetec.ecss.dita.reference.keyref.KeyInfo> keys = provider != null ? provider.getKeys(provider.getContextMapURL()) : null;
    return keys != null ? keys : new LinkedHashMap<>();
  }

  /**
   * Resolves a key for a document.
   *
   * @param provider The key scope provider, may be <code>null</code>.
   * @param keyref The key reference ("key" or "key/elementId").
   * @param baseUrl The document's URL, not used to find the key.
   * @param keyScope Chooses the document's stack of key scopes, may be <code>null</code>.
   * @return The key's definition, or <code>null</code>.
   */
  public static ro.dalvetec.ecss.dita.reference.keyref.KeyInfo resolveKey(KeyScopeProvider provider, String keyref, URL baseUrl, KeyScope keyScope) {
    if (provider == null || keyref == null) {
      return null;
    }
    LinkedHashMap<String, ro.dalvetec.ecss.dita.reference.keyref.KeyInfo> keys = keysOf(provider);
    String key = extractKeyName(keyref);
    for (String target : resolveTargets(key, stackOf(provider, keyScope))) {
      ro.dalvetec.ecss.dita.reference.keyref.KeyInfo info = keys.get(target);
      if (info != null) {
        return info;
      }
    }
    return null;
  }

  /**
   * Resolves a key referenced from an element of a map, in the key scopes that the element's
   * ancestors define.
   *
   * @param manager The keys, or <code>null</code> for the current context's (see {@link KeyRefContext}).
   * @param unused Not used.
   * @param referenceContext Not used.
   * @param context The referencing element.
   * @param keyref The key reference ("key" or "key/elementId").
   * @return The key's definition, or <code>null</code>.
   */
  public static ro.dalvetec.ecss.dita.reference.keyref.KeyInfo resolveKey(ro.dalvetec.ecss.dita.KeysManagerBase manager,
      Object unused, Object referenceContext, ElementKeyrefContext context, String keyref) {
    if (keyref == null) {
      return null;
    }
    LinkedHashMap<String, ro.dalvetec.ecss.dita.reference.keyref.KeyInfo> keys = null;
    if (manager != null) {
      AuthorElement element = context != null ? context.getElement() : null;
      keys = manager.getKeys(element != null && element.getOwnerDocument() != null
          ? element.getOwnerDocument().getRootElement().getXMLBaseURL() : null);
    } else {
      keys = keysOf(KeyRefContext.getResolver());
    }
    if (keys == null) {
      return null;
    }
    Stack<Set<String>> stack = new Stack<>();
    if (context != null && context.getElement() != null) {
      ro.dalvetec.ecss.extensions.api.node.AuthorNode current = context.getElement().getParent();
      while (current instanceof AuthorElement) {
        String keyscope = attribute((AuthorElement) current, "keyscope");
        if (keyscope != null && !keyscope.trim().isEmpty()) {
          stack.add(0, parseKeyScope(keyscope, null));
        }
        current = current.getParent();
      }
    }
    for (String target : resolveTargets(extractKeyName(keyref), stack)) {
      if (keys.get(target) != null) {
        return keys.get(target);
      }
    }
    return null;
  }

  /**
   * Finds a key in the current context (see {@link KeyRefContext}).
   *
   * @param provider The key scope provider, or <code>null</code> for the current one.
   * @param keyScope Chooses the stack of key scopes, may be <code>null</code>.
   * @param key The key name.
   * @return The key's definition, or <code>null</code>.
   */
  public static ro.dalvetec.ecss.dita.reference.keyref.KeyInfo findKeyInfo(Object provider, KeyScope keyScope, String key) {
    KeyScopeProvider ksp = provider instanceof KeyScopeProvider ? (KeyScopeProvider) provider : KeyRefContext.getResolver();
    return resolveKey(ksp, key, null, keyScope);
  }

  /**
   * Collects the keys a document can use: every key of the context map, and under its own name,
   * each key that the document's key scopes make visible without qualification.
   *
   * @param provider The key scope provider, may be <code>null</code>.
   * @param filter An {@link IKeyInfoFilter} that keeps some keys, or <code>null</code> for all.
   * @param url The document's URL.
   * @param keyScope Chooses the document's stack of key scopes, may be <code>null</code>.
   * @return The keys, never <code>null</code>.
   */
  public static List<ro.dalvetec.ecss.dita.reference.keyref.KeyInfo> collectKeyInfos(KeyScopeProvider provider, Object filter, URL url, KeyScope keyScope) {
    return collectKeyInfos(provider, filter, url, keyScope, true, false);
  }

  /**
   * Collects the keys a document can use.
   *
   * @param provider The key scope provider, may be <code>null</code>.
   * @param filter An {@link IKeyInfoFilter} that keeps some keys, or <code>null</code> for all.
   * @param url The document's URL.
   * @param keyScope Chooses the document's stack of key scopes, may be <code>null</code>.
   * @param includeQualified <code>true</code> to also give the keys under their qualified names.
   * @param closestScopeOnly <code>true</code> to give only the keys visible without qualification.
   * @return The keys, never <code>null</code>.
   */
  public static List<ro.dalvetec.ecss.dita.reference.keyref.KeyInfo> collectKeyInfos(KeyScopeProvider provider, Object filter, URL url,
      KeyScope keyScope, boolean includeQualified, boolean closestScopeOnly) {
    LinkedHashMap<String, ro.dalvetec.ecss.dita.reference.keyref.KeyInfo> keys = keysOf(provider);
    Stack<Set<String>> stack = stackOf(provider, keyScope);
    Map<String, ro.dalvetec.ecss.dita.reference.keyref.KeyInfo> relative = new LinkedHashMap<>();
    if (!stack.isEmpty()) {
      for (String qualified : keys.keySet()) {
        String name = unqualify(qualified, stack);
        if (name != null && !keys.containsKey(name) && !relative.containsKey(name)) {
          ro.dalvetec.ecss.dita.reference.keyref.KeyInfo rel = keys.get(resolveScopedKey(new KeyMapWrapper(keys), stack, name)).getRelativeKey(name);
          rel.setOriginalQualifiedKeyName(qualified);
          relative.put(name, rel);
        }
      }
    }
    List<ro.dalvetec.ecss.dita.reference.keyref.KeyInfo> result = new ArrayList<>(relative.values());
    if (includeQualified || !closestScopeOnly) {
      for (ro.dalvetec.ecss.dita.reference.keyref.KeyInfo info : keys.values()) {
        if (!closestScopeOnly || stack.isEmpty() || unqualify(info.getKeyName(), stack) == null) {
          result.add(info);
        }
      }
    }
    if (filter instanceof IKeyInfoFilter) {
      result.removeIf(info -> !((IKeyInfoFilter) filter).accept(info));
    }
    return result;
  }

  /**
   * @param qualified A qualified key name.
   * @param stack A stack of key scopes, outermost first.
   * @return The name under which the key is seen from inside the stack, or <code>null</code> when
   *     the key is not defined in one of the stack's scopes.
   */
  private static String unqualify(String qualified, Stack<Set<String>> stack) {
    String name = qualified;
    boolean stripped = false;
    for (Set<String> level : stack) {
      boolean found = false;
      for (String scopeName : level) {
        if (name.startsWith(scopeName + ".") && name.length() > scopeName.length() + 1) {
          name = name.substring(scopeName.length() + 1);
          found = true;
          stripped = true;
          break;
        }
      }
      if (!found) {
        break;
      }
    }
    return stripped ? name : null;
  }

  /**
   * Gets the keys of the current context that a filter keeps.
   *
   * @param provider The key scope provider, may be <code>null</code>.
   * @param filter The filter, may be <code>null</code>.
   * @param url The document's URL.
   * @param keyScope Chooses the document's stack of key scopes (a {@link KeyScope}), may be
   *     <code>null</code>.
   * @return The keys, sorted by name.
   */
  public static List<ro.dalvetec.ecss.dita.reference.keyref.KeyInfo> getKeyInfos(KeyScopeProvider provider, IKeyInfoFilter filter, URL url, Object keyScope) {
    List<ro.dalvetec.ecss.dita.reference.keyref.KeyInfo> result = collectKeyInfos(provider, filter, url,
        keyScope instanceof KeyScope ? (KeyScope) keyScope : null, true, false);
    Collections.sort(result);
    return result;
  }

  /**
   * Gets all the keys of the context map, under their qualified names.
   *
   * @param provider The key scope provider, may be <code>null</code>.
   * @param filter An {@link IKeyInfoFilter}, or <code>null</code> for all.
   * @param closestScopeOnly Not used: without a document there is no closest scope.
   * @return The keys.
   */
  public static List<ro.dalvetec.ecss.dita.reference.keyref.KeyInfo> getAllKeyInfos(KeyScopeProvider provider, Object filter, boolean closestScopeOnly) {
    List<ro.dalvetec.ecss.dita.reference.keyref.KeyInfo> result = new ArrayList<>(keysOf(provider).values());
    if (filter instanceof IKeyInfoFilter) {
      result.removeIf(info -> !((IKeyInfoFilter) filter).accept(info));
    }
    return result;
  }

  /**
   * Finds the key whose definition points to a location.
   *
   * @param provider The key scope provider, may be <code>null</code>.
   * @param location The location.
   * @param baseUrl The URL of the referencing document, not used to find the key.
   * @return The key name, or <code>null</code>.
   */
  public static String findKeyForUrl(KeyScopeProvider provider, URL location, URL baseUrl) {
    if (provider == null || location == null) {
      return null;
    }
    ro.dalvetec.ecss.dita.reference.keyref.KeyInfo info = provider.getKeyDefinitionForTarget(provider.getContextMapURL(), location);
    if (info != null) {
      return info.getKeyName();
    }
    String target = URLUtil.removeAnchor(location).toString();
    for (ro.dalvetec.ecss.dita.reference.keyref.KeyInfo candidate : keysOf(provider).values()) {
      if (candidate.getHrefLocation() != null
          && target.equals(URLUtil.removeAnchor(candidate.getHrefLocation()).toString())) {
        return candidate.getKeyName();
      }
    }
    return null;
  }

  /**
   * Resolves a reference against a base location.
   *
   * @param base The base location.
   * @param href The reference.
   * @return The resolved location, or the reference itself when it cannot be resolved.
   */
  public static String resolveLocation(String base, String href) {
    if (base == null || href == null) {
      return href;
    }
    try {
      return new URL(new URL(base), href).toString();
    } catch (MalformedURLException e) {
      logger.debug(e.getMessage(), e);
      return href;
    }
  }

  /**
   * Builds the definition of a key from the element that defines it.
   *
   * @param unused Not used.
   * @param context The defining element.
   * @param keys The value of its "keys" attribute; the first name is used.
   * @return The key's definition, or <code>null</code> when no name is given.
   */
  public static ro.dalvetec.ecss.dita.reference.keyref.KeyInfo resolve(Object unused, ElementKeyrefContext context, String keys) {
    if (keys == null || keys.trim().isEmpty() || context == null || context.getElement() == null) {
      return null;
    }
    AuthorElement element = context.getElement();
    String keyName = keys.trim().split("\\s+")[0];
    String href = attribute(element, "href");
    URL base = element.getXMLBaseURL();
    URL hrefLocation = null;
    if (href != null && base != null) {
      try {
        hrefLocation = new URL(base, href);
      } catch (MalformedURLException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    String navTitle = attribute(element, "navtitle");
    String lockTitle = attribute(element, "locktitle");
    ro.dalvetec.ecss.dita.reference.keyref.KeyInfo info = new ro.dalvetec.ecss.dita.reference.keyref.KeyInfo(keyName, href, attribute(element, "keyref"), hrefLocation, base,
        navTitle, lockTitle != null ? "yes".equals(lockTitle) : null);
    for (String name : new String[] {"format", "scope", "processing-role", "type"}) {
      String value = attribute(element, name);
      if (value != null) {
        info.setAttribute(name, value);
      }
    }
    // The texts of its metadata (keywords, link text, navigation title).
    for (ro.dalvetec.ecss.extensions.api.node.AuthorNode child : element.getContentNodes()) {
      String childClass = child instanceof AuthorElement ? attribute((AuthorElement) child, "class") : null;
      if (childClass != null && childClass.contains(" map/topicmeta ")) {
        info.setMetaContentProvider(new KeyrefMetaProvider((AuthorElement) child, null, null));
        break;
      }
    }
    return info;
  }

  /**
   * @param element An element.
   * @param name An attribute name.
   * @return The attribute's value, or <code>null</code>.
   */
  private static String attribute(AuthorElement element, String name) {
    AttrValue value = element.getAttribute(name);
    return value != null ? value.getValue() : null;
  }

  /**
   * Reads a document's position in the key scopes from the parameters it was opened with.
   *
   * @param parameters The parameters, may be <code>null</code>.
   * @return The position, or <code>null</code> when the parameters give no key scope stack.
   */
  public static KeyInfoResolver.KeyInfo getKeyInfo(Map<String, String> parameters) {
    if (parameters == null || parameters.get(KEYSCOPE_STACK_PARAM) == null) {
      return null;
    }
    return new KeyInfoResolver.KeyInfo(parseKeyScopeStack(parameters.get(KEYSCOPE_STACK_PARAM)),
        new HashMap<>(parameters));
  }

  /**
   * @param parameters Parameters that may give the stack of key scopes ("KeyscopeStack").
   * @return The key scope they give: that stack, or none.
   */
  public static KeyScope createKeyScope(Map<String, String> parameters) {
    Stack<Set<String>> stack = parameters != null ? parseKeyScopeStack(parameters.get(KEYSCOPE_STACK_PARAM)) : null;
    return new StackedKeyScope(null, stack != null ? stack : new Stack<>());
  }

  /**
   * @param document An edited document.
   * @return The key scope of the document: the first stack of key scopes its URL is referenced in.
   */
  public static KeyScope createKeyScopeContextProvider(AuthorDocumentImpl document) {
    return new ro.dalvetec.ecss.dita.reference.keyref.scope.ElementKeyrefContext(document);
  }

  /**
   * @param document An edited document.
   * @return The key scope of the document.
   */
  public static KeyScope getKeyScope(AuthorDocumentImpl document) {
    return createKeyScopeContextProvider(document);
  }

  /**
   * @param document A document.
   * @return The key space kept for it, or <code>null</code>.
   */
  public static KeySpace getKeySpace(AuthorDocumentImpl document) {
    return document != null ? KEY_SPACES.get(document) : null;
  }

  /**
   * Keeps a key space for a document (as long as the document is used).
   *
   * @param document The document.
   * @param keySpace The key space, <code>null</code> to drop it.
   */
  public static void setKeySpace(AuthorDocumentImpl document, KeySpace keySpace) {
    if (document == null) {
      return;
    }
    if (keySpace == null) {
      KEY_SPACES.remove(document);
    } else {
      KEY_SPACES.put(document, keySpace);
    }
  }
}
