package ro.dalvetec.exml.transfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Tree nodes on the clipboard, in up to three forms: the node paths, for pasting inside the
 * application; the files they stand for, for other applications; and a text form. A form given as
 * null is not offered, so a transferable with none offers nothing (it empties the clipboard).
 */
public class TreePathsTransferable implements Transferable {

  /** The node paths, may be null. */
  private final TreePathsTransferData data;
  /** The files, may be null. */
  private final List<File> files;
  /** The text form, may be null. */
  private final String text;
  /** The flavor of the node paths. */
  private final DataFlavor pathsFlavor;

  /**
   * @param data The node paths, null for none.
   * @param files The files the nodes stand for, null for none.
   * @param text The text form, null for none.
   * @param pathsFlavor The flavor the node paths are offered in.
   */
  public TreePathsTransferable(TreePathsTransferData data, List<File> files, String text, DataFlavor pathsFlavor) {
    this.data = data;
    this.files = files != null ? new ArrayList<>(files) : null;
    this.text = text;
    this.pathsFlavor = pathsFlavor;
  }

  @Override
  public DataFlavor[] getTransferDataFlavors() {
    List<DataFlavor> flavors = new ArrayList<>();
    if (data != null && pathsFlavor != null) {
      flavors.add(pathsFlavor);
    }
    if (files != null) {
      flavors.add(DataFlavor.javaFileListFlavor);
    }
    if (text != null) {
      flavors.add(DataFlavor.stringFlavor);
    }
    return flavors.toArray(new DataFlavor[0]);
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    for (DataFlavor offered : getTransferDataFlavors()) {
      if (offered.equals(flavor)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    if (!isDataFlavorSupported(flavor)) {
      throw new UnsupportedFlavorException(flavor);
    }
    if (DataFlavor.javaFileListFlavor.equals(flavor)) {
      return new ArrayList<>(files);
    }
    if (DataFlavor.stringFlavor.equals(flavor)) {
      return text;
    }
    return data;
  }
}
