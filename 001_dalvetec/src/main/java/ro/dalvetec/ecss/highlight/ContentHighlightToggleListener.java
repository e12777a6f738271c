package ro.dalvetec.ecss.highlight;

/**
 * The content highlight toggle listener.
 */
public interface ContentHighlightToggleListener {
  /**
   * Sets the enabled.
   */
  void setEnabled(boolean flag);
}
