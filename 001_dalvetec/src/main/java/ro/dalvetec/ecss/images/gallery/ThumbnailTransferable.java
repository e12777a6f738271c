/*
 * Offers one gallery item for transfer in a single data flavor chosen by the item's source type.
 * Key items use the key flavor; every other case, including a null holder or item, uses the URL
 * flavor. The item is read from the holder on each call, so the flavor and the data follow the
 * holder's current item.
 */
package ro.dalvetec.ecss.images.gallery;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.ecss.images.gallery.view.ItemHolder;
import ro.dalvetec.ui.transfer.MediaFlavors;

public class ThumbnailTransferable implements Transferable {
  public ThumbnailTransferable(
      ItemHolder item) {
    this.itemHolder = item;
  }
  private ItemHolder itemHolder;
  
  private DataFlavor resolveFlavor() {
    DataFlavor flavor = MediaFlavors.URL_FLAVOR;
    if (itemHolder != null) {
      GalleryItem item = itemHolder.getItem();
      if (item != null && Equaler.verifyEquals(ItemSourceType.TYPE_KEY, item.getSourceType())) {
        flavor = MediaFlavors.KEY_FLAVOR;
      }
    }
    return flavor;
  }
  
  @Override
  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[] { resolveFlavor() };
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return Equaler.verifyEquals(resolveFlavor(), flavor);
  }

  @Override
  public Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException, IOException {
    // Any non-null flavor returns the item's own transfer data; a null flavor returns null.
    return (flavor != null) ? itemHolder.getItem().getTransferData() : null;
  }

}
