package ro.dalvetec.ecss.dita.reference.keyref;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import ro.dalvetec.ecss.dita.DitaUrlUtil;
import ro.dalvetec.ecss.dita.reference.KeyInfoProvider;
import ro.dalvetec.ecss.dita.reference.UrlTransferable;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.FlavorConstants;
import ro.dalvetec.exml.editor.pagetext.PageTextHelper;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;

/**
 * Utility class that creates the drag and drop handler for key references
 */
public final class ReferenceTransferHandlers {

  /**
   * Hide constructor.
   */
  private ReferenceTransferHandlers() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * Create a transfer handler for key references.
   * 
   * @param keyInfoProvider
   *          The provider for the key information
   * @param editorManager
   *          The editor manager
   * @return the transfer handler
   */
  public static TransferHandler createTransferHandler(
      KeyInfoProvider keyInfoProvider, DitaMapEditorManager editorManager) {
    TransferHandler transferHandler = new TransferHandler() {
      @Override
      public int getSourceActions(JComponent c) {
        // Only copy is offered, so a drag never removes anything from the source component.
        return TransferHandler.COPY;
      }

      @Override
      protected Transferable createTransferable(JComponent c) {
        UrlTransferable ret = null;
        URL selectedUrl = null;
        
        // The editor specific reference key
        if(editorManager.getSelectedEditor() != null) {
          selectedUrl = DitaUrlUtil.getKeyReferenceUrl(keyInfoProvider.getKeyInfo());
        }
        
        if(selectedUrl != null) {
          ret = new UrlTransferable(selectedUrl) {

            @Override
            public DataFlavor getDataFlavor() {
              // The data is advertised with the key-reference URL flavor instead of a plain URL
              // flavor.
              return FlavorConstants.KEY_REFERENCE_URL_FLAVOR;
            }
          };
        }
        return ret;
      }
    };
    return transferHandler;
  }

  /**
   * Shows the key definition location in the given editor
   */
  public static void showInEditor(WSEditor editorAccess, KeyInfo ki) {
    URL selectedUrl;
    // Nothing is shown if either argument is null.
    if(ki != null && editorAccess != null) {
      selectedUrl = DitaUrlUtil.getKeyDefinitionUrl(ki);
      PageTextHelper.showKeyDefinition(ki, editorAccess, selectedUrl);
    }
  }
}
