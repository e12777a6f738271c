package ro.dalvetec.ecss.dita;

import javax.swing.text.BadLocationException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLInfo;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;
import ro.dalvetec.ecss.dita.reference.InsertReferenceDialog;
import ro.dalvetec.ecss.dita.reference.ReferenceTarget;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoResolver;
import ro.dalvetec.ecss.dita.reference.keyref.KeyMapWrapper;
import ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider;
import ro.dalvetec.ecss.dita.reference.reltable.RelLink;
import ro.dalvetec.ecss.dita.topic.ref.TopicRefTask;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.AuthorSchemaManager;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.workspace.api.util.UtilAccess;

/**
 * The entry point to the DITA support: the keys and relationships of the current context map,
 * key scope information carried in URLs, the formats of references and the relations between
 * DITA classes.
 */
public class DITAAccess {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(DITAAccess.class.getName());

  /** The query parameter that carries a document's stack of key scopes. */
  public static final String KEYSCOPE_STACK_PARAM = "KeyscopeStack";
  /** The query parameter that carries the map that gives a document its key scopes. */
  public static final String KEYSCOPE_MAP_PARAM = "KeyscopeContextMapURL";

  /** The same class (no specialization between them). */
  public static final int SAME_TYPE = 0;
  /** The first class specializes the second. */
  public static final int SPECIALIZATION = 1;
  /** The second class specializes the first. */
  public static final int GENERALIZATION = 2;
  /** The classes are not related. */
  public static final int UNRELATED = 3;

  /** Customizes the DITA support, may be <code>null</code>. */
  private static Object ditaAccessCustomizer;

  /**
   * Called when the user has chosen a link.
   */
  public interface LinkCallback {
    /**
     * @param isKeyref <code>true</code> for a key reference.
     * @param value The chosen reference.
     */
    void onLinkChosen(boolean isKeyref, String value);
  }

  /**
   * @param customizer Customizes the DITA support, <code>null</code> for none.
   */
  public static void setDitaAccessCustomizer(Object customizer) {
    ditaAccessCustomizer = customizer;
  }

  /**
   * @return The customizer of the DITA support, or <code>null</code>.
   */
  public static Object getDitaAccessCustomizer() {
    return ditaAccessCustomizer;
  }

  /**
   * @param mapUrl A map, or <code>null</code> for the current context map.
   * @return The keys the map defines, by qualified name, or <code>null</code> without a context.
   */
  public static LinkedHashMap<String, KeyInfo> getKeys(URL mapUrl) {
    KeyScopeProvider resolver = KeyRefContext.getResolver();
    return resolver != null ? resolver.getKeys(mapUrl != null ? mapUrl : resolver.getContextMapURL()) : null;
  }

  /**
   * @return The root map of the current key context, or <code>null</code> without a context.
   */
  public static URL getRootMapURL() {
    KeyScopeProvider resolver = KeyRefContext.getResolver();
    return resolver != null ? resolver.getRootMapURL() : null;
  }

  /**
   * @param mapUrl A map, or <code>null</code> for the current context map.
   * @return For each document of the map, the stacks of key scopes it is referenced in.
   */
  public static LinkedHashMap<URL, List<Stack<Set<String>>>> getURLKeyScopeContexts(URL mapUrl) {
    KeyScopeProvider resolver = KeyRefContext.getResolver();
    return resolver != null
        ? resolver.getURLKeyScopeContexts(mapUrl != null ? mapUrl : resolver.getContextMapURL()) : null;
  }

  /**
   * @param mapUrl A map, or <code>null</code> for the current context map.
   * @return The links its relationship tables define.
   */
  public static List<RelLink> getRelatedLinksFromReltable(URL mapUrl) {
    KeyScopeProvider resolver = KeyRefContext.getResolver();
    return resolver != null
        ? resolver.getReltableRelationships(mapUrl != null ? mapUrl : resolver.getContextMapURL()) : null;
  }

  /**
   * @param classValue A DITA class attribute.
   * @return Its tokens ("topic/p", "hi-d/b"), without the leading "-" or "+".
   */
  private static Set<String> classTokens(String classValue) {
    Set<String> tokens = new LinkedHashSet<>();
    if (classValue != null) {
      for (String token : classValue.trim().split("\\s+")) {
        if (token.contains("/")) {
          tokens.add(token);
        }
      }
    }
    return tokens;
  }

  /**
   * Tells how two DITA classes are related.
   *
   * @param firstClass The first class attribute.
   * @param secondClass The second class attribute.
   * @return {@link #SAME_TYPE}, {@link #SPECIALIZATION} (the first specializes the second),
   *     {@link #GENERALIZATION} (the second specializes the first) or {@link #UNRELATED}.
   */
  public static int getInheritanceType(String firstClass, String secondClass) {
    Set<String> first = classTokens(firstClass);
    Set<String> second = classTokens(secondClass);
    if (first.isEmpty() || second.isEmpty()) {
      return UNRELATED;
    }
    if (first.equals(second)) {
      return SAME_TYPE;
    }
    if (first.containsAll(second)) {
      return SPECIALIZATION;
    }
    if (second.containsAll(first)) {
      return GENERALIZATION;
    }
    return UNRELATED;
  }

  /**
   * Computes the key scopes an element is in, outermost first: the ones its ancestors and itself
   * define.
   *
   * @param element The element.
   * @param unused Not used.
   * @param nodeKeyScopes Key scopes known for some nodes, used instead of their attributes. May be
   *     <code>null</code>.
   * @return The stack of key scopes.
   */
  public static Stack<Set<String>> computeKeyScopeStack(AuthorElement element, Object unused,
      Map<AuthorNode, Set<String>> nodeKeyScopes) {
    Stack<Set<String>> stack = new Stack<>();
    AuthorNode current = element;
    while (current instanceof AuthorElement) {
      Set<String> scopes = nodeKeyScopes != null ? nodeKeyScopes.get(current) : null;
      if (scopes == null) {
        String keyscope = DitaElementUtil.getAttributeValue((AuthorElement) current, "keyscope", false);
        if (keyscope != null && !keyscope.trim().isEmpty()) {
          scopes = KeyInfoResolver.parseKeyScope(keyscope, null);
        }
      }
      if (scopes != null && !scopes.isEmpty()) {
        stack.add(0, scopes);
      }
      current = current.getParent();
    }
    return stack;
  }

  /**
   * Writes a stack of key scopes as a query parameter value: levels separated by '/', names by ','.
   *
   * @param stack The stack, outermost first.
   * @return The value.
   */
  private static String writeStack(Stack<?> stack) {
    StringBuilder value = new StringBuilder();
    for (Object level : stack) {
      if (value.length() > 0) {
        value.append('/');
      }
      value.append(level instanceof Set ? String.join(",", toStrings((Set<?>) level)) : String.valueOf(level));
    }
    return value.toString();
  }

  /**
   * @param set A set.
   * @return Its values as strings.
   */
  private static List<String> toStrings(Set<?> set) {
    String[] values = new String[set.size()];
    int i = 0;
    for (Object o : set) {
      values[i++] = String.valueOf(o);
    }
    return Arrays.asList(values);
  }

  /**
   * Adds key scope information to a URL, so the document it opens resolves its keys in the given
   * key scopes.
   *
   * @param url The URL.
   * @param stack The key scopes, outermost first.
   * @param contextMap The map that defines them, may be <code>null</code>.
   * @return The URL with the information, or the URL itself when there is none to add.
   */
  @SuppressWarnings("rawtypes")
  public static URL attachKeyScopeInformation(URL url, Stack stack, String contextMap) {
    if (url == null || stack == null || stack.isEmpty()) {
      return url;
    }
    URLInfo info = URLUtil.getURLInfo(url);
    info.addCustomQueryParam(KEYSCOPE_STACK_PARAM, URLUtil.encodeURIComponent(writeStack(stack)));
    if (contextMap != null) {
      info.addCustomQueryParam(KEYSCOPE_MAP_PARAM, URLUtil.encodeURIComponent(contextMap));
    }
    try {
      return info.getURL(true, true, true);
    } catch (java.net.MalformedURLException e) {
      logger.debug(e.getMessage(), e);
      return url;
    }
  }

  /**
   * Adds the key scopes of a qualified key name to a URL.
   *
   * @param url The URL of the key's target.
   * @param keyName The qualified key name ("scope1.scope2.key").
   * @param contextMap The map that defines the key, may be <code>null</code>.
   * @param unscopedKeyName The key name without its scopes, may be <code>null</code>.
   * @return The URL with the key scope information.
   */
  public static URL attachKeyScopeInformation(URL url, String keyName, String contextMap, String unscopedKeyName) {
    if (url == null || keyName == null) {
      return url;
    }
    String scopes = null;
    if (unscopedKeyName != null && keyName.endsWith("." + unscopedKeyName)) {
      scopes = keyName.substring(0, keyName.length() - unscopedKeyName.length() - 1);
    } else if (keyName.lastIndexOf('.') > 0) {
      scopes = keyName.substring(0, keyName.lastIndexOf('.'));
    }
    Stack<Set<String>> stack = new Stack<>();
    if (scopes != null) {
      for (String scope : scopes.split("\\.")) {
        stack.push(new HashSet<>(Arrays.asList(scope)));
      }
    }
    return attachKeyScopeInformation(url, stack, contextMap);
  }

  /**
   * Rewrites a key reference whose first part is no key into one qualified by the key scopes of the
   * referencing element's document.
   *
   * @param contexts For each document, the stacks of key scopes it is referenced in.
   * @param keys The keys, by qualified name.
   * @param element The referencing element.
   * @param keyref The key reference.
   * @return The qualified key reference, or <code>null</code> when the key is not found.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public static String rewriteKeyref(LinkedHashMap<URL, List<Stack<Set<String>>>> contexts,
      LinkedHashMap keys, ElementNode element, String keyref) {
    if (keys == null || keyref == null) {
      return null;
    }
    String keyName = KeyInfoResolver.extractKeyName(keyref);
    String rest = keyref.substring(keyName.length());
    Stack<Set<String>> stack = computeKeyScopeStack(element, null, null);
    if (stack.isEmpty() && contexts != null && element.getOwnerDocument() != null) {
      stack = ro.dalvetec.ecss.dita.reference.keyref.scope.KeyScope.firstStackFor(
          element.getOwnerDocument().getSystemID(), contexts);
    }
    String resolved = KeyInfoResolver.resolveScopedKey(new KeyMapWrapper(keys), stack, keyName);
    return keys.containsKey(resolved) ? resolved + rest : null;
  }

  /**
   * Gets the "format" attribute a reference to a URL needs, as written in markup.
   *
   * @param utilAccess Utilities of the workspace, not used.
   * @param url The referenced URL.
   * @param unused Not used.
   * @return The attribute with a leading space, or an empty string for DITA topics.
   */
  public static String computeFormatForURLPasteAndDnD(UtilAccess utilAccess, URL url, Object unused) {
    String format = url != null ? getFormatForLinkCreatedFromGUI(url.getPath(), null, false) : null;
    return format != null ? " format=\"" + format + "\"" : "";
  }

  /**
   * Gets the format of a link created from the user interface.
   *
   * @param href The reference.
   * @param formatValue The format the user chose, may be <code>null</code>.
   * @param formatChosen <code>true</code> if the user chose the format.
   * @return The format, or <code>null</code> for a DITA topic (the default).
   */
  public static String getFormatForLinkCreatedFromGUI(String href, String formatValue, boolean formatChosen) {
    if (formatChosen) {
      return formatValue;
    }
    if (href == null) {
      return formatValue;
    }
    String path = href.replaceAll("[#?].*$", "");
    String extension = URLUtil.getExtension(path);
    if (extension == null || extension.isEmpty()) {
      return path.startsWith("http:") || path.startsWith("https:") ? "html" : formatValue;
    }
    extension = extension.toLowerCase(Locale.ENGLISH);
    if ("dita".equals(extension) || "xml".equals(extension)) {
      return null;
    }
    if ("ditamap".equals(extension) || "bookmap".equals(extension)) {
      return "ditamap";
    }
    if ("htm".equals(extension) || "xhtml".equals(extension)) {
      return "html";
    }
    if ("md".equals(extension)) {
      return "markdown";
    }
    return extension;
  }

  /**
   * Gets the elements the schema allows at an offset that have an attribute and a DITA class.
   *
   * @param controller The document's controller.
   * @param offset The offset.
   * @param attributeName The attribute the elements must have ("href" or "keyref").
   * @param classToken The class the elements must have, such as " topic/xref ".
   * @return The elements, or <code>null</code> when the schema is not known.
   */
  public static CIElement[] getPossibleElements(AuthorDocumentControllerImpl controller, int offset,
      String attributeName, String classToken) {
    AuthorSchemaManager schemaManager = controller.getAuthorSchemaManager();
    if (schemaManager == null) {
      return null;
    }
    List<CIElement> allowed;
    try {
      allowed = schemaManager.whatElementsCanGoHere(
          schemaManager.createWhatElementsCanGoHereContext(offset));
    } catch (BadLocationException e) {
      return null;
    }
    if (allowed == null) {
      return null;
    }
    return allowed.stream()
        .filter(e -> DitaElementUtil.hasClass(e, classToken))
        .filter(e -> e.getAttributes() == null
            || e.getAttributes().stream().anyMatch(a -> attributeName.equals(a.getName())))
        .toArray(CIElement[]::new);
  }

  /**
   * Shows the dialog that chooses the target of a reference, and runs a task with the choice.
   *
   * @param handler The content completion handler, not used.
   * @param controller The document's controller.
   * @param position The insertion offset.
   * @param value The current reference, may be <code>null</code>.
   * @param length The length of the current reference, not used.
   * @param filterAutoSelected Not used.
   * @param task Runs with the chosen reference.
   * @param filter Keeps some keys, not used by the dialog.
   * @param relativeToCurrent <code>true</code> to make the reference relative to the document.
   * @return <code>null</code>.
   * @throws AuthorOperationException When the document has no URL or the task fails.
   */
  public static Object showInsertReferenceDialog(XmlContentCompletionHandler handler,
      AuthorDocumentControllerImpl controller, int position, Object value, int length,
      boolean filterAutoSelected, TopicRefTask task, IKeyInfoFilter filter, boolean relativeToCurrent)
      throws AuthorOperationException {
    URL base = null;
    String systemId = controller.getAuthorDocumentNode().getSystemID();
    if (systemId != null) {
      try {
        base = new URL(systemId);
      } catch (java.net.MalformedURLException e) {
        throw new AuthorOperationException(e.getMessage(), e);
      }
    }
    final URL documentUrl = base;
    ReferenceTarget target = new ReferenceTarget() {
      @Override
      public URL getUrl() {
        return documentUrl;
      }

      @Override
      public int getPosition() {
        return position;
      }

      @Override
      public AuthorNode getAuthorNode() {
        try {
          return controller.getNodeAtOffset(position);
        } catch (javax.swing.text.BadLocationException e) {
          logger.debug(e.getMessage(), e);
          return null;
        }
      }
    };
    InsertReferenceDialog.getSharedInstance().showInsertReference(target, null, relativeToCurrent,
        documentUrl, false, task);
    return null;
  }

  /**
   * Gets the reference of an element: its key resolved in the context keys, else its "href".
   *
   * @param contextKeyManager The keys of the context, may be <code>null</code>.
   * @param element The element.
   * @return The reference, or <code>null</code>.
   */
  public static HrefInfo getHrefInformation(ContextKeyManager contextKeyManager, AuthorElement element) {
    LinkedHashMap<String, KeyInfo> keys = null;
    if (contextKeyManager != null && element.getOwnerDocument() != null
        && element.getOwnerDocument().getRootElement() != null) {
      keys = contextKeyManager.getKeys(element.getOwnerDocument().getRootElement().getXMLBaseURL());
    }
    return DitaElementUtil.getHrefInfo(element, keys);
  }
}
