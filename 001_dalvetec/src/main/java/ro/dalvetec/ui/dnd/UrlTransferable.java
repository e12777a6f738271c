package ro.dalvetec.ui.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Transfers data in some flavors, one data for each flavor.
 */
public class UrlTransferable implements Transferable {

  /** The flavors. */
  private final DataFlavor[] flavors;
  /** The data, one for each flavor. */
  private final Object[] data;

  /**
   * @param flavors The flavors.
   * @param data    The data, one for each flavor.
   */
  public UrlTransferable(DataFlavor[] flavors, Object[] data) {
    this.flavors = flavors.clone();
    this.data = data.clone();
  }

  @Override
  public DataFlavor[] getTransferDataFlavors() {
    return flavors.clone();
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    for (DataFlavor f : flavors) {
      if (f.equals(flavor)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    for (int i = 0; i < flavors.length; i++) {
      if (flavors[i].equals(flavor)) {
        return data[i];
      }
    }
    throw new UnsupportedFlavorException(flavor);
  }
}
