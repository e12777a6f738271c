package ro.dalvetec.json.diagram.editing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JTextField;

import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * The in-place text editor of the schema diagram: a text field laid over the diagram component.
 * Enter or leaving the field accepts the text, Escape drops it; either ends the edit with a
 * {@link DiagramEditorEvent} to the listener (the {@link DiagramEditorHandler}).
 */
public class DiagramInputHandler {
  /** The component the editor is laid over. */
  private final JComponent host;

  /** The text field of the edit in progress, <code>null</code> when none. */
  private JTextField field;

  /** Takes the end of each edit. */
  private Consumer<DiagramEditorEvent> listener;

  /**
   * Constructor.
   * @param host The component the editor is laid over.
   */
  public DiagramInputHandler(JComponent host) {
    this.host = host;
  }

  /**
   * @param listener Takes the end of each edit.
   */
  void setListener(Consumer<DiagramEditorEvent> listener) {
    this.listener = listener;
  }

  /**
   * Shows the editor over the host.
   * @param bounds The bounds of the editor, in the host's coordinates.
   * @param text The text to edit.
   */
  public void startEdit(Rectangle bounds, String text) {
    stopEdit();
    field = new JTextField(text);
    if (host.getFont() != null) {
      // The editor writes with the diagram's font; with none it keeps its own.
      field.setFont(host.getFont());
    }
    field.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          endEdit(true);
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          endEdit(false);
        }
      }
    });
    field.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        endEdit(true);
      }
    });
    field.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
    host.add(field);
    host.repaint();
    field.selectAll();
    field.requestFocusInWindow();
  }

  /**
   * @return <code>true</code> while the editor is shown.
   */
  public boolean isEditing() {
    return field != null;
  }

  /**
   * @return The text of the editor, <code>null</code> when no edit is in progress.
   */
  String currentText() {
    return field != null ? field.getText() : null;
  }

  /**
   * Ends the edit in progress, as Enter (accepted) or Escape does.
   * @param accepted <code>true</code> to accept the edited text.
   */
  public void endEdit(boolean accepted) {
    if (field != null) {
      DiagramEditorEvent event = new DiagramEditorEvent(accepted, field.getText());
      if (listener != null) {
        listener.accept(event);
      } else {
        stopEdit();
      }
    }
  }

  /**
   * Takes the editor off the host.
   */
  public void stopEdit() {
    JTextField f = field;
    field = null;
    if (f != null) {
      host.remove(f);
      host.repaint();
      host.requestFocusInWindow();
    }
  }
}
