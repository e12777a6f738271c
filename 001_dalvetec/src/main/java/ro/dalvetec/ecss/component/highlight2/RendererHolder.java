package ro.dalvetec.ecss.component.highlight2;

import ro.dalvetec.ecss.extensions.api.highlights.PersistentHighlightRenderer;

/**
 * Interface for components which hold renderers for highlights.
 */
public interface RendererHolder {
  /**
   * Get the renderer currently installed. Used for comments & track changes.
   */
  public PersistentHighlightRenderer getRenderer();
  /**
   * Set the renderer used for comments (&track changes) in this highlight 
   * manager. A highlight renderer is able to inform the editor about
   * displaing or not some of those key types of {@link Highlight}s. 
   */
  public void setRenderer(PersistentHighlightRenderer renderer);
  /**
   * Gets the highlight renderer associated with this highlight manager.
   */
  public PersistentHighlightRenderer getHighlightRenderer();
}
