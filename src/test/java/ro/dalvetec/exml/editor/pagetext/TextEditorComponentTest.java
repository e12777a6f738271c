package ro.dalvetec.exml.editor.pagetext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The text component of the text pages.
 */
public class TextEditorComponentTest {

  /**
   * The changes made between the begin and the end of a compound edit are undone as one step;
   * nested compound edits join the outer one.
   */
  @Test
  public void testCompoundEditUndoneAsOneStep() throws Exception {
    TextEditorComponent text = new TextEditorComponent();
    text.getDocument().insertString(0, "a", null);
    text.beginCompoundUndoableEdit();
    text.getDocument().insertString(1, "b", null);
    text.beginCompoundUndoableEdit();
    text.getDocument().insertString(2, "c", null);
    text.endCompoundUndoableEdit();
    text.getDocument().remove(0, 1);
    text.endCompoundUndoableEdit();
    assertEquals("bc", text.getDocument().getText(0, text.getDocument().getLength()));

    text.getUndoManager().undo();
    assertEquals("a", text.getDocument().getText(0, text.getDocument().getLength()));
    text.getUndoManager().undo();
    assertEquals("", text.getDocument().getText(0, text.getDocument().getLength()));
    assertFalse(text.getUndoManager().canUndo());
  }
}
