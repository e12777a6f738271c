package ro.dalvetec.ecss.dita.reference;

import java.awt.datatransfer.DataFlavor;

/**
 * The url transferable.
 */
public interface UrlTransferable {
  /**
   * Gets the data flavor.
   */
  DataFlavor getDataFlavor();
}
