package ro.dalvetec.ui.application.action;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.KeyStroke;

import ro.dalvetec.ui.ClipboardUtil;

/**
 * A field that records the key stroke typed in it (the shortcut of an action) and shows it as
 * menus do. The key stroke is kept in the AWT text form ("ctrl shift S").
 */
public class KeyStrokeField extends JTextField {

  /**
   * The key stroke, or <code>null</code>.
   */
  private String accelerator;

  /**
   * Constructor.
   *
   * @param clearOnDelete <code>true</code> to clear the key stroke with Backspace or Delete.
   * @param requireModifier <code>true</code> to take only key strokes with a modifier.
   */
  public KeyStrokeField(final boolean clearOnDelete, final boolean requireModifier) {
    setEditable(false);
    addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        int code = e.getKeyCode();
        if (code == KeyEvent.VK_SHIFT || code == KeyEvent.VK_CONTROL || code == KeyEvent.VK_ALT
            || code == KeyEvent.VK_META || code == KeyEvent.VK_ALT_GRAPH || code == KeyEvent.VK_TAB) {
          return;
        }
        e.consume();
        if (clearOnDelete && e.getModifiersEx() == 0
            && (code == KeyEvent.VK_BACK_SPACE || code == KeyEvent.VK_DELETE)) {
          setAccelerator(null);
        } else if (!requireModifier || e.getModifiersEx() != 0) {
          KeyStroke ks = KeyStroke.getKeyStroke(code, e.getModifiersEx());
          setAccelerator(ks.toString().replace("pressed ", ""));
        }
      }
    });
  }

  /**
   * @param accelerator The key stroke, <code>null</code> for none.
   */
  public void setAccelerator(String accelerator) {
    this.accelerator = accelerator;
    setText(accelerator == null ? "" : ClipboardUtil.toDisplayText(accelerator));
  }

  /**
   * @return The key stroke, <code>null</code> when none.
   */
  public String getAccelerator() {
    return accelerator;
  }
}
