package ro.dalvetec.find.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.JTextArea;

import org.junit.Test;

/**
 * The Find/Replace dialog of an editor page, as its buttons run it (no window shown).
 */
public class FindReplacePanelTest {

  /**
   * Find goes from match to match, Replace changes the match found and goes on, Replace All
   * changes the rest; the text searched is remembered for the next dialog.
   */
  @Test
  public void findReplaceReplaceAll() {
    JTextArea text = new JTextArea("one two one two one");
    FindReplacePanel panel = new FindReplacePanel(new EditorFindTarget(text, "file:/a.txt", true));
    panel.findField.setText("one");
    panel.replaceField.setText("1");
    panel.wrap.setSelected(false);
    assertEquals("one", panel.find());
    assertEquals(0, text.getSelectionStart());
    panel.replace();
    assertEquals("1 two one two one", text.getText());
    assertEquals(6, text.getSelectionStart());
    panel.replaceAll();
    assertEquals("1 two 1 two 1", text.getText());
    assertNull(panel.find());
    assertEquals("one", FindHistory.getLastSearchText(null));
  }
}
