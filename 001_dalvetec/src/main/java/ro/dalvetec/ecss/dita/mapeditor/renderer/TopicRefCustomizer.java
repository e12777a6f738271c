package ro.dalvetec.ecss.dita.mapeditor.renderer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.ContextKeyManager;
import ro.dalvetec.ecss.dita.DITAAccess;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.TargetInfo;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.mapeditor.RendererRegistry;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.DITAMapNodeRendererCustomizer;
import ro.dalvetec.exml.workspace.impl2.WorkspaceOptions;

/**
 * Resolves the targets of the topic references shown in a map tree: whether the target exists,
 * its topic type (root element) and its title, which a plug-in's renderer customizer may change.
 * Resolved targets are kept until the node is updated or the tree refreshed.
 */
public class TopicRefCustomizer implements MapTreeController {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(TopicRefCustomizer.class.getName());

  /** The kind of a target that does not exist. */
  public static final String MISSING = "missing";

  /** How much of a target is read to find its root element and title. */
  private static final int HEAD_SIZE = 16384;
  /** The root element of a document. */
  private static final Pattern ROOT = Pattern.compile("<([A-Za-z_][\\w.:-]*)[\\s>/]");
  /** The first title of a document. */
  private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.DOTALL);

  /** The plug-in's customizer of the titles, may be <code>null</code>. */
  private DITAMapNodeRendererCustomizer customizer;
  /** The registry of renderers, may be <code>null</code>. */
  private RendererRegistry rendererRegistry;
  /** <code>true</code> to keep the resolved targets. */
  private boolean caching = true;
  /** The resolved targets, by cache key. */
  private final Map<String, TargetInfo> cache = new ConcurrentHashMap<>();

  /**
   * Constructor.
   *
   * @param customizer The plug-in's customizer of the titles, may be <code>null</code>.
   */
  public TopicRefCustomizer(DITAMapNodeRendererCustomizer customizer) {
    this.customizer = customizer;
  }

  /**
   * Constructor.
   *
   * @param rendererRegistry The registry of renderers, may be <code>null</code>.
   * @param caching <code>true</code> to keep the resolved targets.
   */
  public TopicRefCustomizer(RendererRegistry rendererRegistry, boolean caching) {
    this.rendererRegistry = rendererRegistry;
    this.caching = caching;
  }

  /**
   * Selects nodes in the tree. The tree that shows the nodes overrides this.
   *
   * @param nodes The nodes.
   */
  @Override
  public void selectNodes(AuthorNode[] nodes) {
    // No tree to select in.
  }

  /**
   * Clears the selection of the tree.
   */
  @Override
  public void clearSelection() {
    selectNodes(new AuthorNode[0]);
  }

  /**
   * A new document is shown: the resolved targets are dropped.
   *
   * @param document The document.
   * @param options The workspace options.
   */
  @Override
  public void applyState(AuthorDocumentImpl document, WorkspaceOptions options) {
    cache.clear();
  }

  /**
   * Drops the resolved targets.
   */
  @Override
  public void refresh() {
    cache.clear();
  }

  /**
   * Drops the resolved targets.
   */
  @Override
  public void reset() {
    cache.clear();
  }

  /**
   * Drops the resolved target of a node, so it is resolved again.
   *
   * @param node The node.
   * @param href Its reference.
   */
  @Override
  public void updateNode(AuthorNode node, String href) {
    cache.remove(getCacheKey(node, href));
  }

  /**
   * @param node A node.
   * @param href Its reference.
   * @return The key of its resolved target: the reference, resolved, with the node's key scopes.
   */
  public static String getCacheKey(AuthorNode node, String href) {
    URL base = node != null ? node.getXMLBaseURL() : null;
    return resolveUrl(base != null ? base.toString() : null, href) + "|" + getKeyScopes(node);
  }

  /**
   * @param node A node, may be <code>null</code>.
   * @return The key scopes the node is in, outermost first, written as "s1/s2"; empty when none.
   */
  public static String getKeyScopes(AuthorNode node) {
    if (!(node instanceof AuthorElement)) {
      return "";
    }
    Stack<Set<String>> stack = DITAAccess.computeKeyScopeStack((AuthorElement) node, null, null);
    StringBuilder value = new StringBuilder();
    for (Set<String> level : stack) {
      if (value.length() > 0) {
        value.append('/');
      }
      value.append(String.join(",", level));
    }
    return value.toString();
  }

  /**
   * @param keyScopes Key scopes written as "s1/s2".
   * @return The query that carries them in a URL.
   */
  public static String getKeyScopeSuffix(String keyScopes) {
    return "?" + DITAAccess.KEYSCOPE_STACK_PARAM + "=" + URLUtil.encodeURIComponent(keyScopes);
  }

  /**
   * @param base A base URL, may be <code>null</code>.
   * @param href A reference.
   * @return The reference resolved against the base, or the reference itself when it cannot be.
   */
  public static String resolveUrl(String base, String href) {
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
   * Resolves the target of a node's reference.
   *
   * @param node The node.
   * @param href Its reference.
   * @return The target: its URL, scope, topic type (root element), time stamp and title; its kind is
   *     {@link #MISSING} when the target file does not exist.
   */
  @Override
  public TargetInfo resolveNode(AuthorNode node, String href) {
    if (href == null) {
      return null;
    }
    String key = getCacheKey(node, href);
    TargetInfo info = caching ? cache.get(key) : null;
    if (info == null) {
      info = compute(node, href);
      if (caching) {
        cache.put(key, info);
      }
    }
    return info;
  }

  /**
   * Resolves the target of a node's reference; the keys and filter do not change a reference given
   * by its "href".
   */
  @Override
  public TargetInfo resolveNodeWithFilter(AuthorNode node, String href, ContextKeyManager keys, ElementFilter filter) {
    return resolveNode(node, href);
  }

  /**
   * Reads the target of a reference.
   */
  private TargetInfo compute(AuthorNode node, String href) {
    String scope = node instanceof AuthorElement
        ? DitaElementUtil.getAttributeValue((AuthorElement) node, "scope", false) : null;
    URL base = node != null ? node.getXMLBaseURL() : null;
    String target = resolveUrl(base != null ? base.toString() : null, href);
    if ("external".equals(scope) || "peer".equals(scope)) {
      return new TargetInfo(target, scope, null, 0, null);
    }
    URL url;
    try {
      url = URLUtil.removeAnchor(new URL(target));
    } catch (MalformedURLException e) {
      return new TargetInfo(target, scope, null, 0, MISSING);
    }
    File file = "file".equals(url.getProtocol()) ? URLUtil.getCanonicalFileFromFileUrl(url) : null;
    if (file != null && !file.isFile()) {
      TargetInfo missing = new TargetInfo(target, scope, null, 0, MISSING);
      missing.setValid(false);
      return missing;
    }
    String head = readHead(url);
    String element = null;
    String title = null;
    if (head != null) {
      String content = head.replaceAll("(?s)<!--.*?-->", "").replaceAll("(?s)<[?!][^>]*>", "");
      Matcher root = ROOT.matcher(content);
      if (root.find()) {
        element = root.group(1);
      }
      Matcher titleMatcher = TITLE.matcher(content);
      if (titleMatcher.find()) {
        title = titleMatcher.group(1).replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
      }
    }
    TargetInfo info = new TargetInfo(target, scope, element, file != null ? file.lastModified() : 0, null);
    info.setResolved(head != null);
    if (title != null && customizer != null && node instanceof ContainerNode) {
      title = customizer.customizeRenderedTopicrefTitle((ContainerNode) node, title);
    }
    info.setLabel(title);
    return info;
  }

  /**
   * @param url A document.
   * @return Its start, or <code>null</code> when it cannot be read.
   */
  private static String readHead(URL url) {
    try (InputStream in = url.openStream()) {
      byte[] buffer = new byte[HEAD_SIZE];
      int length = 0;
      int read;
      while (length < buffer.length && (read = in.read(buffer, length, buffer.length - length)) != -1) {
        length += read;
      }
      return new String(buffer, 0, length, StandardCharsets.UTF_8);
    } catch (IOException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }
}
