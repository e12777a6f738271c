package ro.dalvetec.exml.editor.text.completion;

import javax.swing.JComboBox;

/**
 * The panel editing an attribute of a text page: the name and the value of the attribute, each in
 * an editable combo box.
 */
public interface AttributeEditorPanel {

  /**
   * @return The editable box of the value of the attribute.
   */
  JComboBox<?> getValueComboBox();

  /**
   * @return The editable box of the name of the attribute.
   */
  JComboBox<?> getNameComboBox();
}
