package ro.dalvetec.ecss.dita.reference;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.net.URL;

/**
 * Transfers one URL: as a {@link URL} under {@link #getDataFlavor()}, which subclasses change to
 * tell what the URL points to, and as its text.
 */
public class UrlTransferable implements Transferable {
  /**
   * The flavor of a plain URL.
   */
  private static final DataFlavor URL_FLAVOR = new DataFlavor(URL.class, "URL");

  /**
   * The URL transferred.
   */
  private final URL url;

  /**
   * Constructor.
   *
   * @param url The URL transferred.
   */
  public UrlTransferable(URL url) {
    this.url = url;
  }

  /**
   * @return The flavor under which the URL is given as a {@link URL}.
   */
  public DataFlavor getDataFlavor() {
    return URL_FLAVOR;
  }

  /**
   * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
   */
  @Override
  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[] {getDataFlavor(), DataFlavor.stringFlavor};
  }

  /**
   * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
   */
  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return getDataFlavor().equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
  }

  /**
   * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
   */
  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    if (getDataFlavor().equals(flavor)) {
      return url;
    } else if (DataFlavor.stringFlavor.equals(flavor)) {
      return url.toExternalForm();
    }
    throw new UnsupportedFlavorException(flavor);
  }
}
