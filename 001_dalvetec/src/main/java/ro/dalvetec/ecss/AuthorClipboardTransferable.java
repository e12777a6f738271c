package ro.dalvetec.ecss;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import ro.dalvetec.ecss.component.AuthorClipboardObject;

/**
 * Puts content copied from the author editor on the clipboard: as the copied object, for the
 * author editors of this program, and as plain text for the others.
 */
public class AuthorClipboardTransferable implements Transferable {
  /** The flavor of the copied object, inside this program. */
  public static final DataFlavor AUTHOR_CLIPBOARD_FLAVOR = new DataFlavor(
      "application/x-java-jvm-local-objectref;class=" + AuthorClipboardObject.class.getName(),
      "jvm-local-AuthorClipboardObject");

  /** The copied content. */
  public AuthorClipboardObject clipboardObject;

  /**
   * Constructor.
   *
   * @param clipboardObject The copied content.
   */
  public AuthorClipboardTransferable(AuthorClipboardObject clipboardObject) {
    this.clipboardObject = clipboardObject;
  }

  /**
   * Constructor of an empty transferable; the subclasses set the content.
   */
  public AuthorClipboardTransferable() {
  }

  /**
   * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
   */
  @Override
  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[] {AUTHOR_CLIPBOARD_FLAVOR, DataFlavor.stringFlavor};
  }

  /**
   * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
   */
  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    if (AUTHOR_CLIPBOARD_FLAVOR.equals(flavor)) {
      return clipboardObject;
    }
    if (DataFlavor.stringFlavor.equals(flavor) && clipboardObject != null
        && clipboardObject.getText() != null) {
      return clipboardObject.getText();
    }
    throw new UnsupportedFlavorException(flavor);
  }

  /**
   * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
   */
  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return clipboardObject != null && (AUTHOR_CLIPBOARD_FLAVOR.equals(flavor)
        || DataFlavor.stringFlavor.equals(flavor) && clipboardObject.getText() != null);
  }
}
