package com.jidesoft.docking;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTabbedPane;

import com.jidesoft.swing.JideTabbedPane;

/**
 * Stand-in for the JIDE docking framework (not served by any registry): the tabs of the frames
 * docked together at one place of a window. Each tab shows the title and icon of its frame and a
 * close button, which runs the close action of the frame (or hides it).
 */
public class FrameContainer extends JideTabbedPane {

  /**
   * The manager of the frames.
   */
  private final transient DockingManager dockingManager;

  /**
   * Keeps the titles of the tabs as the titles of their frames.
   */
  private final transient PropertyChangeListener titleListener = e -> {
    int index = indexOfComponent((Component) e.getSource());
    if (index >= 0) {
      setTitleAt(index, tabTitle((DockableFrame) e.getSource()));
    }
  };

  /**
   * Constructor.
   *
   * @param dockingManager The manager of the frames.
   */
  public FrameContainer(DockingManager dockingManager) {
    super(JTabbedPane.TOP);
    this.dockingManager = dockingManager;
    setShowCloseButtonOnTab(true);
    setCloseAction(new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        DockableFrame frame = source instanceof DockableFrame ? (DockableFrame) source : getSelectedFrame();
        if (frame != null) {
          closeFrame(frame);
        }
      }
    });
  }

  /**
   * Closes a frame: runs its close action, or hides it.
   *
   * @param frame The frame.
   */
  void closeFrame(DockableFrame frame) {
    Action close = frame.getCloseAction();
    if (close != null) {
      close.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "close"));
    } else {
      dockingManager.hideFrame(frame.getKey());
    }
  }

  /**
   * @param frame A frame.
   * @return The title of its tab.
   */
  private static String tabTitle(DockableFrame frame) {
    String title = frame.getTabTitle();
    return title != null && !title.isEmpty() ? title : frame.getTitle();
  }

  /**
   * Adds a tab for a frame.
   *
   * @param frame The frame.
   */
  public void addFrame(DockableFrame frame) {
    addTab(tabTitle(frame), frame.getFrameIcon(), frame);
    frame.addPropertyChangeListener("title", titleListener);
    frame.addPropertyChangeListener("tabTitle", titleListener);
  }

  /**
   * Removes the tabs of all the frames.
   */
  public void removeAllFrames() {
    for (DockableFrame frame : getFrames()) {
      frame.removePropertyChangeListener("title", titleListener);
      frame.removePropertyChangeListener("tabTitle", titleListener);
    }
    removeAll();
  }

  /**
   * @return The frames, in the order of their tabs.
   */
  public List<DockableFrame> getFrames() {
    List<DockableFrame> frames = new ArrayList<>();
    for (int i = 0; i < getTabCount(); i++) {
      if (getComponentAt(i) instanceof DockableFrame) {
        frames.add((DockableFrame) getComponentAt(i));
      }
    }
    return frames;
  }

  /**
   * @return The frame of the selected tab, <code>null</code> when there is none.
   */
  public DockableFrame getSelectedFrame() {
    Component selected = getSelectedComponent();
    return selected instanceof DockableFrame ? (DockableFrame) selected : null;
  }

  /**
   * @return The manager of the frames.
   */
  public DockingManager getDockingManager() {
    return dockingManager;
  }
}
