package ro.dalvetec.exml.controllers.resources.findresource;

/**
 * The find resource listener.
 */
public interface FindResourceListener {
  /**
   * Result selected.
   * @param result The result.
   */
  void resultSelected(FindResourceResult result);

  /**
   * Source focus requested.
   * @param sourceNeedFocus The source need focus.
   */
  void sourceFocusRequested(boolean sourceNeedFocus);
}
