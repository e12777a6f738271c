package ro.dalvetec.ecss;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import ro.dalvetec.ecss.component.AuthorClipboardObject;

/**
 * The author clipboard transferable.
 */
public class AuthorClipboardTransferable {
  /** The author clipboard flavor. */
  public static final int AUTHOR_CLIPBOARD_FLAVOR = 0;

  /** The clipboard object. */
  public Object clipboardObject;

  /** The author clipboard object. */
  private AuthorClipboardObject authorClipboardObject;

  /**
   * Constructor.
   */
  public AuthorClipboardTransferable(AuthorClipboardObject authorClipboardObject) {
    this.authorClipboardObject = authorClipboardObject;
  }

  /**
   * Constructor.
   */
  public AuthorClipboardTransferable() {
  }

  /**
   * Gets the transfer data flavors.
   */
  public DataFlavor[] getTransferDataFlavors() {
    return null;
  }

  /**
   * Gets the transfer data.
   */
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    return null;
  }

  /**
   * Tells if data flavor supported.
   */
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return false;
  }
}
