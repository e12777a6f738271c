package ro.dalvetec.ecss.component.ui.actions;

import java.net.URL;

/**
 * The item url action.
 */
public class ItemUrlAction {
  /** The u rl. */
  private URL uRL;

  /**
   * Constructor.
   */
  public ItemUrlAction(URL uRL) {
    this.uRL = uRL;
  }
}
