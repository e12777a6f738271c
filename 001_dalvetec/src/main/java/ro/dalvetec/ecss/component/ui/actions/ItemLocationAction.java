package ro.dalvetec.ecss.component.ui.actions;

import java.net.URL;

/**
 * The item location action.
 */
public class ItemLocationAction {
  /** The u rl. */
  private URL uRL;

  /**
   * Constructor.
   */
  public ItemLocationAction(URL uRL) {
    this.uRL = uRL;
  }
}
