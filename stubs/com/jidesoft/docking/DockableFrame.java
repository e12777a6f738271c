package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;

import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;

/**
 * Stand-in for the JIDE docking framework (not served by any registry): a view known by a key,
 * with a title, an icon and a content pane, placed by its docking manager (hidden, floating,
 * auto-hidden or docked on a side).
 */
public class DockableFrame extends JPanel {

  /**
   * The key of the frame.
   */
  private String key;

  /**
   * The title and the title of its tab.
   */
  private String title, tabTitle;

  /**
   * The icon of the frame.
   */
  private Icon frameIcon;

  /**
   * The content pane.
   */
  private final JPanel contentPane = new JPanel(new BorderLayout());

  /**
   * The state of the frame.
   */
  private final DockContext context = new DockContext();

  /**
   * The manager of the frame, or <code>null</code>.
   */
  private DockingManager dockingManager;

  /**
   * What closing the frame does, <code>null</code> to hide it.
   */
  private Action closeAction;

  /**
   * The component that gets the focus when the frame is activated, or <code>null</code>.
   */
  private Component defaultFocusComponent;

  /**
   * The placement numbers set by the layout.
   */
  private int initMode = DockContext.STATE_FRAMEDOCKED, initSide = 8, initIndex, autohideWidth,
      autohideHeight, defaultEscapeAction, availableButtons = 0xFF;

  /**
   * The abilities of the frame.
   */
  private boolean autohidable = true, available = true, dockable = true, floatable = true,
      hidable = true, showTitleBar = true;

  /**
   * Constructor of a frame with no key.
   */
  public DockableFrame() {
    this("", null);
  }

  /**
   * Constructor.
   *
   * @param key The key of the frame, also its first title.
   */
  public DockableFrame(String key) {
    this(key, null);
  }

  /**
   * Constructor.
   *
   * @param key The key of the frame, also its first title.
   * @param frameIcon The icon, or <code>null</code>.
   */
  public DockableFrame(String key, Icon frameIcon) {
    super(new BorderLayout());
    this.key = key;
    this.title = key;
    this.tabTitle = key;
    this.frameIcon = frameIcon;
    add(contentPane, BorderLayout.CENTER);
  }

  /**
   * @return The key of the frame.
   */
  public String getKey() {
    return key;
  }

  /**
   * @param key The key of the frame.
   */
  public void setKey(String key) {
    this.key = key;
  }

  /**
   * @return The pane that holds the content of the frame.
   */
  public Container getContentPane() {
    return contentPane;
  }

  /**
   * @return The title.
   */
  public String getTitle() {
    return title;
  }

  /**
   * @param title The title.
   */
  public void setTitle(String title) {
    String old = this.title;
    this.title = title;
    firePropertyChange("title", old, title);
  }

  /**
   * @return The title of the tab of the frame.
   */
  public String getTabTitle() {
    return tabTitle;
  }

  /**
   * @param tabTitle The title of the tab of the frame.
   */
  public void setTabTitle(String tabTitle) {
    String old = this.tabTitle;
    this.tabTitle = tabTitle;
    firePropertyChange("tabTitle", old, tabTitle);
  }

  /**
   * @return The icon.
   */
  public Icon getFrameIcon() {
    return frameIcon;
  }

  /**
   * @param frameIcon The icon.
   */
  public void setFrameIcon(Icon frameIcon) {
    this.frameIcon = frameIcon;
  }

  /**
   * @return The manager of the frame, <code>null</code> when it has none.
   */
  public DockingManager getDockingManager() {
    return dockingManager;
  }

  /**
   * @param dockingManager The manager of the frame.
   */
  public void setDockingManager(DockingManager dockingManager) {
    this.dockingManager = dockingManager;
  }

  /**
   * @return The state of the frame.
   */
  public DockContext getContext() {
    return context;
  }

  /**
   * @param mode The state the frame starts in, a STATE constant of {@link DockContext}.
   */
  public void setInitMode(int mode) {
    this.initMode = mode;
    context.setCurrentMode(mode);
  }

  /**
   * @return The state the frame starts in.
   */
  public int getInitMode() {
    return initMode;
  }

  /**
   * @param side The side the frame starts on (1 north, 2 south, 4 east, 8 west).
   */
  public void setInitSide(int side) {
    this.initSide = side;
  }

  /**
   * @return The side the frame starts on.
   */
  public int getInitSide() {
    return initSide;
  }

  /**
   * @param index The place of the frame among the frames of its side.
   */
  public void setInitIndex(int index) {
    this.initIndex = index;
  }

  /**
   * @return The place of the frame among the frames of its side.
   */
  public int getInitIndex() {
    return initIndex;
  }

  /**
   * @param width The width of the frame when auto-hidden on the east or west side.
   */
  public void setAutohideWidth(int width) {
    this.autohideWidth = width;
  }

  /**
   * @return The width of the frame when auto-hidden.
   */
  public int getAutohideWidth() {
    return autohideWidth;
  }

  /**
   * @param height The height of the frame when auto-hidden on the north or south side.
   */
  public void setAutohideHeight(int height) {
    this.autohideHeight = height;
  }

  /**
   * @return The height of the frame when auto-hidden.
   */
  public int getAutohideHeight() {
    return autohideHeight;
  }

  /**
   * @param action What Escape does in the frame.
   */
  public void setDefaultEscapeAction(int action) {
    this.defaultEscapeAction = action;
  }

  /**
   * @return What Escape does in the frame.
   */
  public int getDefaultEscapeAction() {
    return defaultEscapeAction;
  }

  /**
   * @return The buttons of the title bar, as flags.
   */
  public int getAvailableButtons() {
    return availableButtons;
  }

  /**
   * @param buttons The buttons of the title bar, as flags.
   */
  public void setAvailableButtons(int buttons) {
    this.availableButtons = buttons;
  }

  /**
   * @return <code>true</code> if the frame may be auto-hidden.
   */
  public boolean isAutohidable() {
    return autohidable;
  }

  /**
   * @param autohidable <code>true</code> if the frame may be auto-hidden.
   */
  public void setAutohidable(boolean autohidable) {
    this.autohidable = autohidable;
  }

  /**
   * @return <code>true</code> if the frame is auto-hidden.
   */
  public boolean isAutohide() {
    return context.getCurrentMode() == DockContext.STATE_AUTOHIDE;
  }

  /**
   * @return <code>true</code> if the frame is auto-hidden and slid out (shown over the other
   *         frames).
   */
  public boolean isAutohideShowing() {
    return isAutohide() && isShowing();
  }

  /**
   * @return <code>true</code> if the frame floats.
   */
  public boolean isFloated() {
    return context.getCurrentMode() == DockContext.STATE_FLOATING;
  }

  /**
   * @return <code>true</code> if the frame is docked.
   */
  public boolean isDocked() {
    return context.getCurrentMode() == DockContext.STATE_FRAMEDOCKED;
  }

  /**
   * @return <code>true</code> if the frame is hidden.
   */
  public boolean isHidden() {
    return context.getCurrentMode() == DockContext.STATE_HIDDEN;
  }

  /**
   * @return <code>true</code> unless the frame was made unavailable.
   */
  public boolean isAvailable() {
    return available;
  }

  /**
   * @param available <code>false</code> to make the frame unavailable.
   */
  public void setAvailable(boolean available) {
    this.available = available;
  }

  /**
   * @return <code>true</code> if the frame may be docked.
   */
  public boolean isDockable() {
    return dockable;
  }

  /**
   * @param dockable <code>true</code> if the frame may be docked.
   */
  public void setDockable(boolean dockable) {
    this.dockable = dockable;
  }

  /**
   * @return <code>true</code> if the frame may float.
   */
  public boolean isFloatable() {
    return floatable;
  }

  /**
   * @param floatable <code>true</code> if the frame may float.
   */
  public void setFloatable(boolean floatable) {
    this.floatable = floatable;
  }

  /**
   * @return <code>true</code> if the frame may be hidden.
   */
  public boolean isHidable() {
    return hidable;
  }

  /**
   * @param hidable <code>true</code> if the frame may be hidden.
   */
  public void setHidable(boolean hidable) {
    this.hidable = hidable;
  }

  /**
   * @return <code>true</code> if the title bar shows.
   */
  public boolean isShowTitleBar() {
    return showTitleBar;
  }

  /**
   * @param show <code>true</code> to show the title bar.
   */
  public void setShowTitleBar(boolean show) {
    this.showTitleBar = show;
  }

  /**
   * @param listener Told when the frame is shown, hidden, activated or deactivated.
   */
  public void addDockableFrameListener(DockableFrameListener listener) {
    listenerList.add(DockableFrameListener.class, listener);
  }

  /**
   * @param listener The listener to remove.
   */
  public void removeDockableFrameListener(DockableFrameListener listener) {
    listenerList.remove(DockableFrameListener.class, listener);
  }

  /**
   * Tells the listeners of the frame.
   *
   * @param id The kind of event, a constant of {@link DockableFrameEvent}.
   */
  public void fireDockableFrameEvent(int id) {
    DockableFrameEvent event = new DockableFrameEvent(this, id);
    for (DockableFrameListener l : listenerList.getListeners(DockableFrameListener.class)) {
      switch (id) {
        case DockableFrameEvent.DOCKABLE_FRAME_SHOWN:
          l.dockableFrameShown(event);
          break;
        case DockableFrameEvent.DOCKABLE_FRAME_HIDDEN:
          l.dockableFrameHidden(event);
          break;
        case DockableFrameEvent.DOCKABLE_FRAME_ACTIVATED:
          l.dockableFrameActivated(event);
          break;
        default:
          l.dockableFrameDeactivated(event);
          break;
      }
    }
  }

  /**
   * @param action What closing the frame does, <code>null</code> to hide it.
   */
  public void setCloseAction(Action action) {
    this.closeAction = action;
  }

  /**
   * @return What closing the frame does, <code>null</code> to hide it.
   */
  public Action getCloseAction() {
    return closeAction;
  }

  /**
   * @param component The component that gets the focus when the frame is activated.
   */
  public void setDefaultFocusComponent(Component component) {
    this.defaultFocusComponent = component;
  }

  /**
   * @return The component that gets the focus when the frame is activated, <code>null</code> for
   *         none.
   */
  public Component getDefaultFocusComponent() {
    return defaultFocusComponent;
  }
}
