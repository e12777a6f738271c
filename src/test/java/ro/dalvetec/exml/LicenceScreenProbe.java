package ro.dalvetec.exml;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts the program as its start script does ({@link Oxygen#main(String[])}) and reports the
 * first screen: the title and message of the first message dialog shown, printed as
 * "FIRST SCREEN: title | message", after which the dialog is closed as a user would with OK.
 * Run in a JVM of its own by {@link ApplicationStartTest}, since the program ends that JVM.
 */
public class LicenceScreenProbe {

  /**
   * @param args The arguments of the program.
   * @throws Exception If the program cannot start.
   */
  public static void main(String[] args) throws Exception {
    Thread watcher = new Thread(() -> {
      long end = System.currentTimeMillis() + 90_000;
      while (System.currentTimeMillis() < end) {
        for (Window w : Window.getWindows()) {
          JOptionPane pane = w instanceof JDialog && w.isShowing() ? findPane(w) : null;
          if (pane != null) {
            System.out.println("FIRST SCREEN: " + ((JDialog) w).getTitle() + " | " + pane.getMessage());
            System.out.flush();
            SwingUtilities.invokeLater(w::dispose);
            return;
          }
        }
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          return;
        }
      }
      System.out.println("NO SCREEN");
      System.exit(2);
    }, "first screen watcher");
    watcher.setDaemon(true);
    watcher.start();
    Oxygen.main(args);
  }

  /**
   * @param c A component.
   * @return The option pane in it, <code>null</code> for none.
   */
  private static JOptionPane findPane(Component c) {
    if (c instanceof JOptionPane) {
      return (JOptionPane) c;
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        JOptionPane pane = findPane(child);
        if (pane != null) {
          return pane;
        }
      }
    }
    return null;
  }
}
