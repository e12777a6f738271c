package ro.dalvetec.ui;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Shows the pop-ups of the problems.
 */
public class PopUpManager {

  /** The instance. */
  private static final PopUpManager INSTANCE = new PopUpManager();

  /** The navigator of the problem last shown. */
  private Object navigator;
  /** The location last shown. */
  private LocationInfo location;

  /**
   * Private constructor, use {@link #getInstance()}.
   */
  private PopUpManager() {
  }

  /**
   * @return The instance.
   */
  public static PopUpManager getInstance() {
    return INSTANCE;
  }

  /**
   * Shows a problem.
   *
   * @param navigator The navigator between the problems (kept, to be asked by the caller).
   * @param location  The location of the problem, whose text is shown (HTML or plain).
   * @param first     <code>true</code> if this is the first problem.
   * @param last      <code>true</code> if this is the last problem.
   */
  public void showProblem(Object navigator, LocationInfo location, boolean first, boolean last) {
    this.navigator = navigator;
    this.location = location;
    if (location == null || location.getText() == null
        || java.awt.GraphicsEnvironment.isHeadless()) {
      return;
    }
    String text = location.getText();
    JEditorPane pane = new JEditorPane(
        text.trim().startsWith("<") ? "text/html" : "text/plain", text);
    pane.setEditable(false);
    JScrollPane scroll = new JScrollPane(pane);
    scroll.setPreferredSize(new Dimension(500, 200));
    Window owner = javax.swing.FocusManager.getCurrentManager().getActiveWindow();
    JOptionPane.showMessageDialog(owner, scroll, location.getSystemId() != null
        ? location.getSystemId() : "", JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * @return The navigator of the problem last shown, may be null.
   */
  public Object getNavigator() {
    return navigator;
  }

  /**
   * @return The location last shown, may be null.
   */
  public LocationInfo getLocation() {
    return location;
  }
}
