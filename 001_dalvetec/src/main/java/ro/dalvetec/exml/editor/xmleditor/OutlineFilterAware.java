package ro.dalvetec.exml.editor.xmleditor;

/**
 * The outline filter aware.
 */
public interface OutlineFilterAware {

  /**
   * Returns the components outline filter.
   * (1 calls, e.g. treeView.setFilterText(((OutlineFilterAware)parentEditor.getParentEditor()).getComponentsO)
   */ /*FIX*/
  String getComponentsOutlineFilter();
}
