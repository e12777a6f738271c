package ro.dalvetec.ecss.dita.reference.keyref;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.URL;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ro.dalvetec.ecss.dita.reference.KeyReferenceView;
import ro.dalvetec.exml.editor.selection.events.SelectionNotifier;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * Listener for the Key reference view.
 * 
 */
public class KeyReferenceSelectionListener implements ListSelectionListener, FocusListener {
  
  /**
   * The references view.
   */
  private KeyReferenceView keyReferenceView;

  /**
   * Constructor.
   * 
   * @param keyReferenceView The key reference view.
   */
  public KeyReferenceSelectionListener(KeyReferenceView keyReferenceView) {
    this.keyReferenceView = keyReferenceView;
  }

  /**
   * The selection in the references table has changed.
   * <br/>
   * Notify the location of the selected key.
   */
  @Override
  public void valueChanged(ListSelectionEvent ev) {
    // Intermediate events while the selection is still adjusting are ignored, so only the final
    // selection is notified.
    if (!ev.getValueIsAdjusting()) {
      previewSelectedKey();
    }
  }

  /**
   * Notify the location of the selected key.
   */
  private void previewSelectedKey() {
    // The view is read and the selection notified on the UI thread.
    ClipboardUtil.invokeOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Nothing is notified when the view is missing or its key info is not valid.
        if (keyReferenceView != null && keyReferenceView.isKeyInfoValid()) {
          KeyInfo keyRef = keyReferenceView.getKeyInfo();
          if (keyRef != null){
            // The href location may be null and is passed on unchanged.
            URL href = keyRef.getHrefLocation();
            
            // Notify the selected location
            SelectionNotifier.getInstance().notifySelection(href);
          }
        }
      }
    });
  }

  /**
   * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
   */
  @Override
  public void focusGained(FocusEvent e) {
    // Regaining focus notifies the current selection again.
    previewSelectedKey();
  }

  /**
   * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
   */
  @Override
  public void focusLost(FocusEvent e) {
   // Nothing to do
  }	
}
