package ro.dalvetec.ui.application;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Creates text components.
 */
public class TextComponentFactory {

  /**
   * Private constructor, static access only.
   */
  private TextComponentFactory() {
  }

  /**
   * A one line text component.
   *
   * @param text       The text.
   * @param background The background, null for the default one.
   * @param editable   <code>true</code> to let the text be edited.
   * @param borderless <code>true</code> for no border (a text that looks like a label, whose
   *                   text can be selected and copied).
   * @return The component.
   */
  public static JTextComponent createTextComponent(String text, Color background,
      boolean editable, boolean borderless) {
    JTextField field = new JTextField(text);
    field.setEditable(editable);
    if (background != null) {
      field.setBackground(background);
    }
    if (borderless) {
      field.setBorder(BorderFactory.createEmptyBorder());
      field.setOpaque(background != null);
    }
    return field;
  }
}
