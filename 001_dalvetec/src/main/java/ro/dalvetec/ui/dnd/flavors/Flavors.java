package ro.dalvetec.ui.dnd.flavors;

import java.awt.datatransfer.DataFlavor;

/**
 * The data flavors of the drag and drop of the application.
 */
public final class Flavors {

  /** Plain text. */
  public static final DataFlavor TEXT_FLAVOR = DataFlavor.stringFlavor;

  /**
   * Private constructor, static access only.
   */
  private Flavors() {
  }
}
