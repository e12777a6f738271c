package ro.dalvetec.contentcompletion.editor;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import org.junit.Test;

import ro.dalvetec.document.UndoSupportUtil;

/**
 * The undo shortcuts of a content completion area, as the code template editor enables them.
 */
public class ContentCompletionSupportTest {

  /**
   * The platform's undo key takes back the last edit and the redo key does it again; a read-only
   * area keeps its text.
   */
  @Test
  public void undoAndRedoKeys() throws Exception {
    ContentCompletionSupport area = new ContentCompletionSupport(null, null, null);
    area.setEnabledDefaultUndoShortcuts();
    area.getDocument().insertString(0, "<a/>", null);
    area.getDocument().insertString(2, " x='1'", null);

    press(area, UndoSupportUtil.getUndoKeyStroke());
    assertEquals("<a/>", area.getText());
    area.setEditable(false);
    press(area, KeyStroke.getKeyStroke("ctrl Y"));
    assertEquals("<a/>", area.getText());
    area.setEditable(true);
    press(area, KeyStroke.getKeyStroke("ctrl Y"));
    assertEquals("<a x='1'/>", area.getText());
  }

  /**
   * Runs the action a key is bound to in an area.
   */
  private static void press(ContentCompletionSupport area, KeyStroke key) {
    area.getActionMap().get(area.getInputMap().get(key))
        .actionPerformed(new ActionEvent(area, ActionEvent.ACTION_PERFORMED, null));
  }
}
