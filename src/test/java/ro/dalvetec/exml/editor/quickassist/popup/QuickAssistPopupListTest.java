package ro.dalvetec.exml.editor.quickassist.popup;

import static org.junit.Assert.assertEquals;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTextArea;

import org.junit.Assume;
import org.junit.Test;

import ro.dalvetec.exml.editor.EditorAction;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistProposal;
import ro.dalvetec.exml.editor.quickassist.refactor.RefactoringProposal;

/**
 * The quick assist popup list: the keys choose a proposal, Enter applies it.
 */
public class QuickAssistPopupListTest {

  /**
   * Down then Enter applies the second proposal; typed characters do not narrow a quick assist
   * list; Escape closes it without applying.
   */
  @Test
  public void testKeysChooseAndApplyAProposal() {
    final List<String> applied = new ArrayList<String>();
    List<RefactoringProposal> proposals = Arrays.asList(
        new RefactoringProposal(action("Extract_template", applied), null, "t"),
        new RefactoringProposal(action("Extract_local_variable", applied), null, "v"));
    QuickAssistPopupList popup = new QuickAssistPopupList(new JTextArea());
    popup.showPopup(proposals, 0, 0, (proposal, trigger) -> ((IQuickAssistProposal) proposal).apply());

    popup.processKey(new KeyEvent(popup.getProposalList(), KeyEvent.KEY_TYPED, 0, 0,
        KeyEvent.VK_UNDEFINED, 'z'));
    assertEquals(2, popup.getProposalList().getModel().getSize());
    popup.processKey(key(popup, KeyEvent.VK_DOWN));
    popup.processKey(key(popup, KeyEvent.VK_ENTER));
    assertEquals(Arrays.asList("Extract_local_variable"), applied);

    popup.showPopup(proposals, 0, 0, (proposal, trigger) -> ((IQuickAssistProposal) proposal).apply());
    popup.processKey(key(popup, KeyEvent.VK_ESCAPE));
    popup.processKey(key(popup, KeyEvent.VK_ENTER));
    assertEquals(Arrays.asList("Extract_local_variable"), applied);
  }

  /**
   * The mouse over a row selects it (the list hands its moves to the group column). Needs a
   * display: the list's mouse handling asks the toolkit.
   */
  @Test
  public void testMouseOverARowSelectsIt() {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    QuickAssistPopupList popup = new QuickAssistPopupList(new JTextArea());
    popup.showPopup(Arrays.asList(new RefactoringProposal(action("a", null), null, "a"),
        new RefactoringProposal(action("b", null), null, "b"),
        new RefactoringProposal(action("c", null), null, "c")), 0, 0, (proposal, trigger) -> { });
    JList list = popup.getProposalList();
    Rectangle second = list.getCellBounds(1, 1);
    list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_MOVED, 0, 0, second.x + 1, second.y + 1,
        0, false));
    assertEquals(1, list.getSelectedIndex());
    list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_MOVED, 0, 0, 1, 1, 0, false));
    assertEquals(0, list.getSelectedIndex());
  }

  /**
   * @param popup The popup.
   * @param code A key code.
   * @return The key pressed on its list.
   */
  private static KeyEvent key(QuickAssistPopupList popup, int code) {
    return new KeyEvent(popup.getProposalList(), KeyEvent.KEY_PRESSED, 0, 0, code,
        KeyEvent.CHAR_UNDEFINED);
  }

  /**
   * @param id The action ID.
   * @param applied Receives the ID when the action runs.
   * @return A refactoring action.
   */
  private static EditorAction action(final String id, final List<String> applied) {
    return new EditorAction(null, id, null, null, "Refactoring", null) {
      @Override
      protected void performAction() {
        applied.add(id);
      }
    };
  }
}
