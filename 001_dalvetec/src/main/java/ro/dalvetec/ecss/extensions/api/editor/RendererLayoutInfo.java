package ro.dalvetec.ecss.extensions.api.editor;

/**
 * The renderer layout info.
 */
public interface RendererLayoutInfo {
  /**
   * Gets the size.
   */
  int getSize();
}
