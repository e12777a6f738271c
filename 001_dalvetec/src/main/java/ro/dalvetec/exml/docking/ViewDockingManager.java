package ro.dalvetec.exml.docking;

import java.awt.Container;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JTabbedPane;
import javax.swing.RootPaneContainer;

import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.FrameContainer;

/**
 * The docking manager of the views of the main window: the views are docked around the editor
 * area (its workspace), each known by its key. A view that gets the focus is told so
 * ({@link ViewFrame#onActivated()}). The layout of a perspective adds the frames of its views
 * while it loads; a frame that a part of the window adds itself, outside a load, is docked at once
 * and again in each layout loaded after.
 */
public class ViewDockingManager extends DefaultDockingManager implements DockingController {

  /**
   * The frames the parts of the window added themselves, by key.
   */
  private final Map<String, DockableFrame> partFrames = new LinkedHashMap<>();

  /**
   * <code>true</code> while a layout loads.
   */
  private boolean layoutLoading;

  /**
   * Constructor.
   *
   * @param owner The main window.
   * @param contentContainer The container the editor area and the views are laid in.
   */
  public ViewDockingManager(RootPaneContainer owner, Container contentContainer) {
    super(owner, contentContainer);
    addActiveFrameListener(e -> {
      String key = getActiveFrameKey();
      if (key != null) {
        onFrameActivated(key);
      }
    });
  }

  /**
   * Adds a frame; outside the load of a layout, the frame is a part's own, kept for the next
   * layouts.
   *
   * @see com.jidesoft.docking.DefaultDockingManager#addFrame(com.jidesoft.docking.DockableFrame)
   */
  @Override
  public void addFrame(DockableFrame frame) {
    if (frame != null && !layoutLoading) {
      partFrames.put(frame.getKey(), frame);
    }
    super.addFrame(frame);
  }

  /**
   * @see com.jidesoft.docking.DefaultDockingManager#removeFrame(java.lang.String)
   */
  @Override
  public void removeFrame(String key) {
    partFrames.remove(key);
    super.removeFrame(key);
  }

  /**
   * Starts the load of a layout with the frames of the parts of the window.
   *
   * @see com.jidesoft.docking.DefaultDockingManager#beginLoadLayoutData()
   */
  @Override
  public void beginLoadLayoutData() {
    super.beginLoadLayoutData();
    layoutLoading = true;
    for (DockableFrame frame : partFrames.values()) {
      super.addFrame(frame);
    }
  }

  /**
   * @see com.jidesoft.docking.DefaultDockingManager#resetToDefault()
   */
  @Override
  public void resetToDefault() {
    layoutLoading = false;
    super.resetToDefault();
  }

  /**
   * @see com.jidesoft.docking.DefaultDockingManager#loadLayoutFrom(java.io.InputStream)
   */
  @Override
  public void loadLayoutFrom(InputStream in) throws IOException {
    layoutLoading = false;
    super.loadLayoutFrom(in);
  }

  /**
   * A view got the focus: a view frame is told so.
   *
   * @param key The key of the view.
   */
  protected void onFrameActivated(String key) {
    DockableFrame frame = getFrame(key);
    if (frame instanceof ViewFrame) {
      ((ViewFrame) frame).onActivated();
    }
  }

  /**
   * @see com.jidesoft.docking.DefaultDockingManager#createFrameContainer()
   */
  @Override
  public FrameContainer createFrameContainer() {
    ViewFrameContainer container = new ViewFrameContainer(this);
    customizeFrameContainer(container);
    return container;
  }

  /**
   * Sets up a tab group of views: its tabs scroll instead of wrapping.
   *
   * @param container The tab group.
   */
  protected void customizeFrameContainer(FrameContainer container) {
    container.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
  }
}
