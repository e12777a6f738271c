package ro.dalvetec.exml.layoutmanager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the layout information of the window that outlives a change of its layout: whether each
 * frame is shown, by its key.
 */
public class LayoutStore {

  /**
   * Whether each frame is shown, by key.
   */
  private Map<String, Boolean> frameStates = new HashMap<>();

  /**
   * @return Whether each frame is shown, by key.
   */
  @SuppressWarnings("rawtypes")
  public Map getFrameStates() {
    return frameStates;
  }

  /**
   * @param frameStates Whether each frame is shown, by key.
   */
  public void setFrameStates(Map<String, Boolean> frameStates) {
    this.frameStates = frameStates != null ? frameStates : new HashMap<>();
  }
}
