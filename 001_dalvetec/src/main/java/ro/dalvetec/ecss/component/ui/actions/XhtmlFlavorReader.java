package ro.dalvetec.ecss.component.ui.actions;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.Reader;

/**
 * The xhtml flavor reader.
 */
public class XhtmlFlavorReader {
  /**
   * Gets the xhtml reader.
   */
  public static Reader getXhtmlReader(Transferable transferable) {
    return null;
  }

  /**
   * Tells if xhtml flavor.
   */
  public static boolean isXhtmlFlavor(DataFlavor dataFlavor) {
    return false;
  }

  /**
   * Read xhtml.
   */
  public static String readXhtml(Transferable transferable) {
    return null;
  }
}
