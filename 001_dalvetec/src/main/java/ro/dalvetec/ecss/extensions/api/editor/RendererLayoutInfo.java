package ro.dalvetec.ecss.extensions.api.editor;

/**
 * The renderer layout info.
 */
public class RendererLayoutInfo {
  /**
   * Gets the size.
   */
  public int getSize() {
    return 0;
  }
}
