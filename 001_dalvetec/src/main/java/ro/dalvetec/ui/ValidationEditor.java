package ro.dalvetec.ui;

import com.jidesoft.swing.OverlayableUtils;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Combo box editor with validation support.
 */
public abstract class ValidationEditor extends ValidationOverlayable {
  
  /**
   * Customized editor box for drop down boxes.
   *
   */
  public static class EditorBox extends AutoCompleteComboBox {

    /**
     * Value formatter.
     */
    private ValueFormatter formatter;

    /**
     * Constructor.
     * 
     * @param action The action associated with the combo box.
     */
    public EditorBox(Action action) {
      super(action);
    }

    /**
     * @see java.awt.Component#repaint(long, int, int, int, int).
     */
    public void repaint(long tm, int x, int y, int width, int height) {
      super.repaint(tm, x, y, width, height);
      // The overlay is repainted together with the combo box so the error icon stays drawn on top
      // of it.
      OverlayableUtils.repaintOverlayable(this);
    }
    
    /**
     * Set the value formatter.
     * 
     * @param formatter The value formatter.
     */
    public void setFormatter(ValueFormatter formatter) {
      this.formatter = formatter;
    }
    

    /**
     * @see ro.dalvetec.ui.AutoCompleteComboBox#getItemText(Object)
     */
    public String getItemText(Object item) {
      String result = null;
      if (formatter != null) {
        result = formatter.format(item);
      }
      // A formatter can handle only some items: returning null falls back to the default item
      // text.
      if (result == null) {
        result = super.getItemText(item);
      }
      return result;
    }
  }

  /**
   * Value formatter that is used to change the value in the drop down menu.
   */
  public static interface ValueFormatter {

    /**
     * Format the value.
     *
     * @param value The value. Possible result from the model,
     */
    String format(Object value);
  }
  
  /**
   * The listeners notified about the validity state.
   */
  private final List<ValidityListener> validators = new ArrayList<ValidityListener>();
  
  /**
   * Enable the validation.
   */
  private boolean validationEnabled = true;

  /**
   * Constructor.
   * 
   * @param action The action associated to the validation editor.
   */
  public ValidationEditor(Action action) {
    super(new EditorBox(action), new JLabel(Icons.getIcon("/images/OutlineError8.png")));
    final EditorBox editor = (EditorBox) getActualComponent();
    // Every text edit revalidates while validation is enabled.
    editor.getEditorDocument().addDocumentListener(new DocumentListener() {

      /**
       * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent).
       */
      public void removeUpdate(DocumentEvent e) {
        validateText();
      }

      /**
       * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
       */
      public void insertUpdate(DocumentEvent e) {
        validateText();
      }

      /**
       * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
       */
      public void changedUpdate(DocumentEvent e) {
        validateText();
      }
      
      private void validateText() {
        if (validationEnabled) {
          setValidationError(getValidationError());
        }
      }
    });
    
    editor.addItemListener(new ItemListener() {
      /**
       * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
       */
      public void itemStateChanged(ItemEvent e) {
        // Editable boxes are already validated through the document listener, so selection changes
        // are checked here only for non-editable ones.
        if (!editor.isEditable() && validationEnabled) {
          setValidationError(getValidationError());
        }
      }
    });
  }

  /**
   * @see ro.dalvetec.ui.ValidationOverlayable#setValidationError(java.lang.String)
   */
  public void setValidationError(String text) {
    super.setValidationError(text);
    for (int i = 0; i < validators.size(); i++) {
      ValidityListener optionsTable = validators.get(i);
      // Listeners are told "valid" exactly when the error text is null. An empty string counts as
      // an error.
      optionsTable.setValid(text == null);
    }
  }

  /**
   * @return The wrapped editor.
   */
  public EditorBox getEditor() {
    return (EditorBox) getActualComponent();
  }
  
  /**
   * Set that the validation feature is enabled or not.
   * @param enabled <code>true</code> means validation feature is enabled.
   */
  public void setValidationEnabled(boolean enabled) {
    // Disabling only stops automatic revalidation; an error already shown stays until it is reset.
    this.validationEnabled = enabled;
  }
  
  /**
   * Add a validator for this option.
   * @param validator The validator.
   */
  public void addValidator(ValidityListener validator) {
    validators.add(validator);
  }
  
  /**
   * Reset the validation, and clear the invalid checks.
   */
  public void resetValidation() {
    // setValidationError(null) already reports valid to every listener, so the loop below repeats
    // that.
    setValidationError(null);
    for (int i = 0; i < validators.size(); i++) {
      ValidityListener optionsTable = validators.get(i);
      optionsTable.setValid(true);
    }
  }
}
