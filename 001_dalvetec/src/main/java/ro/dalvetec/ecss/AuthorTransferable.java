/*
 * Extends the clipboard transferable so it also offers the Author nodes flavor, a JVM-local
 * object-reference flavor whose data is the inherited clipboardObject itself. The new flavor is
 * appended after the parent's flavors, and requests for it are answered here before anything is
 * delegated to the parent.
 */
package ro.dalvetec.ecss;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;

import ro.dalvetec.ecss.component.AuthorClipboardObject;
import ro.dalvetec.ecss.component.AuthorTransferredObject;

/**
 * Clipboard transferable that also offers the Author nodes flavor.
 */
public class AuthorTransferable extends AuthorClipboardTransferable {

  /**
   * Flavor for an application specific clipboard content.
   */
  public static final DataFlavor AUTHOR_NODES_FLAVOR = new DataFlavor("application/x-java-jvm-local-objectref;class=" + AuthorTransferredObject.class.getCanonicalName(), "jvm-local-VOMNodes");
  
  /**
   * Constructor.
   */
  public AuthorTransferable(AuthorClipboardObject clipboardObject) {
    super(clipboardObject);
  }


  @Override
  public DataFlavor[] getTransferDataFlavors() {
    DataFlavor[] toReturn = super.getTransferDataFlavors();
    // Arrays.copyOf makes a new array one slot longer, keeping the parent's flavors in their order
    // and leaving the last slot for the nodes flavor.
    toReturn = Arrays.copyOf(toReturn, toReturn.length + 1);
    toReturn[toReturn.length - 1] = AUTHOR_NODES_FLAVOR;
    return toReturn;
  }

  @Override
  public Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException, IOException {
    // Only the nodes flavor is handled here; every other flavor goes to the parent, which decides
    // whether to return data or throw.
    if (AUTHOR_NODES_FLAVOR.equals(flavor)) {
      return clipboardObject;
    }
    return super.getTransferData(flavor);
  }


  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return AUTHOR_NODES_FLAVOR.equals(flavor) || super.isDataFlavorSupported(flavor);
  }

}
