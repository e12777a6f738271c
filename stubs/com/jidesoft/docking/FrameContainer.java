package com.jidesoft.docking;

import com.jidesoft.swing.JideTabbedPane;

/**
 * Stand-in for the JIDE docking framework (not served by any registry): the tabbed pane that
 * holds the dockable frames docked together.
 */
public class FrameContainer extends JideTabbedPane {

  /**
   * Adds a frame as a tab, with its tab title and icon.
   *
   * @param frame The frame.
   */
  public void addFrame(DockableFrame frame) {
    addTab(frame.getTabTitle(), frame.getFrameIcon(), frame);
  }

  /**
   * Finds a frame.
   *
   * @param key The key of the frame.
   * @return The frame, <code>null</code> when it is not here.
   */
  public DockableFrame getFrame(String key) {
    for (int i = 0; i < getTabCount(); i++) {
      if (getComponentAt(i) instanceof DockableFrame
          && key.equals(((DockableFrame) getComponentAt(i)).getKey())) {
        return (DockableFrame) getComponentAt(i);
      }
    }
    return null;
  }
}
