package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * The rendering info changed listener.
 */
public interface RenderingInfoChangedListener {
  /**
   * Rendering info changed.
   */
  void renderingInfoChanged(AuthorParentNode authorParentNode, RenderingInfoChangeType renderingInfoChangeType);
}
