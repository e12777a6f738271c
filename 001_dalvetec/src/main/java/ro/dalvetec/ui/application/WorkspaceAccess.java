package ro.dalvetec.ui.application;

import java.awt.Frame;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.dalvetec.ui.ClipboardUtil;

/**
 * Gives the workspace of the application: its main frame, which the dialogs use as parent, and
 * the panels of the workspace.
 */
public class WorkspaceAccess {

  /**
   * The shared instance.
   */
  private static final WorkspaceAccess instance = new WorkspaceAccess();

  /**
   * The frame set as parent, or <code>null</code> to use the active main frame.
   */
  private Frame parentFrame;

  /**
   * The panels of the workspace.
   */
  private final List<WorkspacePanel> panels = new CopyOnWriteArrayList<>();

  /**
   * Private constructor, use {@link #getInstance()}.
   */
  private WorkspaceAccess() {
  }

  /**
   * @return The shared instance.
   */
  public static WorkspaceAccess getInstance() {
    return instance;
  }

  /**
   * @return The parent frame of the dialogs: the one set, else the main frame.
   */
  public Frame getParentFrame() {
    return parentFrame != null ? parentFrame : ClipboardUtil.getMainFrame(false);
  }

  /**
   * @return The parent frame of the dialogs, see {@link #getParentFrame()}.
   */
  public Frame getFrame() {
    return getParentFrame();
  }

  /**
   * @param frame The parent frame of the dialogs, <code>null</code> to use the main frame.
   */
  public void setParentFrame(Frame frame) {
    this.parentFrame = frame;
  }

  /**
   * @param panel A panel of the workspace.
   */
  public void register(WorkspacePanel panel) {
    panels.add(panel);
  }

  /**
   * @return The panels of the workspace.
   */
  public List<WorkspacePanel> getPanels() {
    return panels;
  }
}
