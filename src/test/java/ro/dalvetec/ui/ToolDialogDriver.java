package ro.dalvetec.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Drives the tool dialogs of the tests as the user does: the file chosen with a field's "..."
 * button in the file chooser, the buttons of the dialog clicked.
 */
public final class ToolDialogDriver {

  /**
   * Not to be instantiated.
   */
  private ToolDialogDriver() {
  }

  /**
   * @param type A kind of component.
   * @param accepted Tells the window wanted.
   * @return The first component of that kind in the first window shown that is accepted, once
   *     one shows (within 20 seconds).
   */
  public static <T extends Component> T waitFor(Class<T> type, Predicate<Window> accepted) throws Exception {
    AtomicReference<T> found = new AtomicReference<>();
    for (int i = 0; i < 200 && found.get() == null; i++) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> {
        for (Window w : Window.getWindows()) {
          List<T> components = find(w, type, new ArrayList<>());
          if (w.isShowing() && accepted.test(w) && !components.isEmpty()) {
            found.set(components.get(0));
          }
        }
      });
    }
    if (found.get() == null) {
      throw new AssertionError("No " + type.getSimpleName() + " shown");
    }
    return found.get();
  }

  /**
   * @return The components of a kind in a container, added to a list.
   */
  private static <T> List<T> find(Container container, Class<T> type, List<T> found) {
    for (Component c : container.getComponents()) {
      if (type.isInstance(c)) {
        found.add(type.cast(c));
      }
      if (c instanceof Container) {
        find((Container) c, type, found);
      }
    }
    return found;
  }

  /**
   * Chooses a file with the "..." button of a field: the file chooser that button shows is given
   * the file and approved.
   *
   * @param field The field.
   * @param file The file.
   */
  public static void browse(FileChooserField field, File file) throws Exception {
    SwingUtilities.invokeLater(() -> field.getBrowseButton().doClick());
    JFileChooser chooser = waitFor(JFileChooser.class, w -> true);
    SwingUtilities.invokeAndWait(() -> {
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    });
    for (int i = 0; i < 100 && chooser.isShowing(); i++) {
      Thread.sleep(50);
    }
  }

  /**
   * Clicks a button of a window, later (the button may show a modal dialog).
   *
   * @param window The window.
   * @param text The text of the button.
   */
  public static void click(Window window, String text) throws Exception {
    AtomicReference<AbstractButton> button = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> {
      for (AbstractButton b : find(window, AbstractButton.class, new ArrayList<>())) {
        if (text.equals(b.getText())) {
          button.set(b);
        }
      }
    });
    if (button.get() == null) {
      throw new AssertionError("No button " + text);
    }
    SwingUtilities.invokeLater(() -> button.get().doClick());
  }

  /**
   * @param component A component shown.
   * @return Its dialog.
   */
  public static Dialog dialogOf(Component component) {
    return (Dialog) SwingUtilities.getWindowAncestor(component);
  }
}
