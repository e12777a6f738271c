/*
 * Starts copy-only transfers from the gallery. When an editor is selected, it wraps the item
 * holder in a ThumbnailTransferable, which reads the holder's item only when the data is
 * requested.
 */
package ro.dalvetec.ecss.images.gallery;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import ro.dalvetec.ecss.images.gallery.view.ItemHolder;
import ro.dalvetec.exml.editor.DitaMapEditorManager;

public class ThumbnailTransferHandler extends TransferHandler {
  private DitaMapEditorManager editor;
  private ItemHolder items;
  /**
   * Constructor
   * @param manager The manager.
   * @param holder data holder.
   */
  public ThumbnailTransferHandler(
      DitaMapEditorManager manager, ItemHolder holder) {
    this.editor = manager;
    this.items = holder;
  }
  /**
   * Only copy is supported.
   */
  @Override
  public int getSourceActions(JComponent comp) {
    return TransferHandler.COPY;
  }
  @Override
  protected Transferable createTransferable(JComponent component) {
    Transferable transferable = null; 
    // While no editor is selected, null is returned, so no transfer starts.
    if (editor.getSelectedEditor() != null) {
      transferable = new ThumbnailTransferable(items);
    }
    return transferable;
  }
}
