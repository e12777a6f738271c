package ro.dalvetec.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoableEdit;

import org.junit.Test;

/**
 * Edits that the manager merges undo together; the others one by one.
 */
public class UndoManager2Test {

  /** An edit that counts how often it was undone. */
  private static class CountingEdit extends AbstractUndoableEdit {
    private static final long serialVersionUID = 1L;
    int undone;
    final boolean mergeable;

    CountingEdit(boolean mergeable) {
      this.mergeable = mergeable;
    }

    @Override
    public void undo() {
      super.undo();
      undone++;
    }
  }

  /**
   * Mergeable edits following each other undo in one step; a redo brings them all back.
   */
  @Test
  public void testMerge() {
    UndoManager2 manager = new UndoManager2() {
      private static final long serialVersionUID = 1L;

      @Override
      protected boolean canMerge(UndoableEdit newEdit, UndoableEdit oldEdit) {
        return ((CountingEdit) newEdit).mergeable && ((CountingEdit) oldEdit).mergeable;
      }
    };
    CountingEdit a = new CountingEdit(false);
    CountingEdit b = new CountingEdit(true);
    CountingEdit c = new CountingEdit(true);
    manager.addEdit(a);
    manager.addEdit(b);
    manager.addEdit(c);
    assertTrue(manager.canUndo());
    manager.undo();
    assertEquals(1, b.undone);
    assertEquals(1, c.undone);
    assertEquals(0, a.undone);
    manager.undo();
    assertEquals(1, a.undone);
    assertFalse(manager.canUndo());
    manager.redo();
    manager.redo();
    assertFalse(manager.canRedo());
  }
}
