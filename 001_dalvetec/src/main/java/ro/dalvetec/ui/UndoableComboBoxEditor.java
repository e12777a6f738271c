package ro.dalvetec.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

import ro.dalvetec.basic.util.LFDetector;
import ro.dalvetec.ui.application.PanelBorders;

/**
 * Undoable combo box editor.
 */
public class UndoableComboBoxEditor implements ComboBoxEditor {
  /**
   * All listener, focus and selection calls are forwarded to this field.
   */
  private UndoableTextField editorField;
  /**
   * Reference to combobox
   */
  private HistoryComboBox2 comboBox;

  /**
   * Constructor
   * 
   * @param comboBox The combobox.
   * @param editorField The text field thing that edit the item.
   */
  public UndoableComboBoxEditor(HistoryComboBox2 comboBox, UndoableTextField editorField) {
    this.comboBox = comboBox;
    this.editorField = editorField;
    installBorder();
  }

  @Override
  public void addActionListener(ActionListener listener) {
    editorField.addActionListener(listener);
  }

  @Override
  public void removeActionListener(ActionListener l) {
    editorField.removeActionListener(l);
  }

  @Override
  public Component getEditorComponent() {
    return editorField;
  }

  @Override
  public Object getItem() {
    // Maps the text back to the first combo item whose mtc string equals it. If none matches, the
    // raw String is returned, so callers may get either an item or a String.
    String toReturn = editorField.getText();

    // Find the corresponding object
    for (int i = 0; i < comboBox.getItemCount(); i++) {
      Object item = comboBox.getItemAt(i);
      if (toReturn.equals(comboBox.mtc(item))) {
        // found it
        return item;
      }
    }
    return toReturn;
  }

  @Override
  public void selectAll() {
    editorField.selectAll();
  }

  @Override
  public void setItem(Object item) {
    // A null item, or an item whose mtc name is null, clears the field.
    if (item == null) {
      editorField.setText("");
    } else {
      // Equality does not need call toString
      String name = comboBox.mtc(item);
      if (name == null) {
        editorField.setText("");
      } else {
        // Text is replaced only when it differs, so a matching item leaves the field as it is.
        if (!name.equals(editorField.getText())) {
          editorField.setText(name);
        }
      }
    }
    // The text is selected only while the field has focus.
    if (editorField.hasFocus()) {
      editorField.selectAll();
    }
  }

  /**
   * Installs the editor field border, depending on the look and feel.
   */
  void installBorder() {
    // Restores the look and feel's own border before replacing it, so calling this again does not
    // stack custom borders.
    editorField.updateUI();

    // The Mac branch keeps the border set by updateUI.
    if (LFDetector.isMetalLF()) {
      // Replace component border with custom border, that paints a double border
      editorField.setBorder(new MetalTextBorder());
    } else if (LFDetector.isMacLF()) {
      // Normal border
    } else if (LFDetector.isWindowsLF()) {
      editorField.setBorder(PanelBorders.createBorder(0, 2, 0, 0));
    } else {
      editorField.setBorder(PanelBorders.createDefaultBorder());
    }
  }

  /**
   * Text field border for the Metal look and feel.
   */
  private static class MetalTextBorder extends AbstractBorder {
    /**
     * There is no right inset.
     */
    private final Insets insets = new Insets(2, 2, 2, 0);

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
      // Painting uses 0-based coordinates. The origin is restored at the end so the caller's
      // Graphics is left unchanged.
      g.translate(x, y);

      String themeName = "";
      MetalTheme aTheme = MetalLookAndFeel.getCurrentTheme();
      if (aTheme != null) {
        themeName = aTheme.getClass().getName();
      }

      // The theme is matched by class name containing "ocean", ignoring case. A null theme gives
      // an empty name and takes the default branch.
      if (themeName.toLowerCase().indexOf("ocean") != -1) {
        // Ocean theme
        g.setColor(MetalLookAndFeel.getControlDarkShadow());
        g.drawRect(0, 0, w, h - 1);
        g.setColor(MetalLookAndFeel.getControlShadow());
        g.drawRect(1, 1, w - 2, h - 3);
      } else {
        // Default
        g.setColor(MetalLookAndFeel.getControlDarkShadow());
        g.drawLine(0, 0, w - 1, 0); // top
        g.drawLine(0, 0, 0, h - 2); // left
        g.drawLine(0, h - 2, w - 1, h - 2); // bottom
        g.setColor(MetalLookAndFeel.getControlHighlight());
        g.drawLine(1, 1, w - 1, 1); // top
        g.drawLine(1, 1, 1, h - 1); // left
        g.drawLine(1, h - 1, w - 1, h - 1); // bottom
        g.setColor(MetalLookAndFeel.getControl());
        g.drawLine(1, h - 2, 1, h - 2); // left
      }

      g.translate(-x, -y);

    }

    @Override
    public Insets getBorderInsets(Component c) {
      return insets;
    }
  }
}
