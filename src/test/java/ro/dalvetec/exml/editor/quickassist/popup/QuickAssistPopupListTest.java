package ro.dalvetec.exml.editor.quickassist.popup;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextArea;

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
