package ro.dalvetec.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.LFDetector;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.ui.application.HelpPageProvider;

/**
 * Basic history combo box.
 * 
 *
 */
public class HistoryComboBox2 extends ro.dalvetec.ui.application.BaseComboBox implements HelpPageProvider {

  /**
   * History max size.
   */
  private static final int MAX_HISTORY_SIZE = 15;
  
  /**
   * Maximum admited length of an element to be added into an history model.
   */
  private static final int MAX_ITEM_LENGTH = 2048;
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(HistoryComboBox2.class.getName());
  
  /**
   * Undoable text field for this combo.
   */
  private UndoableComboBoxEditor undoableEditor;
  
  /**
   * The action to execute on enter key.
   */
  private Action enterAction;
  
  /**
   * Key listener that triggers action on the UndoableEditor when VK_ENTER is pressed.
   */
  private KeyListener enterKeyListener = new KeyAdapter() {
    /**
     * Special handling of the <code>ENTER</code> key.
     * @see java.awt.event.KeyAdapter#keyPressed(java.awt.event.KeyEvent)
     */
    @Override
    public void keyPressed(KeyEvent e) {
      if (e.getKeyCode() == KeyEvent.VK_ENTER) {
        // With the Mac look and feel, the popup choice is committed by hand before the Enter
        // action runs.
        if (LFDetector.isMacLF()) {
          /*
           * On Mac LF set manually the selected value (if any) or the editor's content as selected item.
           */
          if (isPopupVisible()) {
            ComboBoxUI ui = getUI();
            try {
              /* First try to get the ComboPopup UI */
              Method method = ui.getClass().getMethod("getPopup");
              if (method != null) {
                ComboPopup uiPopup = (ComboPopup)method.invoke(ui);
                JList jl = uiPopup.getList();
                int sIndex = jl.getSelectedIndex();
                // With nothing highlighted in an editable combo, the editor text becomes the
                // selection.
                if (isEditable() && sIndex == -1) {
                  Object o = getEditor().getItem();
                  setSelectedItem(o);
                } else {
                  setSelectedIndex(sIndex);
                }
              }
            } catch (Exception ex) {
              if (logger.isDebugEnabled()) {
                logger.debug("getPopup is not supported by the ui " + ui);
              }
            }
            
            // The popup is hidden only when the Enter action will run.
            if(enterAction != null && enterAction.isEnabled()) {
              /* Hide the popup list. */
              setPopupVisible(false);
            }
          }
        }

        if(enterAction != null && enterAction.isEnabled()) {
          /* Create the action event for the editor's text field. */
          ActionEvent evt = new ActionEvent(getEditor(), 0, ""); //$NON-NLS-1$
          // The combo's own handling runs first, so its selection reflects the editor before
          // enterAction sees it. Consuming the event stops other key listeners from acting on the
          // same Enter.
          HistoryComboBox2.super.actionPerformed(evt);

          enterAction.actionPerformed(evt);
          
          e.consume();
        }
      }
    }
  };

  /**
   * Constructor.
   * 
   * @param enterAction The action to execute on enter key.
   */
  public HistoryComboBox2(Action enterAction) {
    // Created before the constructor installs anything, so setEditor below finds an existing
    // editor to transfer state from. On macOS the text field keeps its border.
    undoableEditor = new UndoableComboBoxEditor(this, new UndoableTextField() {
      @Override
      protected boolean changeBorder() {
        if (PlatformDetector.isMacOS()) {
          return false;
        } else {
          return super.changeBorder();
        }
      }
    });
    
    /* Disable HTML rendering in the list cell renderer. */
    final ListCellRenderer lcr = this.getRenderer();
    try {
      // ListCellRenderer does not declare putClientProperty, so it is invoked reflectively.
      // "html.disable" stops Swing from rendering "<html>" items as HTML.
      Method method = lcr.getClass().getMethod("putClientProperty", new Class[]{Object.class, Object.class});
      if (method != null) {
        method.invoke(lcr, new Object[]{
            "html.disable", Boolean.TRUE
        });
      }
    } catch (Exception ex) {
      if (logger.isDebugEnabled()) {
        logger.debug("putClientProperty is not supported by renderer");
      }
    }
    /* Use the initial preferred size as minimum size. */
    this.setMinimumSize(this.getPreferredSize());
    
    // Editable before setEditor, so the undoable editor is the one shown.
    setEditable(true);
    this.enterAction = enterAction;

    setEditor(undoableEditor);

    // an empty history
    setModel(new DefaultComboBoxModel());

    /*
     * Fix the preferred size to the current one, so later border changes do not alter it.
     */
    setPreferredSize(new Dimension(getPreferredSize()));
  }

  /**
   * Attach a custom editor. <code>UndoableComboBoxEditor</code> must be used otherwise the
   * <code>undoableEditor</code> won't be available.
   * 
   * @see javax.swing.JComboBox#setEditor(javax.swing.ComboBoxEditor)
   */
  @Override
  public void setEditor(ComboBoxEditor anEditor) {
    // Only UndoableComboBoxEditor gets the Enter listener and state transfer. Other editors leave
    // undoableEditor pointing at the previous one, which getText2 and setText2 keep using.
    if(anEditor instanceof UndoableComboBoxEditor){
      if(undoableEditor!=null){
        undoableEditor.getEditorComponent().removeKeyListener(enterKeyListener);
      }

      // Runs before replacement, while getEditor still returns the old editor. The old listener is
      // removed so Enter fires only once.
      ClipboardUtil.transferEditorState(anEditor, this.getEditor());
      undoableEditor = (UndoableComboBoxEditor)anEditor;
      undoableEditor.getEditorComponent().addKeyListener(enterKeyListener);
      super.setEditor(anEditor);
    } else {
      super.setEditor(anEditor);
    }
  }
  
  /**
   * @return The undoable editor.
   */
  public UndoableComboBoxEditor getUndoableEditor() {
    return undoableEditor;
  }
  
  /**
   * Set the enter action.
   * 
   * @param enterAction The action to execute on enter key.
   */
  public void setEnterAction(Action enterAction) {
    this.enterAction = enterAction;
  }

  /**
   * Get the current text from editor.
   * 
   * @return The text from editor
   * 
   * @see javax.swing.JTextField#getText()
   */
  public String getText2() {
    JTextComponent jtf = (JTextComponent)undoableEditor.getEditorComponent();
    return jtf.getText();
  }

  /**
   * Set the editor text.
   * 
   * @param text The text.
   * 
   * @see javax.swing.JTextField#setText(java.lang.String)
   */
  public void setText2(String text) {
    JTextComponent jtf = (JTextComponent)undoableEditor.getEditorComponent();
    jtf.setText(text);
  }
  
  /**
   * @see javax.swing.text.JTextComponent#getDocument()
   */
  public Document getDocument2() {
    JTextComponent jtf = (JTextComponent)undoableEditor.getEditorComponent();
    return jtf.getDocument();
  }
  
  /**
   * Add the current item to history.
   */
  public void addCurrentToHistory() {
    addToHistory(true);
  }

  /**
   * Add the current item to history.
   * 
   * @param ignoreIfEmpty <code>true</code> to ignore empty string.
   */
  @SuppressWarnings("unchecked")
  protected void addToHistory(boolean ignoreIfEmpty) {
    String current = getText2();
    // Null text is treated as empty.
    if (current == null) {
      current = "";
    }
    /* Ignore empty text. */
    if (!ignoreIfEmpty || current.length() > 0) {
      DefaultComboBoxModel model = (DefaultComboBoxModel)getModel();
      /*
       * If item exists then remove it because it will be insert as first.
       */
      int lastIndex = model.getIndexOf(current);
      // Index 0 means the text is already on top, so nothing changes. For example, ["b","a","c"]
      // with "a" becomes ["a","b","c"].
      if (lastIndex > 0) {
        model.removeElementAt(lastIndex);
      }

      if (lastIndex != 0) {
        if (logger.isDebugEnabled()) {
          logger.debug("Add " + current + " in the model");
        }
        model.insertElementAt(current, 0);
        setSelectedIndex(0);

        int size = model.getSize();
        // Drops only one item per call. A longer list loaded by setHistory shrinks by one per
        // addition.
        if (size > MAX_HISTORY_SIZE) {
          model.removeElementAt(size - 1);
        }
      }
    }
  }
  
  /**
   * @return history model items.
   */
  @SuppressWarnings("unchecked")
  public String[] getHistory() {
    List list = new ArrayList();
    DefaultComboBoxModel model = (DefaultComboBoxModel)getModel();
    int siz = model.getSize();
    for (int i = 0; i < siz; i++) {
      // Assumes String items, otherwise ClassCastException. Items of 2048 characters or more are
      // left out.
      String item = (String)model.getElementAt(i);
      if(item != null && item.length() < MAX_ITEM_LENGTH) {
        list.add(item);
      }
    }
    return (String[])list.toArray(new String[0]);
  }
  
  /**
   * Set the history model items.
   * 
   * @param lista The history items.
   */
  public void setHistory(String[] lista) {
    DefaultComboBoxModel model = (DefaultComboBoxModel)getModel();
    // A null array leaves the history empty.
    model.removeAllElements();

    if (lista != null) {
      for (int i = 0; i < lista.length; ++i) {
        model.addElement(lista[i]);
      }
    }
  }
  
  /**
   * Reset item selection.
   */
  public void resetSelection() {
    // The selection is cleared first, so the next call always moves from no selection.
    setSelectedIndex(-1);
    if (getItemCount() > 0) {
      setSelectedIndex(0);
    } else {
      // With no items, the editor shows empty text.
      setSelectedItem("");
    }
  }
  
  /**
   * Reinstalls the editor border after the UI update.
   * 
   * @see javax.swing.JComponent#updateUI()
   */
  @Override
  public void updateUI() {
    super.updateUI();
  
    // JComboBox's constructor calls updateUI before this class's fields are set, so the editor may
    // still be null.
    if(undoableEditor != null){
      /* The editor is not yet created when the update is performed from a super constructor. */
      undoableEditor.installBorder();
    }
  }
  
  
  /**
   * Get the help page identifier (for context help).
   *   
   * @return The help page identifier.
   */ 
  @Override
  public String getHelpPageID() {
    return "no_help_page_id";
  }
  
  /**
   * Get the text for an item.
   * @param item The item.
   * @return The string value of the item.
   */
  @Override
  protected String itemToString(Object item) {
    return String.valueOf(item);
  }
  
  /**
   * Move the given item to the top of this combobox. It will be selected afterwards. 
   * If the item is not yet in the model, it will be inserted first.
   * @param item  element to push first.
   */
  public void moveItemToTop(Object item) {
    int ix = -1;
    for(int i = 0, count = this.getItemCount(); i < count; i++) {
      if(Equaler.verifyEquals(this.getItemAt(i), item)) {
        ix = i;
        break;
      }  
    }
    if(ix == -1) {
      this.insertItemAt(item, 0);
      // Compared by reference. The inserted item is selected only if it is not already the
      // selection.
      if(this.getSelectedItem() != item) {
        this.setSelectedItem(item);
      }
    } else {
      // The equal item is replaced by the given instance.
      this.removeItemAt(ix);
      this.insertItemAt(item, 0);
      this.setSelectedIndex(0);
    }
  }

  /**
   * Adds a location to the items, if it is not one of them yet.
   *
   * @param url The location.
   */
  public void addUrl(String url) {
    if (url == null) {
      return;
    }
    DefaultComboBoxModel model = (DefaultComboBoxModel) getModel();
    if (model.getIndexOf(url) < 0) {
      model.addElement(url);
    }
  }

  /**
   * @return The document of the editor.
   */
  public Document getEditorDocument() {
    return getDocument2();
  }

  /**
   * @return The location used last, the first item of the history; <code>null</code> when the
   * history is empty.
   * @throws MalformedURLException When that item is no URL.
   */
  public URL getLastUrl() throws MalformedURLException {
    Object last = getModel().getSize() > 0 ? getModel().getElementAt(0) : null;
    return last != null ? new URL(itemToString(last)) : null;
  }

  /**
   * @param columns The width of the text field of the combo box, in characters.
   */
  public void setPreferredColumns(int columns) {
    if (getEditor().getEditorComponent() instanceof JTextField) {
      ((JTextField) getEditor().getEditorComponent()).setColumns(columns);
    }
  }
}
