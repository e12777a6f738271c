package ro.dalvetec.ecss.css;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The css editor kit.
 */
public interface CssEditorKit {
  /**
   * Refresh styles.
   */
  void refreshStyles(ContainerNode containerNode);
}
