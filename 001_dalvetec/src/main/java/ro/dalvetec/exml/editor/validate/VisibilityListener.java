package ro.dalvetec.exml.editor.validate;

/**
 * Told when a component is shown or hidden.
 */
public interface VisibilityListener {
  /**
   * @param visible <code>true</code> when the component is shown.
   */
  void onVisibilityChanged(boolean visible);
}
