package ro.dalvetec.exml.options;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * The small editors of the option pages, driven without showing them.
 */
public class OptionWidgetsTest {

  /**
   * Entries are trimmed, empty ones and duplicates are refused, and they keep their order.
   */
  @Test
  public void stringListEditorKeepsDistinctEntries() {
    StringListEditor editor = new StringListEditor();
    editor.setValues(new String[] {"id", " name ", "", "id", null});
    assertArrayEquals(new String[] {"id", "name"}, editor.getValues());

    assertFalse(editor.addValue("name"));
    assertTrue(editor.addValue("title"));
    editor.moveValue(2, -1);
    assertArrayEquals(new String[] {"id", "title", "name"}, editor.getValues());
    editor.moveValue(0, -1);
    assertArrayEquals(new String[] {"id", "title", "name"}, editor.getValues());

    assertFalse(editor.replaceValue(0, "name"));
    assertTrue(editor.replaceValue(0, "id"));
    assertTrue(editor.replaceValue(0, "xml:id"));
    editor.removeValue(1);
    editor.removeValue(-1);
    assertArrayEquals(new String[] {"xml:id", "name"}, editor.getValues());

    editor.setValues(null);
    assertEquals(0, editor.getValues().length);
  }

  /**
   * The button remembers the color and tells listeners when it changes.
   */
  @Test
  public void colorChooserButtonHoldsTheColor() {
    ColorChooserButton button = new ColorChooserButton("Caret");
    assertNull(button.getSelectedColor());
    List<Object> changes = new ArrayList<>();
    button.addPropertyChangeListener("selectedColor", e -> changes.add(e.getNewValue()));
    button.setSelectedColor(Color.RED);
    assertEquals(Color.RED, button.getSelectedColor());
    assertEquals(1, changes.size());
    assertEquals(14, button.getIcon().getIconWidth());
  }

  /**
   * Only the cells of the named columns ask whether they are enabled.
   */
  @Test
  public void checkBoxRendererDisablesChosenCells() {
    DefaultTableModel model = new DefaultTableModel(new Object[][] {
        {"a", Boolean.TRUE, Boolean.TRUE}, {"b", Boolean.FALSE, Boolean.TRUE}}, new Object[] {"n", "x", "y"});
    JTable table = new JTable(model);
    CheckBoxCellRenderer renderer = new CheckBoxCellRenderer(2) {
      @Override
      protected boolean isCellEnabled(JTable t, int rowIndex, int columnIndex) {
        return Boolean.TRUE.equals(t.getValueAt(rowIndex, 1));
      }
    };
    renderer.getTableCellRendererComponent(table, Boolean.TRUE, false, false, 0, 2);
    assertTrue(renderer.isEnabled());
    assertTrue(renderer.isSelected());
    renderer.getTableCellRendererComponent(table, Boolean.TRUE, false, false, 1, 2);
    assertFalse(renderer.isEnabled());
    renderer.getTableCellRendererComponent(table, Boolean.FALSE, false, false, 1, 1);
    assertTrue(renderer.isEnabled());
    assertFalse(renderer.isSelected());
  }

  /**
   * The schema location is trimmed and can be locked.
   */
  @Test
  public void schemaPathPanel() {
    SchemaPathPanel panel = new SchemaPathPanel();
    assertEquals("", panel.getPath());
    panel.setPath("  file:/a.xsd ");
    assertEquals("file:/a.xsd", panel.getPath());
    panel.setPath(null);
    assertEquals("", panel.getPath());
    panel.setPathEnabled(false);
  }
}
