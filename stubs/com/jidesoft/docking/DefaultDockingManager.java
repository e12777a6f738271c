package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.HierarchyEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.RootPaneContainer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.LayoutPersistence;

/**
 * Stand-in for the JIDE docking framework (not served by any registry): docks the frames of a
 * window around its workspace (the editor area). A frame is hidden, docked or auto-hidden; a
 * floating frame is docked too (nothing floats here). The docked frames of one side (1 north,
 * 2 south, 4 east, 8 west) and one init index share a tab group; the groups of a side are stacked
 * in split panes, and each side is split from the workspace. An auto-hidden frame is a button on
 * the strip of its side, which docks it again.
 * <p>
 * The layout it saves is, for each frame sorted by key, three lines: the key, its auto-hidden and
 * hidden states, and its docked, floated and shown (on top of its tab group) states.
 */
public class DefaultDockingManager implements DockingManager, LayoutPersistence {

  /** The north side. */
  private static final int NORTH = 1;
  /** The south side. */
  private static final int SOUTH = 2;
  /** The east side. */
  private static final int EAST = 4;
  /** The west side. */
  private static final int WEST = 8;

  /**
   * The window of the frames.
   */
  private final RootPaneContainer owner;

  /**
   * The container the workspace and the frames are laid in.
   */
  private final Container contentContainer;

  /**
   * The area of the editors, in the middle.
   */
  private final JPanel workspace = new JPanel(new BorderLayout());

  /**
   * The frames, by key, in the order they were added.
   */
  private final Map<String, DockableFrame> frames = new LinkedHashMap<>();

  /**
   * The tab groups, by side and index.
   */
  private final Map<String, FrameContainer> groups = new HashMap<>();

  /**
   * The width (east, west) or height (north, south) of each side.
   */
  private final Map<Integer, Integer> sideSizes = new HashMap<>();

  /**
   * The keys of the frames on top of their groups.
   */
  private final Set<String> onTop = new HashSet<>();

  /**
   * The keys of the frames that were not hidden at the last layout.
   */
  private final Set<String> shownKeys = new HashSet<>();

  /**
   * The listeners told when another frame is activated.
   */
  private final EventListenerList activeFrameListeners = new EventListenerList();

  /**
   * <code>true</code> between {@link #beginLoadLayoutData()} and the load of the layout: the frames
   * added then wait to be placed.
   */
  private boolean loading;

  /**
   * The settings of the manager.
   */
  private boolean showInitial = true, useFrameBounds = true, useFrameState = true;

  /**
   * The key of the frame that has the focus, <code>null</code> when none has.
   */
  private String activeFrameKey;

  /**
   * Follows the focus, to know the active frame.
   */
  private final PropertyChangeListener focusListener = e -> focusChanged((Component) e.getNewValue());

  /**
   * Constructor.
   *
   * @param owner The window of the frames.
   * @param contentContainer The container the workspace and the frames are laid in.
   */
  public DefaultDockingManager(RootPaneContainer owner, Container contentContainer) {
    this.owner = owner;
    this.contentContainer = contentContainer;
    contentContainer.setLayout(new BorderLayout());
    sideSizes.put(WEST, 260);
    sideSizes.put(EAST, 280);
    sideSizes.put(SOUTH, 180);
    sideSizes.put(NORTH, 150);
    contentContainer.addHierarchyListener(e -> {
      if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
        KeyboardFocusManager fm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        fm.removePropertyChangeListener("permanentFocusOwner", focusListener);
        if (contentContainer.isDisplayable()) {
          fm.addPropertyChangeListener("permanentFocusOwner", focusListener);
        }
      }
    });
    relayout();
  }

  /**
   * @return The window of the frames.
   */
  public RootPaneContainer getRootPaneContainer() {
    return owner;
  }

  /**
   * @return The area of the editors, in the middle of the frames.
   */
  public Container getWorkspace() {
    return workspace;
  }

  /**
   * Makes the tab group of a place; called once for each place that gets frames.
   *
   * @return The group.
   */
  public FrameContainer createFrameContainer() {
    return new FrameContainer(this);
  }

  /**
   * Adds a frame. While a layout is loaded it waits to be placed by the layout; else it is placed
   * at once, in its init mode.
   *
   * @param frame The frame.
   */
  public void addFrame(DockableFrame frame) {
    if (frame == null) {
      return;
    }
    DockableFrame previous = frames.remove(frame.getKey());
    if (previous != null && previous != frame) {
      previous.setDockingManager(null);
    }
    frames.put(frame.getKey(), frame);
    frame.setDockingManager(this);
    if (frame.getContext().getCurrentDockSide() == Integer.MIN_VALUE) {
      frame.getContext().setCurrentDockSide(frame.getInitSide());
    }
    if (!loading) {
      frame.getContext().setCurrentMode(frame.getInitMode());
      if (frame.getInitMode() != DockContext.STATE_HIDDEN) {
        onTop.add(frame.getKey());
      }
      relayout();
    }
  }

  /**
   * @param key The key of a frame.
   */
  public void removeFrame(String key) {
    DockableFrame frame = frames.remove(key);
    if (frame != null) {
      frame.setDockingManager(null);
      onTop.remove(key);
      shownKeys.remove(key);
      relayout();
    }
  }

  /**
   * Removes all the frames.
   */
  public void removeAllFrames() {
    for (DockableFrame frame : frames.values()) {
      frame.setDockingManager(null);
    }
    frames.clear();
    onTop.clear();
    shownKeys.clear();
    activeFrameKey = null;
    relayout();
  }

  @Override
  public DockableFrame getFrame(String key) {
    return key != null ? frames.get(key) : null;
  }

  /**
   * @param key The key of a frame.
   * @return <code>true</code> when the manager has the frame.
   */
  public boolean containsFrame(String key) {
    return frames.containsKey(key);
  }

  /**
   * @return The keys of all the frames, in the order they were added.
   */
  public List<String> getAllFrameNames() {
    return new ArrayList<>(frames.keySet());
  }

  /**
   * Shows a frame: a hidden or auto-hidden frame is docked, and it comes on top of its group.
   *
   * @param key The key of the frame.
   */
  public void showFrame(String key) {
    showFrame(key, false);
  }

  @Override
  public void showFrame(String key, boolean active) {
    DockableFrame frame = frames.get(key);
    if (frame == null || !frame.isAvailable()) {
      return;
    }
    if (frame.getContext().getCurrentMode() != DockContext.STATE_FRAMEDOCKED) {
      frame.getContext().setCurrentMode(DockContext.STATE_FRAMEDOCKED);
    }
    bringOnTop(frame);
    relayout();
    if (active) {
      activateFrame(key);
    }
  }

  /**
   * Makes a frame the one on top of its group.
   *
   * @param frame The frame.
   */
  private void bringOnTop(DockableFrame frame) {
    String group = groupKey(frame);
    for (DockableFrame other : frames.values()) {
      if (groupKey(other).equals(group)) {
        onTop.remove(other.getKey());
      }
    }
    onTop.add(frame.getKey());
  }

  @Override
  public void hideFrame(String key) {
    DockableFrame frame = frames.get(key);
    if (frame != null && frame.getContext().getCurrentMode() != DockContext.STATE_HIDDEN) {
      frame.getContext().setCurrentMode(DockContext.STATE_HIDDEN);
      onTop.remove(key);
      if (key.equals(activeFrameKey)) {
        setActiveFrameKey(null);
      }
      relayout();
    }
  }

  /**
   * Shows a frame and gives the focus to it (its default focus component, else the frame).
   *
   * @param key The key of the frame.
   */
  public void activateFrame(String key) {
    DockableFrame frame = frames.get(key);
    if (frame == null) {
      return;
    }
    if (!frame.isDocked() || !onTop.contains(key)) {
      showFrame(key, false);
    }
    Component focus = frame.getDefaultFocusComponent();
    (focus != null ? focus : frame).requestFocusInWindow();
    setActiveFrameKey(key);
  }

  /**
   * A docked frame becomes auto-hidden (a button on the strip of its side); an auto-hidden one is
   * docked again.
   *
   * @param key The key of the frame.
   */
  public void toggleAutohideState(String key) {
    DockableFrame frame = frames.get(key);
    if (frame == null || !frame.isAvailable()) {
      return;
    }
    if (frame.isAutohide()) {
      frame.getContext().setCurrentMode(DockContext.STATE_FRAMEDOCKED);
      bringOnTop(frame);
    } else if (frame.isAutohidable() && !frame.isHidden()) {
      frame.getContext().setCurrentMode(DockContext.STATE_AUTOHIDE);
      onTop.remove(key);
    }
    relayout();
  }

  /**
   * @param key The key of a frame.
   * @return <code>true</code> when the frame is docked.
   */
  public boolean isFrameDocked(String key) {
    DockableFrame frame = frames.get(key);
    return frame != null && isPlaced(frame);
  }

  /**
   * @param key The key of a frame.
   * @return <code>true</code> when the frame is docked and is the selected tab of its group.
   */
  public boolean isFrameOnTop(String key) {
    DockableFrame frame = frames.get(key);
    if (frame == null || !isPlaced(frame)) {
      return false;
    }
    FrameContainer group = groups.get(groupKey(frame));
    return group != null && group.getSelectedFrame() == frame;
  }

  /**
   * @param key The key of a frame.
   * @return The tabs of the group holding the frame, <code>null</code> when it is not docked.
   */
  public JideTabbedPane getTabbedPane(String key) {
    DockableFrame frame = frames.get(key);
    return frame != null && isPlaced(frame) ? groups.get(groupKey(frame)) : null;
  }

  /**
   * @return The keys of the frames that are not hidden: docked or auto-hidden.
   */
  public String[] getAllVisibleFrameKeys() {
    List<String> keys = new ArrayList<>();
    for (DockableFrame frame : frames.values()) {
      if (frame.isAvailable() && !frame.isHidden()) {
        keys.add(frame.getKey());
      }
    }
    return keys.toArray(new String[0]);
  }

  /**
   * @return The key of the frame that has the focus, <code>null</code> when none has.
   */
  public String getActiveFrameKey() {
    return activeFrameKey;
  }

  /**
   * @return The frame that has the focus, <code>null</code> when none has.
   */
  public DockableFrame getActiveFrame() {
    return getFrame(activeFrameKey);
  }

  /**
   * @param listener Told when another frame (or none) gets the focus.
   */
  public void addActiveFrameListener(ChangeListener listener) {
    activeFrameListeners.add(ChangeListener.class, listener);
  }

  /**
   * @param listener The listener to remove.
   */
  public void removeActiveFrameListener(ChangeListener listener) {
    activeFrameListeners.remove(ChangeListener.class, listener);
  }

  /**
   * The focus went to a component: the frame holding it is the active one, none when it is in the
   * workspace; elsewhere (a dialog) the active frame stays.
   *
   * @param focused The component that has the focus.
   */
  private void focusChanged(Component focused) {
    if (focused == null) {
      return;
    }
    for (Component c = focused; c != null; c = c.getParent()) {
      if (c instanceof DockableFrame && frames.get(((DockableFrame) c).getKey()) == c) {
        setActiveFrameKey(((DockableFrame) c).getKey());
        return;
      }
      if (c == workspace) {
        setActiveFrameKey(null);
        return;
      }
    }
  }

  /**
   * Changes the active frame and tells the frames and the listeners.
   *
   * @param key The key of the new active frame, <code>null</code> for none.
   */
  private void setActiveFrameKey(String key) {
    if (key == null ? activeFrameKey == null : key.equals(activeFrameKey)) {
      return;
    }
    DockableFrame old = getFrame(activeFrameKey);
    activeFrameKey = key;
    if (old != null) {
      old.fireDockableFrameEvent(DockableFrameEvent.DOCKABLE_FRAME_DEACTIVATED);
    }
    DockableFrame now = getFrame(key);
    if (now != null) {
      now.fireDockableFrameEvent(DockableFrameEvent.DOCKABLE_FRAME_ACTIVATED);
    }
    ChangeEvent event = new ChangeEvent(this);
    for (ChangeListener l : activeFrameListeners.getListeners(ChangeListener.class)) {
      l.stateChanged(event);
    }
  }

  @Override
  public void beginLoadLayoutData() {
    loading = true;
  }

  /**
   * Ends the load of a layout with nothing loaded: the frames that wait take their init modes.
   */
  public void loadLayoutData() {
    if (loading) {
      resetToDefault();
    }
  }

  /**
   * Every frame takes its init mode, and the first shown frame of each group comes on top.
   *
   * @see com.jidesoft.swing.LayoutPersistence#resetToDefault()
   */
  @Override
  public void resetToDefault() {
    onTop.clear();
    Set<String> groupsWithTop = new HashSet<>();
    for (DockableFrame frame : frames.values()) {
      frame.getContext().setCurrentMode(frame.getInitMode());
      frame.getContext().setCurrentDockSide(frame.getInitSide());
      if (frame.getInitMode() != DockContext.STATE_HIDDEN && groupsWithTop.add(groupKey(frame))) {
        onTop.add(frame.getKey());
      }
    }
    loading = false;
    relayout();
  }

  /**
   * Reads the states of the frames written by {@link #saveLayoutTo(OutputStream)}; a frame the
   * layout does not name takes its init mode.
   *
   * @see com.jidesoft.swing.LayoutPersistence#loadLayoutFrom(java.io.InputStream)
   */
  @Override
  public void loadLayoutFrom(InputStream in) throws IOException {
    Map<String, boolean[]> states = new HashMap<>();
    BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    String key;
    while ((key = reader.readLine()) != null) {
      if (key.isEmpty()) {
        continue;
      }
      String first = reader.readLine();
      String second = reader.readLine();
      if (first == null || second == null) {
        throw new IOException("The layout of the frame " + key + " is cut short");
      }
      // Autohidden, Hidden, Docked, Floated, Shown.
      states.put(key.trim(), new boolean[] {flag(first, "Autohidden:"), flag(first, "Hidden:"),
          flag(second, "Docked:"), flag(second, "Floated:"), flag(second, "Shown:")});
    }
    onTop.clear();
    for (DockableFrame frame : frames.values()) {
      boolean[] state = states.get(frame.getKey());
      int mode = frame.getInitMode();
      if (state != null) {
        if (state[1]) {
          mode = DockContext.STATE_HIDDEN;
        } else if (state[0]) {
          mode = DockContext.STATE_AUTOHIDE;
        } else if (state[3]) {
          mode = DockContext.STATE_FLOATING;
        } else {
          mode = DockContext.STATE_FRAMEDOCKED;
        }
        if (state[4]) {
          onTop.add(frame.getKey());
        }
      }
      frame.getContext().setCurrentMode(mode);
      frame.getContext().setCurrentDockSide(frame.getInitSide());
    }
    loading = false;
    relayout();
  }

  /**
   * @param line A line of the layout.
   * @param name The name of a state on it.
   * @return The state.
   * @throws IOException When the line does not hold it.
   */
  private static boolean flag(String line, String name) throws IOException {
    int at = line.indexOf(name);
    if (at < 0) {
      throw new IOException("No " + name + " in: " + line);
    }
    String rest = line.substring(at + name.length()).trim();
    return rest.startsWith("true");
  }

  @Override
  public void saveLayoutTo(OutputStream out) throws IOException {
    Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
    Map<String, DockableFrame> sorted = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    sorted.putAll(frames);
    for (DockableFrame frame : sorted.values()) {
      writer.write(frame.getKey() + "\n");
      writer.write("  Autohidden: " + frame.isAutohide() + "  Hidden:  " + frame.isHidden() + "\n");
      writer.write("  Docked: " + frame.isDocked() + "  Floated:  " + frame.isFloated()
          + "  Shown: " + isFrameOnTop(frame.getKey()) + "\n");
    }
    writer.flush();
  }

  /**
   * @param show <code>true</code> to show the frames when added.
   */
  public void setShowInitial(boolean show) {
    this.showInitial = show;
  }

  /**
   * @return <code>true</code> to show the frames when added.
   */
  public boolean isShowInitial() {
    return showInitial;
  }

  @Override
  public void setUseFrameBounds(boolean use) {
    this.useFrameBounds = use;
  }

  /**
   * @return <code>true</code> if the window bounds are saved with the layout.
   */
  public boolean isUseFrameBounds() {
    return useFrameBounds;
  }

  @Override
  public void setUseFrameState(boolean use) {
    this.useFrameState = use;
  }

  /**
   * @return <code>true</code> if the window state is saved with the layout.
   */
  public boolean isUseFrameState() {
    return useFrameState;
  }

  /**
   * @param frame A frame.
   * @return <code>true</code> when it is laid in a tab group: docked (or floating, docked here).
   */
  private static boolean isPlaced(DockableFrame frame) {
    int mode = frame.getContext().getCurrentMode();
    return frame.isAvailable()
        && (mode == DockContext.STATE_FRAMEDOCKED || mode == DockContext.STATE_FLOATING);
  }

  /**
   * @param frame A frame.
   * @return The side of the frame, west when it names none.
   */
  private static int sideOf(DockableFrame frame) {
    int side = frame.getContext().getCurrentDockSide();
    if (side == Integer.MIN_VALUE) {
      side = frame.getInitSide();
    }
    return side == NORTH || side == SOUTH || side == EAST ? side : WEST;
  }

  /**
   * @param frame A frame.
   * @return The key of its tab group.
   */
  private static String groupKey(DockableFrame frame) {
    return sideOf(frame) + ":" + frame.getInitIndex();
  }

  /**
   * Lays the frames out again, and tells the frames that were shown or hidden since the last time.
   */
  private void relayout() {
    if (loading) {
      return;
    }
    // The tab groups of each side, by index.
    Map<Integer, TreeMap<Integer, FrameContainer>> sides = new HashMap<>();
    Map<Integer, List<DockableFrame>> autohidden = new HashMap<>();
    Map<String, DockableFrame> selected = new HashMap<>();
    for (FrameContainer group : groups.values()) {
      group.removeAllFrames();
    }
    for (DockableFrame frame : frames.values()) {
      if (!frame.isAvailable()) {
        continue;
      }
      if (isPlaced(frame)) {
        String key = groupKey(frame);
        FrameContainer group = groups.computeIfAbsent(key, k -> createFrameContainer());
        group.addFrame(frame);
        sides.computeIfAbsent(sideOf(frame), s -> new TreeMap<>()).put(frame.getInitIndex(), group);
        if (onTop.contains(frame.getKey()) || !selected.containsKey(key)) {
          selected.put(key, frame);
        }
      } else if (frame.isAutohide()) {
        autohidden.computeIfAbsent(sideOf(frame), s -> new ArrayList<>()).add(frame);
      }
    }
    for (Map.Entry<String, DockableFrame> e : selected.entrySet()) {
      groups.get(e.getKey()).setSelectedComponent(e.getValue());
    }

    JComponent root = workspace;
    root = split(root, sides.get(EAST), EAST);
    root = split(root, sides.get(WEST), WEST);
    root = split(root, sides.get(SOUTH), SOUTH);
    root = split(root, sides.get(NORTH), NORTH);
    contentContainer.removeAll();
    contentContainer.add(root, BorderLayout.CENTER);
    addStrip(autohidden.get(WEST), BorderLayout.WEST, true);
    addStrip(autohidden.get(EAST), BorderLayout.EAST, true);
    addStrip(autohidden.get(SOUTH), BorderLayout.SOUTH, false);
    addStrip(autohidden.get(NORTH), BorderLayout.NORTH, false);
    contentContainer.revalidate();
    contentContainer.repaint();

    Set<String> nowShown = new HashSet<>();
    for (DockableFrame frame : frames.values()) {
      if (frame.isAvailable() && !frame.isHidden()) {
        nowShown.add(frame.getKey());
      }
    }
    List<DockableFrame> changed = new ArrayList<>(frames.values());
    for (DockableFrame frame : changed) {
      boolean was = shownKeys.contains(frame.getKey());
      boolean is = nowShown.contains(frame.getKey());
      if (was != is) {
        frame.fireDockableFrameEvent(is ? DockableFrameEvent.DOCKABLE_FRAME_SHOWN
            : DockableFrameEvent.DOCKABLE_FRAME_HIDDEN);
      }
    }
    shownKeys.clear();
    shownKeys.addAll(nowShown);
  }

  /**
   * Splits the docked groups of a side from the rest.
   *
   * @param rest The rest of the window.
   * @param groupsOfSide The groups of the side, by index; <code>null</code> for none.
   * @param side The side.
   * @return The split, or the rest when the side has no group.
   */
  private JComponent split(JComponent rest, TreeMap<Integer, FrameContainer> groupsOfSide, int side) {
    if (groupsOfSide == null || groupsOfSide.isEmpty()) {
      return rest;
    }
    boolean horizontalSide = side == WEST || side == EAST;
    // The groups of an east or west side are stacked from top to bottom, the others from left to
    // right.
    JComponent stack = null;
    for (FrameContainer group : groupsOfSide.values()) {
      if (stack == null) {
        stack = group;
      } else {
        JSplitPane pane = new JSplitPane(horizontalSide ? JSplitPane.VERTICAL_SPLIT
            : JSplitPane.HORIZONTAL_SPLIT, true, stack, group);
        pane.setResizeWeight(0.5);
        pane.setBorder(null);
        stack = pane;
      }
    }
    int size = sideSizes.get(side);
    stack.setPreferredSize(new Dimension(size, size));
    boolean atStart = side == WEST || side == NORTH;
    return new SideSplit(horizontalSide ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT,
        atStart ? stack : rest, atStart ? rest : stack, side, atStart);
  }

  /**
   * Adds the strip of the auto-hidden frames of a side: a button each, which docks the frame again.
   *
   * @param hidden The frames, <code>null</code> for none.
   * @param place The place of the strip.
   * @param vertical <code>true</code> for a strip of an east or west side.
   */
  private void addStrip(List<DockableFrame> hidden, String place, boolean vertical) {
    if (hidden == null || hidden.isEmpty()) {
      return;
    }
    JPanel strip = new JPanel();
    strip.setLayout(new BoxLayout(strip, vertical ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
    for (DockableFrame frame : hidden) {
      JButton button = new JButton(frame.getTitle(), frame.getFrameIcon());
      button.setToolTipText(frame.getTitle());
      button.addActionListener(e -> toggleAutohideState(frame.getKey()));
      strip.add(button);
    }
    contentContainer.add(strip, place);
  }

  /**
   * The split of a side from the rest of the window: the side keeps its size when the window is
   * resized, and the size the user drags it to.
   */
  private class SideSplit extends JSplitPane {

    /** The side. */
    private final int side;

    /** <code>true</code> for a west or north side, at the start of the split. */
    private final boolean atStart;

    /** <code>true</code> once the divider is placed for the size of the side. */
    private boolean placed;

    /**
     * Constructor.
     *
     * @param orientation The orientation of the split.
     * @param first The first component.
     * @param second The second component.
     * @param side The side.
     * @param atStart <code>true</code> when the side is the first component.
     */
    SideSplit(int orientation, JComponent first, JComponent second, int side, boolean atStart) {
      super(orientation, true, first, second);
      this.side = side;
      this.atStart = atStart;
      setBorder(null);
      setResizeWeight(atStart ? 0 : 1);
      addPropertyChangeListener(DIVIDER_LOCATION_PROPERTY, e -> {
        int total = total();
        if (placed && total > 0) {
          int location = getDividerLocation();
          sideSizes.put(side, Math.max(20, atStart ? location : total - location - getDividerSize()));
        }
      });
    }

    /**
     * @return The length of the split along its orientation.
     */
    private int total() {
      return getOrientation() == HORIZONTAL_SPLIT ? getWidth() : getHeight();
    }

    @Override
    public void doLayout() {
      int total = total();
      if (!placed && total > 0) {
        int size = Math.min(sideSizes.get(side), total / 2);
        setDividerLocation(atStart ? size : total - size - getDividerSize());
        placed = true;
      }
      super.doLayout();
    }
  }
}
