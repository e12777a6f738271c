package ro.dalvetec.exml.plugin;

import java.util.Map;

/**
 * A view that a plug-in declares in its descriptor: its id, where it is first placed and its first
 * state, overall and in given perspectives.
 */
public class PluginContributedView {

  /**
   * The view id.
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
   * Its first state, such as <code>hidden</code>, or <code>null</code>.
   */
  private final String initialState;
  /**
   * The first state in given perspectives, by perspective id.
   */
  private final Map<String, String> perspIdsToInitialStates;

  /**
   * @param componentID The view id.
   * @param initSide The side it is first docked to.
   * @param initIndex Its first position on that side.
   * @param initialState Its first state, or <code>null</code>.
   * @param perspIdsToInitialStates The first state in given perspectives, by perspective id.
   */
  public PluginContributedView(String componentID, int initSide, int initIndex, String initialState,
      Map<String, String> perspIdsToInitialStates) {
    this.componentID = componentID;
    this.initSide = initSide;
    this.initIndex = initIndex;
    this.initialState = initialState;
    this.perspIdsToInitialStates = perspIdsToInitialStates;
  }

  /**
   * @return The view id.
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
   * @return Its first state, or <code>null</code>.
   */
  public String getInitialState() {
    return initialState;
  }

  /**
   * @return The first state in given perspectives, by perspective id.
   */
  public Map<String, String> getPerspIdsToInitialStates() {
    return perspIdsToInitialStates;
  }
}
