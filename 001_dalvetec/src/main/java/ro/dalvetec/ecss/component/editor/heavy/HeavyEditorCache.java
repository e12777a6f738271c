package ro.dalvetec.ecss.component.editor.heavy;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.ecss.component.EditorBox;
import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.component.editor.AuthorEditorComponent;
import ro.dalvetec.ecss.component.editor.EditorBase;
import ro.dalvetec.ecss.css.AuthorAttributeNode;
import ro.dalvetec.ecss.css.CssNode;
import ro.dalvetec.ecss.css.EditorContent;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.editor.InplaceHeavyEditor;
import ro.dalvetec.ecss.extensions.api.editor.RendererLayoutInfo;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.layout.LayoutContext;
import ro.dalvetec.exml.view.HostComponentBase;
import ro.dalvetec.exml.view.graphics.Point;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.jfx.JavaFXPlatformStatusProvider;

/**
 * Caches heavyweight view editors and deferes creation of editor component.
 */
public class HeavyEditorCache extends EditorBase {

  /**
   * The logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(HeavyEditorCache.class.getName());
  
  /**
   * Heavy component serving as host
   */
  protected HostComponentBase host;
  
  /**
   * Factory used to create the real editors.
   */
  private InplaceEditorFactory editorFactory;
  
  /**
   * Flag that indicates if the editor is currently beeing displayed
   */
  private boolean showing = false;

  /**
   * Internal cache that keeps the editor components
   */
  private final HashMap<CacheKey, CacheEntry> cache = new HashMap<CacheKey, CacheEntry>();

  /**
   * Constructor.
   *
   * @param host Heavyweight host component.
   * @param iFactory  The factory used to create the real editors.
   */
  public HeavyEditorCache(HostComponentBase host, InplaceEditorFactory iFactory) {
    // The host receives every component this cache shows; editors come only from the factory,
    // which may return null for an unknown type.
    this.host = host;
    this.editorFactory = iFactory;
  }

  @Override
  public void showEditor(
      AuthorEditorComponent editorComponent,
      LayoutContext renderingContext,
      Rectangle rectangle,
      int indexInarent) {
    // Re-entrancy guard: refreshBounds calls showEditor, and this flag makes nested calls return
    // at once. The finally block clears it even if showing fails.
    if (showing) {
      return;
    }
    try {
      showing = true;
      AuthorInplaceContext context = createContext(
          (ContainerNode) editorComponent.node,
          editorComponent.content.getProperties(), indexInarent, renderingContext, null);
      CacheEntry entry = findOrCreateEntry(
          editorComponent, context, renderingContext, indexInarent, rectangle);
      if (entry == null) {
        return;
      }
      // The cached bounds stay untranslated. Only the rectangle handed to the editor and the host
      // is shifted by the offset.
      Point offsetPoint = getOffsetPoint();
      Rectangle actualRect = new Rectangle(
          rectangle.x + offsetPoint.x,
          rectangle.y + offsetPoint.y,
          rectangle.width, 
          rectangle.height);
      // The component is created only on the first call. Later calls return the same component,
      // whatever rectangle is passed.
      Object component = entry.getEditorComponent(context, actualRect);
      host.addComponent(component, actualRect);

    } finally {
      showing = false;
    }
  }

  /**
   * Find (or create if missing) the cache entry corresponding to the node / content
   * provided as argument.
   * 
   * @param editorComponent The Heavy component.
   * @param context         The context.
   * @param renderingContext The rendering context.
   * @param indexInarent     The index in parent.
   * @param bounds           The target bounds for the editor.
   * @return An entry cached and attached to the specified node/contents or a newly created one.
   */
  private CacheEntry findOrCreateEntry(
      AuthorEditorComponent editorComponent,
      AuthorInplaceContext context,
      LayoutContext renderingContext, int indexInarent, Rectangle bounds) {
    // Two keys are equal only when node key, content and index all match. A node with two editors
    // at different indexes gets two entries.
    CacheKey key = new CacheKey(editorComponent.node, editorComponent.content, editorComponent.index);
    CacheEntry entry = cache.get(key);
    if (logger.isDebugEnabled()) {
      logger.debug("Search cache for:  " + editorComponent.content);
      logger.debug("Element to link with: " + editorComponent.node);
      logger.debug("Computed key: " + key);
      logger.debug("Found cache: " + entry);
    }
    if (entry != null) {
      // Reusing an entry cancels any earlier invalidate or markAllForDispose mark, so an entry
      // shown again survives the next refreshBounds.
      entry.setDisposed(false);
    } else {
      InplaceHeavyEditor editor = null;
      // No entry is cached when the factory returns null, so the next call asks the factory again.
      editor = editorFactory.createEditor(context);
      if (editor != null) {
        entry = createEntry(editorComponent.node, editor);
        if (logger.isDebugEnabled()) {
          logger.debug("Register key: " + key + " to: " + entry);
        }
        cache.put(key, entry);
      }
    }
    if (entry != null) {
      // This overwrites the bounds even with null, which computeLayoutInfo passes.
      // restoreComponents then skips the entry until showEditor records real bounds.
      entry.bounds = bounds;
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Cache entries " + cache.size());
    }
    return entry;
  }

  /**
   * Create a dedicated cache entry
   * @param node The node.
   * @param editor The editor associated with the node.
   * @return A fresh cache entry.
   */
  protected CacheEntry createEntry(AuthorNode node, InplaceHeavyEditor editor) {
    return new CacheEntry(node, editor);
  }

  @Override
  public RendererLayoutInfo computeLayoutInfo(AuthorEditorComponent editorComponent,
      LayoutContext renderingContext, int indexInarent) {
    // This creates the entry, and so the editor, at layout time, but not its component. The
    // component is built only when the entry is first shown.
    AuthorInplaceContext context = createContext(
        (ContainerNode) editorComponent.node,
        editorComponent.content.getProperties(), indexInarent, renderingContext, null);
    CacheEntry entry = findOrCreateEntry(
        editorComponent, context, renderingContext, indexInarent, null);

    return entry != null ? entry.computeLayoutInfo(context) : null;
  }

  /**
   * Iterate over all the nodes and refresh their bounds.
   * @param viewport The viewport.
   */
  public void refreshBounds(IAuthorViewport viewport) {

    // Removal during the loop goes through the iterator, because removing from the map directly
    // would break the iteration.
    Set nodes = cache.keySet();
    LayoutContext context = viewport.createLayoutContext();
    for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
      CacheKey key = (CacheKey) iterator.next();
      CacheEntry entry = cache.get(key);
      // An entry is disposable when it was marked or when its node was garbage collected.
      if (entry.isDisposable()) {
        // This is a cached node, the node was deleted from the model..
        iterator.remove();
        if (logger.isDebugEnabled()) {
          logger.debug("Cleanup key: " + key + ", component: " + entry.component);
        }
        // The entry is taken out of the map before its editor is disposed, so a failing dispose
        // cannot leave a disposed editor cached.
        disposeEntry(entry);
      }
      else if (entry.needsRefresh()) {
        // Entries whose component was never created have nothing on screen to move.
        if (entry.component != null) {
          AuthorEditorComponent editorComponent = new AuthorEditorComponent(
              entry.getLinkedNode(), key.contents, key.index);
          // Locate the box ..
          EditorBox editorBox = viewport.findEditorBox(editorComponent); 
          if (logger.isDebugEnabled()) {
            logger.debug("Refresh location: " + entry.getNode());
            logger.debug("Found corresponding box:" + editorBox);
          }
          if (editorBox != null) {
            Rectangle bounds = new Rectangle(
                editorBox.x, editorBox.y,
                editorBox.element.getWidth(), editorBox.element.getHeight());
            if (logger.isDebugEnabled()) {
              logger.debug("New bounds " + bounds);
            }
            // The editor is shown again only when the layout box moved or resized. Unchanged
            // bounds cost no host update.
            if (!Equaler.verifyEquals(entry.bounds, bounds)) {
              showEditor(editorComponent, context, bounds,
                  editorBox.element.getLayoutIndex());
            }
          } else {
            // The entry is kept even though its box could not be located.
            logger.warn("Unable to find the box for :" + key, new Exception());
          }
        }
      }
    }
  }

  /**
   * Removes a cache entry.
   * @param entry The entry.
   */
  private void disposeEntry(CacheEntry entry) {
    // Only entries that produced a component hold an editor resource or a host child. Entries
    // created just for layout are simply dropped.
    if (entry.component != null) {
      entry.dispose();
      host.removeComponent(entry.component);
    }
  }

  /**
   * Clean up all entries and remove all components from the renderer.
   */
  public void disposeAll() {
    // Here nothing is removed while iterating. The map is cleared in one step after every entry is
    // disposed.
    for (Iterator it = cache.keySet().iterator(); it.hasNext();) {
      CacheKey key = (CacheKey) it.next();
      CacheEntry entry = cache.get(key);

      if (logger.isDebugEnabled()) {
        logger.debug("Drop for key: " + key + ", component " + entry.component);
      }
      disposeEntry(entry);
    }
    cache.clear();
  }

  /**
   * Deactivates the editors of all the entries.
   */
  public void deactivateAll() {
    for (Iterator it = cache.keySet().iterator(); it.hasNext();) {
      CacheKey key = (CacheKey) it.next();
      CacheEntry entry = cache.get(key);
      if (logger.isDebugEnabled()) {
        logger.debug("Stop FC key: " + key + ", component " + entry.component);
      }
      // Deactivation keeps entries and components in the cache, unlike disposal.
      entry.deactivate();
    }
  }

  /**
   * Mark the FC entries inside or after the updated nodes for dispose or refresh.
   * @param match the updated range..
   */
  public void invalidate(ContainerNode[] match) {
    // Each range is inclusive. For a node spanning offsets 10..50, an entry at 20..30 is marked
    // for disposal, one at 60..70 only for refresh, and one at 5..15 is left as is.
    for (ContainerNode node : match) {
      if (logger.isDebugEnabled()) {
        logger.debug("invalidated " + node);
      }
      int start = node.getStartOffset();
      int end = node.getEndOffset();
      for (CacheEntry entry : cache.values()) {
        AuthorNode eNode = entry.getNode();
        // Entries whose node was collected are skipped here. isDisposable already reports them.
        if (eNode != null) {
          // Nodes entirely enclosed in the modified pane, or marked dirty are to be
          // sweeped.
          if (start <= eNode.getStartOffset() && eNode.getEndOffset() <= end) {
            if (logger.isDebugEnabled()) {
              logger.debug("Mark for dispose: " + entry);
            }
            entry.setDisposed(true);
            entry.setDirty(true);
          }
          // But others postioned after the dirty range should also be marked for refresh
          // otherwise, they will be at the wrong position..
          else if (end < eNode.getStartOffset()) {
            entry.setDirty(true);
          }
        }
      }
    }
  }

  /**
   * Mark all FC entries for removal
   */
  public void markAllForDispose() {
    // Marks stay until findOrCreateEntry reuses an entry or refreshBounds sweeps it.
    for (CacheEntry v : cache.values()) {
      v.setDisposed(true);
    }
  }

  /**
   * Put back all the FC entries that were registered (after scroll ...).
   */
  public void restoreComponents() {
    // Components are re-added from the stored untranslated bounds plus the current offset. With
    // offset (5, 10), bounds at (100, 200) are placed at (105, 210).
    Point offsetPoint = getOffsetPoint();
    for (Iterator it = cache.keySet().iterator(); it.hasNext();) {
      CacheKey key = (CacheKey) it.next();
      CacheEntry entry = cache.get(key);
      Rectangle bounds = entry.bounds;
      if (entry.component != null && bounds != null) {
        // Set back the sane bounds back ..
        Rectangle actualRect = new Rectangle(
            bounds.x + offsetPoint.x,
            bounds.y + offsetPoint.y,
            bounds.width, 
            bounds.height);
        host.addComponent(entry.component, actualRect);
      }
    }
  }

  /**
   * @return The translation to be applied.
   */
  protected Point getOffsetPoint() {
    // No translation by default. Subclasses override this to shift every component added to the
    // host.
    return new Point(0, 0);
  }

  /**
   * Remove keyref entries from the cache ..
   * Both the FC an the entries ..
   */
  public void removeKeyrefEntries() {
    for (Iterator it = cache.keySet().iterator(); it.hasNext();) {
      CacheKey key = (CacheKey) it.next();

      // Only keys whose content href starts with "Keyref " are removed. Their component is
      // detached from the host as well.
      if (key.isKeyref()) {
        CacheEntry entry = cache.get(key);
        it.remove();
        disposeEntry(entry);
      }
    }
  }

  /**
   * @return The internal cache.
   */
  public HashMap<CacheKey, CacheEntry> getCache() {
    // This returns the live map, not a copy, so changes made through it affect the cache.
    return cache;
  }

  /**
   * Key used in the local cache.
   */
  static class CacheKey {
    /**
     * Contains the content that wraps the editor.
     */
    private EditorContent contents;
    /**
     * Used to identify the parent node.
     */
    private String elementKey;
    /**
     * The index used in the specific key.
     */
    private int index = 0;

    /**
     * Constructs a key for the given node/content entry.
     * @param node The node.
     * @param contents The wrapping contents used by the editor.
     * @param index The index of the node among its siblings (for nested constructs).
     */
    private CacheKey(AuthorNode node, EditorContent contents, int index) {
      this.contents = contents;
      this.index = index;
      // Type 6: pseudo-element node, keyed by its parent.
      if (node.getType() == CssNode.NODE_TYPE_PSEUDO_ELEMENT) {
        // The prefix keeps this key string distinct from the parent's own key, which is the bare
        // hash.
        this.elementKey = "BEFORE_" + node.getParent().hashCode();
      } else {
        this.elementKey = "" + node.hashCode();
      }
    }
    
    /**
     * Checks if this object represent a key related to a keyref.. 
     * @return <code>true</code> if the href property starts with "Keyref ".
     */
    public boolean isKeyref() {
      boolean kref = false;
      Object oHref = contents.getProperties().get("href");
      if (oHref instanceof String) {
        String href = (String) oHref;
        kref = href.startsWith("Keyref ");
      }
      return kref;
    }

    @Override
    public int hashCode() {
      // The hash uses only the element key. This is consistent with equals, because equal keys
      // always share that key.
      return elementKey.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      if (obj instanceof CacheKey) {
        CacheKey that = (CacheKey) obj;
        return this.contents.equals(that.contents) && this.elementKey.equals(that.elementKey)
            && this.index == that.index;
      } else {
        return super.equals(obj);
      }
    }

    @Override
    public String toString() {
      return "Props: " + contents.toString() + " element hash: " + elementKey;
    }
  }

  /**
   * Represents an entry of the map. 
   * The node is linked to the uderlying DOM, Code associated to the cached FC, 
   * and additionnal information use to control lifecycle.
   */
  public static class CacheEntry {

    /**
     * The bounds occupied by the component.
     */
    private Rectangle bounds;
    /**
     * The node to which this FC is linked.
     */
    private WeakReference<AuthorNode> nodeRef;
    /**
     * Flag that indicates that this entry should be cleared from the cache ASAP.
     */
    private boolean disposed;
    /**
     * Link to the actual editor to which delegation is made.
     */
    protected InplaceHeavyEditor editor;
    /**
     * Actual Component rendered on the screen.
     * Created on the fly as needed..
     */
    protected Object component;
    /**
     * Flag that indicates that this should be rebundled with the model.
     * This might indicate removal, or simply bounds adjustement if this
     * is part of a larger set of fields to be adjusted..
     */
    private boolean dirty;
    
    /**
     * Optional element name stored so we can re-create a CSS node for this editor.
     */
    private String elementName;
    
    /**
     * Element index (for multiple elements with the same name).
     */
    private int elementIndex;

    /**
     * Constructor.
     *
     * @param node    The editor anchor node.
     * @param editor  The editor linked to the node.
     */
    protected CacheEntry(AuthorNode node, InplaceHeavyEditor editor) {
      // Type 6: pseudo-element node, the entry is anchored on its parent.
      if (node.getType() == CssNode.NODE_TYPE_PSEUDO_ELEMENT) {
        // The name and index are kept so getLinkedNode can rebuild an equivalent pseudo-element
        // node on the parent.
        CssNode cssNode = (CssNode) node;
        
        elementName = cssNode.getName();
        elementIndex = cssNode.getElementIndex();
        
        node = node.getParent();
      }
      // A weak reference lets deleted nodes be collected. Once collected, the entry reports both
      // disposable and needing refresh.
      this.nodeRef = new WeakReference<AuthorNode>(node);
      this.editor = editor;
    }

    /**
     * Computes layout info for physical location of the editor in the layout.
     * @param context Context
     * @return The Layout INfo. 
     */
    public RendererLayoutInfo computeLayoutInfo(AuthorInplaceContext context) {
      return editor.getRenderingInfo(context);
    }

    /**
     * Provides the actual component that can render the data.
     * @param context  Context 
     * @param rectangle Actual bounds on the screen.
     * @return The component.
     */
    public Object getEditorComponent(AuthorInplaceContext context, Rectangle rectangle) {
      if (component == null) {
        component = editor.getEditorComponent(context, rectangle);
      }
      return component;
    }
    
    /**
     * Flag that indicates that this should be weiped off ASAP
     * @param disposed Flag value.
     */
    public void setDisposed(boolean disposed) {
      this.disposed = disposed;
    }

    /**
     * Mark the entry so that it is adjusted WRT the new model / layout
     * @param stale Flag value.
     */
    public void setDirty(boolean stale) {
      this.dirty = stale;
    }

    /**
     * Checks if this instance must be disposed from the cache
     * @return true iff cache entry is flagged for disposal
     */
    public boolean isDisposable() {
      return disposed || getNode() == null;
    }

    /**
     * Checks if this entry should be reshaped/relocated
     * @return true iff corresponding entry must be removed / adjusted.
     */
    public boolean needsRefresh() {
      return dirty || getNode() == null;
    }

    /**
     * Accessor for the node to which this entry is anchored.
     * @return the node
     */
    public AuthorNode getNode() {
      return nodeRef.get();
    }

    /**
     * Accessor for the node to which this entry is linked, re-creating the
     * pseudo-element node when one was stored.
     * @return the node
     */
    public AuthorNode getLinkedNode() {
      AuthorNode node = nodeRef.get();

      if (node != null && elementName != null) {
        // This builds a new node on every call instead of returning a stored instance.
        node = new AuthorAttributeNode((AuthorElementBaseInterface) node, elementName, elementIndex);
      }
      return node;
    }

    @Override
    public String toString() {
      AuthorNode authorNode = nodeRef.get();
      
      return "(n) " + (authorNode != null ? authorNode : "null") 
          + " (c) " + (component != null ? component.getClass() : null);
    }

    /**
     * Dispose the underlying editor associated with the node
     */
    public void dispose() {
      editor.dispose();
    }

    /**
     * Request the underlying editor to release associated JavaFX components.
     */
    public void deactivate() {
      // Without JavaFX the editor is never asked to deactivate.
      if (JavaFXPlatformStatusProvider.getJFXPlatformStatus().isAvailable()) {
        editor.deactivate();
      }
    }

    /**
     * @return the editor.
     */
    public InplaceHeavyEditor getEditor() {
      return editor;
    }
  }
}
