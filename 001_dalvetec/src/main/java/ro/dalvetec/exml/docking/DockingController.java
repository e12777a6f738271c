package ro.dalvetec.exml.docking;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.swing.JideTabbedPane;

/**
 * The docking of the views of the main window: the frames by their keys, which are shown, on top
 * or hidden at the sides.
 */
public interface DockingController extends IViewsManager {

  /**
   * @param key The key of a view.
   * @return The frame of the view, <code>null</code> when there is none.
   */
  DockableFrame getFrame(String key);

  /**
   * @param frame A frame to dock.
   */
  void addFrame(DockableFrame frame);

  /**
   * Hides a view at its side, or docks it back.
   *
   * @param key The key of the view.
   */
  void toggleAutohideState(String key);

  /**
   * @return The key of the view that has the focus, <code>null</code> when an editor has it.
   */
  String getActiveFrameKey();

  /**
   * @return The keys of the views that are shown.
   */
  String[] getAllVisibleFrameKeys();

  /**
   * @param key The key of a view.
   * @return <code>true</code> when the view is the selected tab of its group.
   */
  boolean isFrameOnTop(String key);

  /**
   * @param key The key of a view.
   * @return The tabs of the group holding the view, <code>null</code> when it is alone.
   */
  JideTabbedPane getTabbedPane(String key);
}
