package ro.dalvetec.exml.docking;

import java.awt.Component;

import javax.swing.SwingUtilities;

import com.jidesoft.docking.DockableFrame;

/**
 * Finds the docked view a component is shown in.
 */
public final class DockingUtil {

  /** Static access only. */
  private DockingUtil() {
  }

  /**
   * @param component A component.
   * @return The view frame holding it (the component itself when it is one), or null when it is
   *         not in a docked view.
   */
  public static DockableFrame getDockableFrame(Component component) {
    if (component instanceof DockableFrame) {
      return (DockableFrame) component;
    }
    return component != null
        ? (DockableFrame) SwingUtilities.getAncestorOfClass(DockableFrame.class, component) : null;
  }
}
