package ro.dalvetec.exml.plugin;

/**
 * A toolbar that a plug-in declares in its descriptor: its id and where it is first placed.
 */
public class PluginContributedToolbar {

  /**
   * The toolbar id.
   */
  private final String componentID;
  /**
   * The side it is first docked to.
   */
  private final int initSide;
  /**
   * Its first position on that side.
   */
  private final int initIndex;
  /**
   * Its first state: <code>docked</code>, <code>hidden</code> or <code>null</code>.
   */
  private final String initialState;

  /**
   * @param componentID The toolbar id.
   * @param initSide The side it is first docked to.
   * @param initIndex Its first position on that side.
   * @param initialState Its first state: <code>docked</code>, <code>hidden</code> or <code>null</code>.
   */
  public PluginContributedToolbar(String componentID, int initSide, int initIndex, String initialState) {
    this.componentID = componentID;
    this.initSide = initSide;
    this.initIndex = initIndex;
    this.initialState = initialState;
  }

  /**
   * @return The toolbar id.
   */
  public String getComponentID() {
    return componentID;
  }

  /**
   * @return The side it is first docked to.
   */
  public int getInitSide() {
    return initSide;
  }

  /**
   * @return Its first position on that side.
   */
  public int getInitIndex() {
    return initIndex;
  }

  /**
   * @return Its first state: <code>docked</code>, <code>hidden</code> or <code>null</code>.
   */
  public String getInitialState() {
    return initialState;
  }
}
