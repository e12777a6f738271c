package ro.dalvetec.ecss.conditions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;

/**
 * Holds the widgets of one condition. buttons and values are parallel lists: the button at index i
 * selects the value at index i.
 */
public class ConditionButtons {
  private JButton button = null;
  private JCheckBox checkBox = null;
  private List<AbstractButton> buttons = null;
  private List<String> values;
  
  /**
   * Constructor.
   * 
	 * @param button The button (edit values or text field).
	 * @param checkBox If multiple values are allowed, the check box.
	 */
  public ConditionButtons(JButton button, JCheckBox checkBox) {
	  this.button = button;
	  this.checkBox = checkBox;
	  this.buttons = new ArrayList<AbstractButton>();
	  this.values = new ArrayList<String>();
  }
  
  /**
   * Get the edit values button.
   * @return the button
   */
  public JButton getButton() {
    return button;
  }
  
  /**
   * Get the check box button (if multi values are allowed).
   * @return the checkBox
   */
  public JCheckBox getCheckBox() {
    return checkBox;
  }

  /**
   * Get the list of buttons.
   * @return the buttons
   */
  public List<AbstractButton> getButtons() {
    return buttons;
  }

  /**
   * Get the values list.
   * @return the values
   */
  public List<String> getValues() {
    return values;
  }

  /**
   * Set the text editor.
   * @param textEditor the textEditor to set
   */
  public void setButton(JButton textEditor) {
    this.button = textEditor;
  }
  
  /**
   * Set the check box button.
   * @param checkBox the check box.
   */
  public void setCheckBox(JCheckBox checkBox) {
    this.checkBox = checkBox;
  }
  
  /**
   * Add an entry: button & value.
   * 
   * @param button The button for selecting the value.
   * @param value The option value.
   */
  public void addEntry(AbstractButton button, String value) {
    // Adds to both lists together so their indexes stay aligned.
    buttons.add(button);
    values.add(value);
  }
}
