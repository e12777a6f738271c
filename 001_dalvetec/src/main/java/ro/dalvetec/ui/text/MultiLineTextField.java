package ro.dalvetec.ui.text;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import ro.dalvetec.ui.application.SignatureModel;

/**
 * A text area of several lines whose edits can be undone.
 */
public class MultiLineTextField extends SignatureModel {

  /**
   * The edits done.
   */
  private final UndoManager undoManager = new UndoManager();

  /**
   * Constructor of an empty field.
   */
  public MultiLineTextField() {
    super();
    getDocument().addUndoableEditListener((UndoableEditEvent e) -> undoManager.addEdit(e.getEdit()));
  }

  /**
   * Binds the undo and redo shortcuts of the platform (Ctrl+Z and Ctrl+Y, or Command on Mac).
   */
  public void setEnabledDefaultUndoShortcuts() {
    int menu = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, menu), "undo");
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, menu), "redo");
    getActionMap().put("undo", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        try {
          if (undoManager.canUndo()) {
            undoManager.undo();
          }
        } catch (CannotUndoException ex) {
          Toolkit.getDefaultToolkit().beep();
        }
      }
    });
    getActionMap().put("redo", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        try {
          if (undoManager.canRedo()) {
            undoManager.redo();
          }
        } catch (CannotRedoException ex) {
          Toolkit.getDefaultToolkit().beep();
        }
      }
    });
  }
}
