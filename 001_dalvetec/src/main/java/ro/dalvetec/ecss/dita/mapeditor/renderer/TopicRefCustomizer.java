package ro.dalvetec.ecss.dita.mapeditor.renderer;

import ro.dalvetec.ecss.dita.ContextKeyManager;
import ro.dalvetec.ecss.dita.TargetInfo;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.mapeditor.RendererRegistry;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.DITAMapNodeRendererCustomizer;
import ro.dalvetec.exml.workspace.impl2.WorkspaceOptions;

/**
 * The topic ref customizer.
 */
public class TopicRefCustomizer {
  /** The d ita map node renderer customizer. */
  private DITAMapNodeRendererCustomizer dITAMapNodeRendererCustomizer;

  /**
   * Constructor.
   */
  public TopicRefCustomizer(DITAMapNodeRendererCustomizer dITAMapNodeRendererCustomizer) {
    this.dITAMapNodeRendererCustomizer = dITAMapNodeRendererCustomizer;
  }

  /** The renderer registry. */
  private RendererRegistry rendererRegistry;

  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   */
  public TopicRefCustomizer(RendererRegistry rendererRegistry, boolean flag) {
    this.rendererRegistry = rendererRegistry;
    this.flag = flag;
  }

  /**
   * Select nodes.
   */
  public void selectNodes(AuthorNode[] nodes) {
  }

  /**
   * Apply state.
   */
  public void applyState(AuthorDocumentImpl authorDocumentImpl, WorkspaceOptions workspaceOptions) {
  }

  /**
   * Clear selection.
   */
  public void clearSelection() {
  }

  /**
   * Gets the cache key.
   */
  public static String getCacheKey(AuthorNode authorNode, String text) {
    return null;
  }

  /**
   * Gets the key scope suffix.
   */
  public static String getKeyScopeSuffix(String text) {
    return null;
  }

  /**
   * Gets the key scopes.
   */
  public static Object getKeyScopes(AuthorNode authorNode) {
    return null;
  }

  /**
   * Refresh.
   */
  public void refresh() {
  }

  /**
   * Reset.
   */
  public void reset() {
  }

  /**
   * Resolve node.
   */
  public TargetInfo resolveNode(AuthorNode authorNode, String text) {
    return null;
  }

  /**
   * Resolve node with filter.
   */
  public TargetInfo resolveNodeWithFilter(AuthorNode authorNode, String text, ContextKeyManager contextKeyManager, ElementFilter elementFilter) {
    return null;
  }

  /**
   * Resolve url.
   */
  public static String resolveUrl(String text, String text2) {
    return null;
  }

  /**
   * Update node.
   */
  public void updateNode(AuthorNode authorNode, String text) {
  }
}
