package ro.dalvetec.exml.editor.pagetext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.junit.Test;

import ro.dalvetec.exml.editor.hyperlink.Hyperlink;
import ro.dalvetec.exml.editor.hyperlink.HyperlinkProvider;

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

  /**
   * A click with Ctrl held opens the hyperlink under the mouse, asking the finder
   * of the highest priority first; a plain click opens nothing.
   */
  @Test
  public void testShortcutClickOpensHyperlink() throws Exception {
    TextEditorComponent text = new TextEditorComponent();
    text.setSize(400, 100);
    text.getDocument().insertString(0, "see other.xml", null);
    List<String> opened = new ArrayList<>();
    text.addHyperlinkDetector(linkFinder("low", 1, opened));
    text.addHyperlinkDetector(linkFinder("high", 5, opened));

    java.awt.Rectangle r = text.modelToView2D(6).getBounds();
    text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 1, r.y + 1, 1, false));
    assertEquals(0, opened.size());
    int mask = InputEvent.CTRL_DOWN_MASK;
    text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_CLICKED, 0, mask, r.x + 1, r.y + 1, 1, false));
    assertEquals("[high]", opened.toString());
  }

  /**
   * A finder giving a hyperlink over "other.xml" (offsets 4 to 13) that records its label when
   * opened.
   */
  private static HyperlinkProvider linkFinder(String label, int priority, List<String> opened) {
    return new HyperlinkProvider() {
      @Override
      public Hyperlink[] getHyperlinks(JTextComponent comp, int offset) {
        if (offset < 4 || offset > 13) {
          return null;
        }
        return new Hyperlink[] {new Hyperlink() {
          @Override
          public int[] getLocation() {
            return new int[] {4, 13};
          }

          @Override
          public String getLabel() {
            return label;
          }

          @Override
          public String getToolTip() {
            return label;
          }

          @Override
          public void open() {
            opened.add(label);
          }
        }};
      }

      @Override
      public int getPriority() {
        return priority;
      }
    };
  }
}
