package ro.dalvetec.exml.editor.xmleditor;

/**
 * The outline filter aware.
 */
public interface OutlineFilterAware {

  /**
   * Returns the components outline filter.
   */
  String getComponentsOutlineFilter();
}
