package ro.dalvetec.ui;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import ro.dalvetec.exml.options.Options;

/**
 * This is a history combo box.<br>
 * <br>
 * When the box is saved it will be stored in an array specified in the constructor.<br>
 */
public class HistoryComboBox extends HistoryComboBox2 {
  /**
   * Preference key for storage.
   */
  private final String propertyKey;
  
  /**
   * Variable used for storing the selected item.
   * <br>
   * If the popup window is canceled the selected item is set to this object if it is not null.
   */
  private Object previousItem;
  
  /**
   * Listener for storing the previous selected item.
   * 
   */
  PopupMenuListener popupListener = new PopupMenuListener(){

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
      // Nothing to do.
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      // Nothing to do.
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
      // Restore the previously saved item.
      if(previousItem != null){
        // Cancelling the popup returns the selection to the item saved by the last saveSelection.
        // Before the first save, the selection is left as it is.
        setSelectedItem(previousItem);
      }
    }};

  /**
   * Default entries
   */
  private final String[] items;

  /**
   * The text presented in the field. This is not editable.
   */
  private String displayText = "";
  
  /**
   * Create a history combo box.
   * 
   * @param chAction This action is taken to perform the action associated with the main button.
   * @param key A preference key for storing the history.
   * @param items the default items.
   */
  public HistoryComboBox(Action chAction, String key, String[] items){
    // No action goes to the superclass; the Enter action is installed below through the wrapper.
    super(null);
    
    this.propertyKey = key;
    this.items = items;
    // Wrap the action so that the selection is saved before it is performed.
    setEnterAction(new ActionWrapper(chAction){
      public void actionPerformed(final ActionEvent e) {
        // The popup state is checked when the deferred task runs. If the popup is showing, nothing
        // is saved or executed.
        ClipboardUtil.runLater(new Runnable() {
          public void run() {
            if (!isPopupVisible()) {
              // The history is stored before the wrapped action runs, so the action sees the saved
              // entry.
              saveSelection();
              Action enterAction = getWrappedAction();
              if (enterAction != null && enterAction.isEnabled()) {
                enterAction.actionPerformed(e);
              }
            }
          }
        });
      }
      
      /**
       * @see ro.dalvetec.ui.ActionWrapper#isEnabled()
       */
      public boolean isEnabled() {
        // The wrapper always reports enabled so Enter always reaches the code above; the wrapped
        // action's own state is checked there.
        return true;
      }
    });
    
    addPopupMenuListener(popupListener);
    
    reloadItems();
  }
  
  /**
   * Reload the previous items in the history from options.
   */
  public void reloadItems() {
    loadItems(propertyKey, items);
  }

  
  /**
   * Load the previous items from the options.
   */
  private void loadItems(String key, String[] defaultItems){
    String[] stored = Options.getInstance().getStringArrayProperty(key);
    if ((stored == null || stored.length == 0) && defaultItems != null) {
      stored = defaultItems;
    }
    DefaultComboBoxModel model = new DefaultComboBoxModel(stored);
    setModel(model);
    if(model.getSize() > 0){
      // The first stored entry becomes the selection. An empty history leaves nothing selected.
      setSelectedIndex(0);
    }
    
  }
  /**
   * Save the combo box selection to the storage.
   */
   public void saveSelection(){
    // Add the current item to the list.
    addToHistory(false);
 
    // The whole history list is written back under the same key that reloadItems reads.
    Options.getInstance().setStringArrayProperty(propertyKey, getHistory());
    
    // Set the new value as previous value in the editor.
    previousItem = getSelectedItem();
  }

  
  public void setDisplayText(String displayText) {
    this.displayText = displayText;
    
  }

  public String getDisplayText() {
    return this.displayText;
    
  }


}
