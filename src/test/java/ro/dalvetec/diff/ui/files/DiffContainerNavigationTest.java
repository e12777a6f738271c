package ro.dalvetec.diff.ui.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;

import org.junit.Test;

import ro.dalvetec.diff.DiffMode;
import ro.dalvetec.diff.plain.FileComparisonModel;
import ro.dalvetec.diff.ui.DiffNavigationListener;
import ro.dalvetec.ui.application.action.ChangeAction;

/**
 * The next/previous change actions of a comparison hand the move past its last/first difference
 * to the list beside it (the changes preview's table).
 */
public class DiffContainerNavigationTest {

  /**
   * With no difference left, Next moves the list to its next row, Previous only when the list has
   * a row before.
   */
  @Test
  public void testMovePastTheDifferences() {
    DiffContainer container = new DiffContainer(new FileComparisonModel(), false, DiffMode.PREVIEW, null, true);
    final StringBuilder moves = new StringBuilder();
    container.addNavigationListener(new DiffNavigationListener() {
      @Override
      public void selectPrevious() {
        moves.append("previous ");
      }

      @Override
      public void selectNext() {
        moves.append("next ");
      }

      @Override
      public boolean canSelectPrevious() {
        return false;
      }

      @Override
      public boolean canSelectNext() {
        return true;
      }
    });
    ChangeAction next = container.getNextChangeAction();
    ChangeAction previous = container.getPreviousChangeAction();
    next.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "next"));
    assertTrue(next.isEnabled());
    previous.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "previous"));
    assertEquals("next ", moves.toString());
  }
}
