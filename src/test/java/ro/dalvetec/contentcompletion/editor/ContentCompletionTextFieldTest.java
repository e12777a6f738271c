package ro.dalvetec.contentcompletion.editor;

import static org.junit.Assert.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.exml.editor.completion.CompletionEditors;

/**
 * The completion of the text field of the completion combo boxes.
 */
public class ContentCompletionTextFieldTest {

  /**
   * Typing goes in the text and shows nothing (the field's proposals come only when asked for);
   * Ctrl+Space proposes the suggestions that start with the word before the caret, Down and Enter
   * put the second in place of the word, and the suggestion provider got the text before the caret.
   */
  @Test
  public void proposesAndInsertsSuggestions() throws Exception {
    // The caret follows the typed text on the event dispatch thread.
    SwingUtilities.invokeAndWait(ContentCompletionTextFieldTest::typeAndComplete);
  }

  /**
   * Types, asks for the proposals and chooses one.
   */
  private static void typeAndComplete() {
    List<String> asked = new ArrayList<>();
    ContentCompletionTextField field = (ContentCompletionTextField) CompletionEditors.createTextField(
        null, prefix -> {
          asked.add(prefix);
          List<CIValue> values = new ArrayList<>();
          values.add(new CIValue("red"));
          values.add(new CIValue("green"));
          values.add(new CIValue("reed"));
          return values;
        });
    for (char ch : "blue, re".toCharArray()) {
      field.processKeyEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
    }
    assertEquals("blue, re", field.getText());
    assertEquals(KeyEventHandler.IDLE, field.getKeyHandler().getState());

    press(field, KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK);
    assertEquals(KeyEventHandler.PROPOSALS_SHOWN, field.getKeyHandler().getState());
    List<String> shown = new ArrayList<>();
    for (CompletionItem item : field.getKeyHandler().getProposals()) {
      shown.add(item.getRenderString());
    }
    assertEquals(List.of("red", "reed"), shown);
    assertEquals(List.of("blue, re"), asked);

    press(field, KeyEvent.VK_DOWN, 0);
    press(field, KeyEvent.VK_ENTER, 0);
    assertEquals("blue, reed", field.getText());
    assertEquals(field.getText().length(), field.getCaretPosition());
    assertEquals(KeyEventHandler.IDLE, field.getKeyHandler().getState());
  }

  /**
   * Presses a key in a field.
   */
  private static void press(ContentCompletionTextField field, int keyCode, int modifiers) {
    field.processKeyEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, modifiers, keyCode,
        KeyEvent.CHAR_UNDEFINED));
  }
}
