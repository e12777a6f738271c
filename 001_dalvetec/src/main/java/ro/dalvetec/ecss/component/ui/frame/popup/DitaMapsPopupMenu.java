package ro.dalvetec.ecss.component.ui.frame.popup;

/**
 * The dita maps popup menu.
 */
public class DitaMapsPopupMenu {
  /** The strings. */
  private String[] strings;

  /**
   * Constructor.
   */
  public DitaMapsPopupMenu(String[] strings) {
    this.strings = strings;
  }
}
