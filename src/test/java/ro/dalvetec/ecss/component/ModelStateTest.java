package ro.dalvetec.ecss.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ro.dalvetec.ecss.extensions.api.ContentInterval;

/**
 * The caret and the selections of an editor, as the selection actions change them.
 */
public class ModelStateTest {

  /**
   * Extending moves one end of the selection; adding keeps the others; moving drops them all.
   */
  @Test
  public void selectionsFollowTheCaret() {
    ModelState state = new ModelState();
    state.moveTo(10);
    state.moveTo(15, true);
    assertEquals(15, state.getCaretOffset());
    ContentInterval selection = state.getSelectionInterval();
    assertEquals(10, selection.getStartOffset());
    assertEquals(15, selection.getEndOffset());

    state.moveTo(5, true);
    assertEquals(5, state.getSelectionInterval().getStartOffset());
    assertEquals(10, state.getSelectionInterval().getEndOffset());

    state.addSelection(20, 25);
    assertTrue(state.hasMultipleSelection());
    assertArrayEquals(new int[] {20, 25}, state.getSelectedRanges().get(1));
    assertEquals(25, state.getSelectionInterval().getEndOffset());

    state.moveTo(3);
    assertFalse(state.hasSelection());
    assertEquals(3, state.getCaretOffset());
  }
}
