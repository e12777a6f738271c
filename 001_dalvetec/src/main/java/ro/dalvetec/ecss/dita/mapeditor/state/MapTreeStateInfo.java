package ro.dalvetec.ecss.dita.mapeditor.state;

import ro.dalvetec.ui.tree.state.TreeStateStore;

/**
 * Stores the DITA MAP tree states.
 */
public class MapTreeStateInfo extends TreeStateStore {

  /**
   * The singleton instance.
   */
  private static MapTreeStateInfo instance;
  
  /**
   * @return The singleton instance of this class.
   */
  public static MapTreeStateInfo getInstance() {
    // Created lazily on the first call and then reused.
    if (instance == null) {
      instance = new MapTreeStateInfo();
    }
    return instance;
  }

  /**
   * @see ro.dalvetec.ui.tree.state.TreeStateStore#getPropertyKey()
   */
  @Override
  protected String getPropertyKey() {
    // Changing this key separates the stored states from those saved under the old key.
    return "dita.map.tree.states.info";
  }

  /**
   * @see ro.dalvetec.ui.tree.state.TreeStateStore#getMaxSize()
   */
  @Override
  protected int getMaxSize() {
    // At most 10 map tree states are kept.
    return 10;
  }  
}
