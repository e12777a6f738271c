package ro.dalvetec.ecss.dita.cache;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.helpers.AttributesImpl;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.map.checker.condition.DitavalFilter;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoResolver;
import ro.dalvetec.ecss.dita.reference.keyref.context.ElementKeyrefContext;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * Builds the key space of a DITA map from the map's tree: the keys its elements define, qualified
 * by the key scopes they are in, the key scopes in which each document is referenced, and the
 * resources referenced only to define keys.
 *
 * <p>A key "k" defined in the scope "s2" of the scope "s1" is recorded as "s1.s2.k" (the name under
 * which the map's root sees it); the first definition of a name wins.
 */
public class DitaModelLoader {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(DitaModelLoader.class.getName());

  /**
   * Builds the key space of a map.
   *
   * @param model The map's tree.
   * @param filter The profiling filter; elements it excludes define nothing. May be <code>null</code>.
   * @return The key space.
   */
  public static KeyScopeData buildModel(MapTreeModel model, ElementFilter filter) {
    return load(model, filter, new Stack<>(), false);
  }

  /**
   * Builds the key space of a map referenced in key scopes.
   *
   * @param model The map's tree.
   * @param parserProvider Not used: the tree already holds the referenced maps.
   * @param filter The profiling filter, may be <code>null</code>.
   * @param stack The key scopes the map is referenced in, outermost first.
   * @param resourceOnlyContext <code>true</code> if the map is referenced only to define keys.
   * @param unused Not used.
   * @return The key space.
   */
  public static KeyScopeData collectKeyScope(MapTreeModel model, ParserProvider parserProvider,
      ElementFilter filter, Stack<Set<String>> stack, boolean resourceOnlyContext, boolean unused) {
    return load(model, filter, stack, resourceOnlyContext);
  }

  /**
   * Builds the key space of a map.
   *
   * @param model The map's tree.
   * @param filter The profiling filter, may be <code>null</code>.
   * @param unused Not used.
   * @param parserProvider Not used: the tree already holds the referenced maps.
   * @param resourceOnlyContext <code>true</code> if the map is referenced only to define keys.
   * @param unused2 Not used.
   * @return The key space.
   */
  public static KeyScopeData computeKeyScope(MapTreeModel model, ElementFilter filter, Object unused,
      ParserProvider parserProvider, boolean resourceOnlyContext, boolean unused2) {
    return load(model, filter, new Stack<>(), resourceOnlyContext);
  }

  /**
   * Builds the key space of a map with a DITAVAL filter.
   *
   * @param model The map's tree.
   * @param parserProvider Not used: the tree already holds the referenced maps.
   * @param filter The DITAVAL filter, may be <code>null</code>.
   * @param stack The key scopes the map is referenced in (sets of names), outermost first.
   * @param resourceOnlyContext <code>true</code> if the map is referenced only to define keys.
   * @param unused Not used.
   * @return The key space.
   */
  @SuppressWarnings("unchecked")
  public static KeyScopeData loadKeyScope(MapTreeModel model, ParserProvider parserProvider,
      DitavalFilter filter, Stack<Object> stack, boolean resourceOnlyContext, boolean unused) {
    Stack<Set<String>> scopes = new Stack<>();
    for (Object level : stack) {
      if (level instanceof Set) {
        scopes.push((Set<String>) level);
      }
    }
    return load(model, filter, scopes, resourceOnlyContext);
  }

  /**
   * Builds the key space of a map.
   *
   * @param model The map's tree.
   * @param filter The profiling filter, may be <code>null</code>.
   * @param unused Not used.
   * @param resourceOnlyContext <code>true</code> if the map is referenced only to define keys.
   * @param unused2 Not used.
   * @return The key space.
   */
  public static KeyScopeData loadKeyScopes(MapTreeModel model, ElementFilter filter, Object unused,
      boolean resourceOnlyContext, boolean unused2) {
    return load(model, filter, new Stack<>(), resourceOnlyContext);
  }

  /**
   * Walks a map's tree and builds its key space.
   */
  private static KeyScopeData load(MapTreeModel model, ElementFilter filter, Stack<Set<String>> stack,
      boolean resourceOnlyContext) {
    KeyScopeData data = new KeyScopeData();
    Object root = model.getRoot();
    AuthorElement rootElement = null;
    if (root instanceof AuthorDocument) {
      rootElement = ((AuthorDocument) root).getRootElement();
    } else if (root instanceof AuthorElement) {
      rootElement = (AuthorElement) root;
    }
    if (rootElement != null) {
      Stack<Set<String>> scopes = new Stack<>();
      scopes.addAll(stack);
      visit(model, rootElement, data, filter, scopes, new Stack<>(), resourceOnlyContext);
    }
    return data;
  }

  /**
   * Records what an element and its descendants define.
   */
  private static void visit(MapTreeModel model, AuthorElement element, KeyScopeData data,
      ElementFilter filter, Stack<Set<String>> scopes, Stack<String> elements, boolean resourceOnly) {
    if (filter != null && !filter.accept(data, element.getName(), attributes(element), null,
        element.getXMLBaseURL(), elements, false)) {
      filter.popState();
      return;
    }
    elements.push(element.getName());
    String keyscope = attribute(element, "keyscope");
    boolean pushed = false;
    if (keyscope != null && !keyscope.trim().isEmpty()) {
      scopes.push(KeyInfoResolver.parseKeyScope(keyscope, attribute(element, "format")));
      pushed = true;
    }
    String keys = attribute(element, "keys");
    if (keys != null) {
      for (String key : keys.trim().split("\\s+")) {
        if (key.isEmpty()) {
          continue;
        }
        KeyInfo info = KeyInfoResolver.resolve(null, new ElementKeyrefContext(element), key);
        if (info == null) {
          continue;
        }
        for (String name : qualifiedNames(key, scopes)) {
          if (!data.getKeyInfos().containsKey(name)) {
            data.getKeyInfos().put(name, name.equals(key) ? info : withName(info, name, key));
          }
        }
      }
    }
    boolean childResourceOnly = resourceOnly;
    URL target = target(element);
    if (target != null) {
      List<Stack<Set<String>>> contexts = data.getUrlKeyScopes().computeIfAbsent(target, u -> new ArrayList<>());
      Stack<Set<String>> copy = new Stack<>();
      copy.addAll(scopes);
      contexts.add(copy);
      data.getUrlNodeScopes().computeIfAbsent(target, u -> new ArrayList<>()).add(element);
      childResourceOnly = data.collectResourceOnly(target, element, resourceOnly);
    }
    List<?> children = model.getChildren(element, false);
    if (children != null) {
      for (Object child : children) {
        if (child instanceof AuthorElement) {
          visit(model, (AuthorElement) child, data, filter, scopes, elements, childResourceOnly);
        }
      }
    }
    if (pushed) {
      scopes.pop();
    }
    elements.pop();
    if (filter != null) {
      filter.popState();
    }
  }

  /**
   * @param key A key name.
   * @param scopes The key scopes it is defined in, outermost first.
   * @return The names under which the map's root sees it.
   */
  static List<String> qualifiedNames(String key, Stack<Set<String>> scopes) {
    List<String> prefixes = Collections.singletonList("");
    for (Set<String> level : scopes) {
      List<String> next = new ArrayList<>();
      for (String prefix : prefixes) {
        for (String name : level) {
          next.add(prefix + name + ".");
        }
      }
      prefixes = next;
    }
    List<String> names = new ArrayList<>();
    for (String prefix : prefixes) {
      names.add(prefix + key);
    }
    return names;
  }

  /**
   * @param info A key definition.
   * @param name The qualified name.
   * @param key The name without its scopes.
   * @return The definition under the qualified name.
   */
  private static KeyInfo withName(KeyInfo info, String name, String key) {
    KeyInfo qualified = new KeyInfo(name, info.getHrefValue(), info.getKeyrefValue(), info.getHrefLocation(),
        info.getDefinitionLocation(), info.getNavTitle(), info.getLocktitle());
    if (info.getAttributes() != null) {
      info.getAttributes().forEach(qualified::setAttribute);
    }
    qualified.setOriginalNotKeyScopedKeyName(key);
    qualified.setOriginalQualifiedKeyName(name);
    return qualified;
  }

  /**
   * @param element A reference element.
   * @return The URL of the document it references (without anchor), or <code>null</code>.
   */
  private static URL target(AuthorElement element) {
    String href = attribute(element, "href");
    String scope = attribute(element, "scope");
    if (href == null || href.isEmpty() || href.startsWith("#") || "external".equals(scope)) {
      return null;
    }
    URL base = element.getXMLBaseURL();
    try {
      return URLUtil.removeAnchor(base != null ? new URL(base, href) : new URL(href));
    } catch (MalformedURLException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }

  /**
   * @param element An element.
   * @param name An attribute name.
   * @return The value, or <code>null</code>.
   */
  private static String attribute(AuthorElement element, String name) {
    AttrValue value = element.getAttribute(name);
    return value != null ? value.getValue() : null;
  }

  /**
   * @param element An element.
   * @return Its attributes, as a filter reads them.
   */
  private static AttributesImpl attributes(AuthorElement element) {
    AttributesImpl atts = new AttributesImpl();
    Set<String> seen = new HashSet<>();
    for (int i = 0; i < element.getAttributesCount(); i++) {
      String name = element.getAttributeAtIndex(i);
      AttrValue value = element.getAttribute(name);
      if (value != null && seen.add(name)) {
        atts.addAttribute("", name, name, "CDATA", value.getValue());
      }
    }
    return atts;
  }
}
