package ro.dalvetec.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.options.NotifyableMap;
import ro.dalvetec.ui.application.SignatureModel;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * Swing helpers shared by the whole user interface: running code on the event dispatch thread,
 * the clipboard, coordinates and root panes, accessible names, text measuring and file choosing.
 */
public class ClipboardUtil {

  /**
   * Logger for this class.
   */
  private static final Logger logger = LoggerFactory.getLogger(ClipboardUtil.class.getName());

  /**
   * The clipboard of the program when there is no display, created on first use.
   */
  private static Clipboard headlessClipboard;

  /**
   * Private constructor, static access only.
   */
  private ClipboardUtil() {
  }

  // ---------------------------------------------------------------- Event dispatch thread

  /**
   * Runs a task later on the event dispatch thread.
   *
   * @param r The task.
   */
  public static void invokeLater(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  /**
   * Runs a task later on the event dispatch thread.
   *
   * @param r The task.
   */
  public static void runLater(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  /**
   * Runs a task later on the event dispatch thread.
   *
   * @param r The task.
   */
  public static void invokeLaterOnEdt(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  /**
   * Runs a task later on the event dispatch thread.
   *
   * @param r The task.
   */
  public static void invokeLaterInEDT(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  /**
   * Runs a task on the event dispatch thread: now when called on it, else later.
   *
   * @param r The task.
   */
  public static void runOnEdt(Runnable r) {
    if (SwingUtilities.isEventDispatchThread()) {
      r.run();
    } else {
      SwingUtilities.invokeLater(r);
    }
  }

  /**
   * Runs a task on the event dispatch thread: now when called on it, else later.
   *
   * @param r The task.
   */
  public static void runOnEDT(Runnable r) {
    runOnEdt(r);
  }

  /**
   * Runs a task on the event dispatch thread: now when called on it, else later.
   *
   * @param r The task.
   */
  public static void runOnEventThread(Runnable r) {
    runOnEdt(r);
  }

  /**
   * Runs a task on the event dispatch thread: now when called on it, else later.
   *
   * @param r The task.
   */
  public static void runInSwingThread(Runnable r) {
    runOnEdt(r);
  }

  /**
   * Runs a task on the event dispatch thread: now when called on it, else later.
   *
   * @param r The task.
   */
  public static void invokeOnEdt(Runnable r) {
    runOnEdt(r);
  }

  /**
   * Runs a task on the event dispatch thread: now when called on it, else later.
   *
   * @param r The task.
   */
  public static void invokeInEDT(Runnable r) {
    runOnEdt(r);
  }

  /**
   * Runs a task on the event dispatch thread: now when called on it, else later.
   *
   * @param r The task.
   */
  public static void invokeInEventThread(Runnable r) {
    runOnEdt(r);
  }

  /**
   * Runs a task on the event dispatch thread: now when called on it, else later.
   *
   * @param r The task.
   */
  public static void invokeOnUIThread(Runnable r) {
    runOnEdt(r);
  }

  /**
   * Runs a task on the event dispatch thread: now when called on it, else later.
   *
   * @param r The task.
   */
  public static void invokeOnUiThread(Runnable r) {
    runOnEdt(r);
  }

  /**
   * Runs a task on the event dispatch thread: now when called on it, else later.
   *
   * @param r The task.
   */
  public static void execute(Runnable r) {
    runOnEdt(r);
  }

  /**
   * Runs a task on the event dispatch thread and waits for it to end. Called on that thread, the
   * task runs at once. A failure of the task is logged.
   *
   * @param r The task.
   */
  public static void invokeAndWait(Runnable r) {
    if (SwingUtilities.isEventDispatchThread()) {
      r.run();
    } else {
      try {
        SwingUtilities.invokeAndWait(r);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        logger.warn(e.getMessage(), e);
      } catch (InvocationTargetException e) {
        logger.error(e.getMessage(), e.getCause());
      }
    }
  }

  /**
   * Runs a task on the event dispatch thread and waits for it to end.
   *
   * @param r The task.
   */
  public static void invokeSynchronously(Runnable r) {
    invokeAndWait(r);
  }

  /**
   * Runs a task on the event dispatch thread and waits for it to end.
   *
   * @param r The task.
   */
  public static void runSynchronously(Runnable r) {
    invokeAndWait(r);
  }

  /**
   * Runs a task on the event dispatch thread and waits for it to end.
   *
   * @param r The task.
   */
  public static void runAndWait(Runnable r) {
    invokeAndWait(r);
  }

  // ---------------------------------------------------------------- Clipboard

  /**
   * Puts contents on a clipboard.
   *
   * @param clipboard The clipboard.
   * @param contents The contents.
   * @param owner The owner told when the contents are replaced, or <code>null</code>.
   */
  public static void setClipboard(Clipboard clipboard, Transferable contents, ClipboardOwner owner) {
    try {
      clipboard.setContents(contents, owner);
    } catch (IllegalStateException e) {
      // The clipboard is busy: another application holds it.
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * Puts contents on the system clipboard.
   *
   * @param contents The contents.
   * @param owner The owner told when the contents are replaced, or <code>null</code>.
   */
  public static void setClipboardContents(Transferable contents, ClipboardOwner owner) {
    setClipboard(getClipboard(), contents, owner);
  }

  /**
   * Gives the clipboard the program copies to: the system clipboard, or, with no display
   * (headless), one clipboard of the program's own, so that copy and paste still work inside it.
   *
   * @return The clipboard.
   */
  public static Clipboard getClipboard() {
    if (GraphicsEnvironment.isHeadless()) {
      synchronized (ClipboardUtil.class) {
        if (headlessClipboard == null) {
          headlessClipboard = new Clipboard("headless");
        }
        return headlessClipboard;
      }
    }
    return Toolkit.getDefaultToolkit().getSystemClipboard();
  }

  /**
   * The key mask of the menu shortcuts: the platform's, or Ctrl with no display (headless).
   *
   * @return The mask, as the extended modifiers of {@link InputEvent}.
   */
  private static int getMenuShortcutKeyMask() {
    return GraphicsEnvironment.isHeadless() ? InputEvent.CTRL_DOWN_MASK
        : Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
  }

  /**
   * Puts the selected text of a text component on the system selection, on the platforms that
   * have one.
   *
   * @param textComponent The text component.
   */
  public static void updateSystemSelection(JTextComponent textComponent) {
    Clipboard selection = GraphicsEnvironment.isHeadless() ? null
        : Toolkit.getDefaultToolkit().getSystemSelection();
    String text = textComponent.getSelectedText();
    if (selection != null && text != null) {
      setClipboard(selection, new StringSelection(text), null);
    }
  }

  /**
   * Installs a "copy" action on a component (Ctrl/Cmd+C copies its selected text or the selected
   * tree nodes), and names the component for accessibility.
   *
   * @param component The component.
   * @param name The accessible name.
   * @param description The accessible description, or <code>null</code>.
   */
  public static void installCopyAction(final JComponent component, String name, String description) {
    setAccessibleInfo(component, name, description);
    int mask = getMenuShortcutKeyMask();
    component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, mask), "copy.selection");
    component.getActionMap().put("copy.selection", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        String text = selectedText(component);
        if (text != null) {
          setClipboardContents(new StringSelection(text), null);
        }
      }
    });
  }

  /**
   * Installs a "copy" action on a component, and names it for accessibility.
   *
   * @param component The component.
   * @param name The accessible name.
   * @param description The accessible description, or <code>null</code>.
   */
  public static void installCopySupport(JComponent component, String name, String description) {
    installCopyAction(component, name, description);
  }

  /**
   * The text selected in a component: the text selection, or the selected tree nodes, one a line.
   */
  private static String selectedText(JComponent component) {
    if (component instanceof JTextComponent) {
      return ((JTextComponent) component).getSelectedText();
    }
    if (component instanceof JTree) {
      TreePath[] paths = ((JTree) component).getSelectionPaths();
      if (paths != null && paths.length > 0) {
        StringBuilder sb = new StringBuilder();
        for (TreePath p : paths) {
          if (sb.length() > 0) {
            sb.append('\n');
          }
          sb.append(p.getLastPathComponent());
        }
        return sb.toString();
      }
    }
    if (component instanceof javax.swing.JTable) {
      javax.swing.JTable table = (javax.swing.JTable) component;
      StringBuilder sb = new StringBuilder();
      for (int row : table.getSelectedRows()) {
        if (sb.length() > 0) {
          sb.append('\n');
        }
        for (int c = 0; c < table.getColumnCount(); c++) {
          if (c > 0) {
            sb.append('\t');
          }
          sb.append(table.getValueAt(row, c));
        }
      }
      return sb.length() > 0 ? sb.toString() : null;
    }
    return null;
  }

  // ---------------------------------------------------------------- Accessibility and names

  /**
   * Sets the accessible name and description of a component.
   *
   * @param component The component.
   * @param name The accessible name, or <code>null</code> to keep it.
   * @param description The accessible description, or <code>null</code> to keep it.
   */
  public static void setAccessibleInfo(JComponent component, String name, String description) {
    AccessibleContext ac = component.getAccessibleContext();
    if (ac != null) {
      if (name != null) {
        ac.setAccessibleName(name);
      }
      if (description != null) {
        ac.setAccessibleDescription(description);
      }
    }
  }

  /**
   * Sets the accessible name and description of a component.
   *
   * @param component The component.
   * @param name The accessible name.
   * @param description The accessible description, or <code>null</code>.
   */
  public static void setAccessibleName(JComponent component, String name, String description) {
    setAccessibleInfo(component, name, description);
  }

  /**
   * Sets the accessible name and description of a component.
   *
   * @param component The component.
   * @param text The accessible name.
   * @param description The accessible description, or <code>null</code>.
   */
  public static void setAccessibleText(JComponent component, String text, String description) {
    setAccessibleInfo(component, text, description);
  }

  /**
   * Names a component, also for accessibility.
   *
   * @param component The component.
   * @param name The name.
   * @param description The accessible description, or <code>null</code>.
   */
  public static void setComponentName(JComponent component, String name, String description) {
    component.setName(name);
    setAccessibleInfo(component, name, description);
  }

  /**
   * Sets the title a component is known by, for accessibility.
   *
   * @param component The component.
   * @param title The title.
   * @param description The accessible description, or <code>null</code>.
   */
  public static void setComponentTitle(JComponent component, String title, String description) {
    setAccessibleInfo(component, title, description);
  }

  /**
   * Sets the title a component is known by, for accessibility.
   *
   * @param component The component.
   * @param title The title.
   * @param description The accessible description, or <code>null</code>.
   */
  public static void setTitle(JComponent component, String title, String description) {
    setAccessibleInfo(component, title, description);
  }

  /**
   * Sets the title a component is known by, for accessibility.
   *
   * @param component The component.
   * @param title The title.
   * @param description The accessible description, or <code>null</code>.
   */
  public static void installTitle(JComponent component, String title, String description) {
    setAccessibleInfo(component, title, description);
  }

  /**
   * Sets the tool tip of a component, also as its accessible name.
   *
   * @param component The component.
   * @param tooltip The tool tip.
   * @param description The accessible description, or <code>null</code>.
   */
  public static void installToolTip(JComponent component, String tooltip, String description) {
    component.setToolTipText(tooltip);
    setAccessibleInfo(component, tooltip, description);
  }

  /**
   * Sets the tool tip of a component, when it can show one (a Swing component).
   *
   * @param component The component.
   * @param tooltip The tool tip, or <code>null</code>.
   * @param description The accessible description, or <code>null</code>.
   */
  public static void installToolTip(java.awt.Component component, String tooltip,
      String description) {
    if (component instanceof JComponent) {
      installToolTip((JComponent) component, tooltip, description);
    }
  }

  /**
   * Names a component that takes keys, for accessibility.
   *
   * @param component The component.
   * @param name The accessible name.
   * @param description The accessible description, or <code>null</code>.
   */
  public static void installKeyListener(JComponent component, String name, String description) {
    setAccessibleInfo(component, name, description);
  }

  /**
   * Names a component that has a context menu, for accessibility.
   *
   * @param component The component.
   * @param name The accessible name.
   * @param description The accessible description, or <code>null</code>.
   */
  public static void installContextMenu(JComponent component, String name, String description) {
    setAccessibleInfo(component, name, description);
  }

  /**
   * Names a component that has actions, for accessibility.
   *
   * @param component The component.
   * @param name The accessible name.
   * @param description The accessible description, or <code>null</code>.
   */
  public static void installActions(JComponent component, String name, String description) {
    setAccessibleInfo(component, name, description);
  }

  /**
   * Sets the mnemonic of a button or menu.
   *
   * @param button The button or menu.
   * @param keyCode The key code of the mnemonic, a {@link KeyEvent} VK constant.
   */
  public static void setMnemonic(AbstractButton button, int keyCode) {
    button.setMnemonic(keyCode);
  }

  /**
   * Sets the action of a button and its accessible name from the action's name.
   *
   * @param button The button.
   * @param action The action.
   */
  public static void installAction(AbstractButton button, Action action) {
    button.setAction(action);
    Object name = action == null ? null : action.getValue(Action.NAME);
    if (name != null) {
      setAccessibleInfo(button, name.toString(), null);
    }
  }

  /**
   * Gives a text for a key stroke, as menus show it ("Ctrl+Shift+S").
   *
   * @param ks The key stroke.
   * @return The text, empty for <code>null</code>.
   */
  public static String toDisplayText(KeyStroke ks) {
    if (ks == null) {
      return "";
    }
    String mods = InputEvent.getModifiersExText(ks.getModifiers());
    String key = ks.getKeyCode() == KeyEvent.VK_UNDEFINED
        ? String.valueOf(ks.getKeyChar()) : KeyEvent.getKeyText(ks.getKeyCode());
    return mods.isEmpty() ? key : mods + "+" + key;
  }

  /**
   * Gives a text for a key stroke written as text, as menus show it.
   *
   * @param keyStroke The key stroke, in the platform independent form ("M1 shift S") or the AWT
   * form ("ctrl shift S").
   * @return The text; the key stroke itself when it cannot be read; empty for <code>null</code>.
   */
  public static String toDisplayText(String keyStroke) {
    if (keyStroke == null) {
      return "";
    }
    String platform = KeyStrokeUtil.toPlatformKeyStroke(keyStroke);
    KeyStroke ks = KeyStroke.getKeyStroke(platform != null ? platform : keyStroke);
    return ks != null ? toDisplayText(ks) : keyStroke;
  }

  // ---------------------------------------------------------------- Enabling, cursors, UI

  /**
   * Enables or disables a component and all the components inside it.
   *
   * @param component The component.
   * @param enabled <code>true</code> to enable.
   */
  public static void setEnabledRecursively(Component component, boolean enabled) {
    component.setEnabled(enabled);
    if (component instanceof Container) {
      for (Component c : ((Container) component).getComponents()) {
        setEnabledRecursively(c, enabled);
      }
    }
  }

  /**
   * Enables or disables a component and all the components inside it.
   *
   * @param component The component.
   * @param enabled <code>true</code> to enable.
   */
  public static void setEnabled(Component component, boolean enabled) {
    setEnabledRecursively(component, enabled);
  }

  /**
   * Sets the cursor of a frame, on its glass pane so that it shows over all the frame.
   *
   * @param frame The frame.
   * @param cursor The cursor, <code>null</code> to go back to the default one.
   */
  public static void setCursor(JFrame frame, Cursor cursor) {
    if (frame != null) {
      Component glass = frame.getGlassPane();
      glass.setCursor(cursor);
      glass.setVisible(cursor != null);
      frame.setCursor(cursor);
    }
  }

  /**
   * Shows or hides the main frame of an application.
   *
   * @param frame The frame.
   * @param visible <code>true</code> to show it.
   */
  public static void setFrameVisible(ro.dalvetec.ui.application.MainFrame frame, boolean visible) {
    if (frame != null) {
      frame.setVisible(visible);
    }
  }

  /**
   * Updates the look of a component and the components inside it after the look and feel changed.
   *
   * @param component The component.
   */
  public static void refreshUI(Component component) {
    SwingUtilities.updateComponentTreeUI(component);
  }

  /**
   * Prepares a component to be shown in a view: it may be shrunk to nothing by the view's layout.
   *
   * @param component The component.
   */
  public static void prepareComponent(JComponent component) {
    component.setMinimumSize(new Dimension(0, 0));
  }

  /**
   * Paints a component on an image.
   *
   * @param component The component.
   * @return The image, <code>null</code> when the component has no size.
   */
  public static BufferedImage createImage(Component component) {
    if (component == null || component.getWidth() <= 0 || component.getHeight() <= 0) {
      return null;
    }
    BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(),
        BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    try {
      component.paint(g);
    } finally {
      g.dispose();
    }
    return image;
  }

  /**
   * Moves the state of a combo box editor (its text) to the editor that replaces it.
   *
   * @param newEditor The new editor.
   * @param oldEditor The old editor, or <code>null</code>.
   */
  public static void transferEditorState(ComboBoxEditor newEditor, ComboBoxEditor oldEditor) {
    if (newEditor != null && oldEditor != null) {
      newEditor.setItem(oldEditor.getItem());
    }
  }

  /**
   * Wraps a mouse motion listener so that it is told only while the component is enabled.
   *
   * @param component The component.
   * @param listener The listener.
   * @return The wrapping listener.
   */
  public static MouseMotionListener wrapMouseMotionListener(final Component component,
      final MouseMotionListener listener) {
    return new MouseMotionListener() {
      @Override
      public void mouseMoved(java.awt.event.MouseEvent e) {
        if (component.isEnabled()) {
          listener.mouseMoved(e);
        }
      }
      @Override
      public void mouseDragged(java.awt.event.MouseEvent e) {
        if (component.isEnabled()) {
          listener.mouseDragged(e);
        }
      }
    };
  }

  // ---------------------------------------------------------------- Root panes and coordinates

  /**
   * Gets the root pane of a component.
   *
   * @param c The component.
   * @return The root pane, <code>null</code> if the component is in none.
   */
  public static JRootPane getRootPane(Component c) {
    return c == null ? null : SwingUtilities.getRootPane(c);
  }

  /**
   * Gets the root pane of a component.
   *
   * @param c The component.
   * @return The root pane, <code>null</code> if the component is in none.
   */
  public static JRootPane findRootPane(Component c) {
    return getRootPane(c);
  }

  /**
   * Gets the root pane of a component.
   *
   * @param c The component.
   * @return The root pane, <code>null</code> if the component is in none.
   */
  public static JRootPane getRootPaneOf(Component c) {
    return getRootPane(c);
  }

  /**
   * Gets the outermost root pane that holds a root pane (a root pane can stand inside an internal
   * frame or an applet of another one).
   *
   * @param rootPane The root pane.
   * @return The outermost root pane.
   */
  public static JRootPane getTopRootPane(JRootPane rootPane) {
    JRootPane top = rootPane;
    while (top != null && top.getParent() != null) {
      JRootPane outer = SwingUtilities.getRootPane(top.getParent());
      if (outer == null || outer == top) {
        break;
      }
      top = outer;
    }
    return top;
  }

  /**
   * Gets the component that owns the focus inside a root pane.
   *
   * @param rootPane The root pane.
   * @return The focus owner, <code>null</code> when the focus is elsewhere.
   */
  public static Component getFocusOwner(JRootPane rootPane) {
    Component owner = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    return owner != null && rootPane != null && SwingUtilities.isDescendingFrom(owner, rootPane) ? owner : null;
  }

  /**
   * Tells if a component stands inside another.
   *
   * @param ancestor The possible ancestor.
   * @param c The component.
   * @return <code>true</code> if <code>c</code> is <code>ancestor</code> or inside it.
   */
  public static boolean isDescendant(Component ancestor, Component c) {
    return ancestor != null && c != null && SwingUtilities.isDescendingFrom(c, ancestor);
  }

  /**
   * Converts a point from the coordinates of a component to those of another.
   *
   * @param source The component of the point.
   * @param x The x.
   * @param y The y.
   * @param destination The component to convert to.
   * @return The converted point.
   */
  public static Point convertPoint(Component source, int x, int y, Component destination) {
    return SwingUtilities.convertPoint(source, x, y, destination);
  }

  /**
   * Converts a point from the coordinates of a component to those of another.
   *
   * @param source The component of the point.
   * @param p The point.
   * @param destination The component to convert to.
   * @return The converted point.
   */
  public static Point convertPoint(Component source, Point p, Component destination) {
    return SwingUtilities.convertPoint(source, p, destination);
  }

  /**
   * Converts a point from the coordinates of a component to those of a root pane.
   *
   * @param source The component of the point.
   * @param x The x.
   * @param y The y.
   * @param rootPane The root pane.
   * @return The converted point.
   */
  public static Point convertPointToRootPane(Component source, int x, int y, JRootPane rootPane) {
    return SwingUtilities.convertPoint(source, x, y, rootPane);
  }

  /**
   * Gives the point, in the coordinates of another component, of the line of a text offset.
   *
   * @param textComponent The text component.
   * @param x The x to keep.
   * @param offset The offset in the text.
   * @param destination The component to convert to.
   * @return The point, <code>null</code> if the offset is not in the text.
   */
  public static Point modelToPoint(JComponent textComponent, int x, int offset, Component destination) {
    if (textComponent instanceof JTextComponent) {
      try {
        Rectangle r = ((JTextComponent) textComponent).modelToView2D(offset).getBounds();
        return SwingUtilities.convertPoint(textComponent, x, r.y, destination);
      } catch (BadLocationException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    return null;
  }

  /**
   * Gives the bounds of a range of text.
   *
   * @param c The text component.
   * @param start The start offset.
   * @param end The end offset.
   * @return The union of the bounds of the two ends, <code>null</code> if they are not in the text.
   */
  public static Rectangle getTagBounds(JTextComponent c, int start, int end) {
    try {
      Rectangle r0 = c.modelToView2D(start).getBounds();
      Rectangle r1 = c.modelToView2D(end).getBounds();
      return r0.union(r1);
    } catch (BadLocationException e) {
      return null;
    }
  }

  /**
   * Scrolls a text component to its caret.
   *
   * @param textComponent The text component.
   */
  public static void scrollToCaret(JTextComponent textComponent) {
    try {
      // A component not laid out yet (a page not shown) has no place to scroll to.
      java.awt.geom.Rectangle2D view = textComponent.modelToView2D(textComponent.getCaretPosition());
      if (view != null) {
        textComponent.scrollRectToVisible(view.getBounds());
      }
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
    }
  }

  /**
   * Gets the divider of a split pane.
   *
   * @param splitPane The split pane.
   * @return The divider, <code>null</code> when there is no split pane or its look has none.
   */
  public static BasicSplitPaneDivider getSplitPaneDivider(JSplitPane splitPane) {
    if (splitPane != null && splitPane.getUI() instanceof BasicSplitPaneUI) {
      return ((BasicSplitPaneUI) splitPane.getUI()).getDivider();
    }
    return null;
  }

  /**
   * Computes where to place a window of a size: centered over the parent bounds, or on the
   * screen when there are none.
   *
   * @param width The width of the window.
   * @param height The height of the window.
   * @param parentBounds The bounds of the parent, or <code>null</code>.
   * @return The location.
   */
  public static Point computeLocation(int width, int height, Rectangle parentBounds) {
    Rectangle area = parentBounds;
    if (area == null) {
      area = GraphicsEnvironment.isHeadless() ? new Rectangle(0, 0, width, height)
          : GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    }
    return new Point(Math.max(0, area.x + (area.width - width) / 2),
        Math.max(0, area.y + (area.height - height) / 2));
  }

  /**
   * Reads the bounds of the main window of an application, saved in the options as four integers
   * (x, y, width, height) under "&lt;application&gt;.window.bounds".
   *
   * @param props The options.
   * @param applicationName The name of the application.
   * @return The bounds, <code>null</code> when none are saved.
   */
  public static Rectangle readWindowBounds(NotifyableMap props, String applicationName) {
    String key = applicationName + ".window.bounds";
    int[] b = props != null && props.hasProperty(key) ? props.getIntArrayProperty(key) : null;
    return b != null && b.length == 4 ? new Rectangle(b[0], b[1], b[2], b[3]) : null;
  }

  /**
   * Converts bounds in user space to device pixels, by the scale of the screen they are on.
   *
   * @param rect The bounds.
   * @return The bounds in device pixels.
   */
  public static Rectangle toDeviceRect(Rectangle rect) {
    if (GraphicsEnvironment.isHeadless()) {
      return new Rectangle(rect);
    }
    GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment()
        .getDefaultScreenDevice().getDefaultConfiguration();
    AffineTransform t = gc.getDefaultTransform();
    return t.createTransformedShape(rect).getBounds();
  }

  /**
   * Computes how many items of the height of the items of a menu fit in a height.
   *
   * @param availableHeight The height.
   * @param menu A menu holding the items, to measure them.
   * @param itemCount The number of items.
   * @return The number of items that fit, at most <code>itemCount</code>, at least 1.
   */
  public static int computeMaxMenuItems(int availableHeight, JComponent menu, int itemCount) {
    int itemHeight = 0;
    Component[] items = menu instanceof javax.swing.JMenu
        ? ((javax.swing.JMenu) menu).getMenuComponents() : menu.getComponents();
    for (Component c : items) {
      itemHeight = Math.max(itemHeight, c.getPreferredSize().height);
    }
    if (itemHeight <= 0) {
      itemHeight = new JMenuItem("X").getPreferredSize().height;
    }
    int fit = availableHeight / Math.max(1, itemHeight);
    return Math.max(1, Math.min(itemCount, fit));
  }

  // ---------------------------------------------------------------- Text measuring and labels

  /**
   * Shortens a text with "..." so that it fits a width in the font of a component.
   *
   * @param text The text.
   * @param c The component that shows the text.
   * @param width The width.
   * @return The text, shortened if needed.
   */
  public static String fitTextToWidth(String text, JComponent c, int width) {
    if (text == null) {
      return null;
    }
    FontMetrics fm = c.getFontMetrics(c.getFont());
    if (fm.stringWidth(text) <= width) {
      return text;
    }
    String dots = "...";
    int end = text.length();
    while (end > 0 && fm.stringWidth(text.substring(0, end) + dots) > width) {
      end--;
    }
    return text.substring(0, end) + dots;
  }

  /**
   * Computes the height a text component needs to show all its text at a width.
   *
   * @param c The text component.
   * @param width The width.
   * @param maxHeight The most height to give.
   * @return The height.
   */
  public static int getPreferredHeight(JTextComponent c, int width, int maxHeight) {
    Dimension old = c.getSize();
    c.setSize(width, Short.MAX_VALUE);
    int h = c.getPreferredSize().height;
    c.setSize(old);
    return Math.min(h, maxHeight);
  }

  /**
   * Computes the height a text component needs to show all its text at a width.
   *
   * @param c The text component.
   * @param width The width.
   * @param maxHeight The most height to give.
   * @return The height.
   */
  public static int computePreferredHeight(JTextComponent c, int width, int maxHeight) {
    return getPreferredHeight(c, width, maxHeight);
  }

  /**
   * Gives the height of a line of text in a component.
   *
   * @param c The component.
   * @return The line height.
   */
  public static int getLineHeight(JComponent c) {
    return c.getFontMetrics(c.getFont()).getHeight();
  }

  /**
   * Creates a text area that shows a text as a wrapping label.
   *
   * @param text The text.
   * @return The text area.
   */
  public static SignatureModel createTextModel(String text) {
    SignatureModel area = new SignatureModel(text);
    area.setLineWrap(true);
    area.setWrapStyleWord(true);
    area.setEditable(false);
    area.setFocusable(false);
    area.setOpaque(false);
    area.setBorder(BorderFactory.createEmptyBorder());
    Font f = UIManager.getFont("Label.font");
    if (f != null) {
      area.setFont(f);
    }
    return area;
  }

  /**
   * Creates a text area that shows a description as a wrapping label.
   *
   * @param text The description.
   * @return The text area.
   */
  public static SignatureModel createDescriptionArea(String text) {
    return createTextModel(text);
  }

  /**
   * Creates a text area that shows a message as a wrapping label.
   *
   * @param text The message.
   * @return The text area.
   */
  public static SignatureModel createMessageLabel(String text) {
    return createTextModel(text);
  }

  /**
   * Creates a label that shows an error message.
   *
   * @param message The message.
   * @return The label.
   */
  public static JLabel createErrorLabel(String message) {
    JLabel label = new JLabel(message, UIManager.getIcon("OptionPane.errorIcon"), JLabel.LEFT);
    label.setVerticalAlignment(JLabel.TOP);
    return label;
  }

  /**
   * Adds a section title (bold) to a panel, on its own row.
   *
   * @param panel The panel, with a GridBagLayout.
   * @param title The title.
   * @param description The accessible description, or <code>null</code>.
   */
  public static void addSectionTitle(Container panel, String title, String description) {
    JLabel label = new JLabel(title);
    label.setFont(label.getFont().deriveFont(Font.BOLD));
    setAccessibleInfo(label, title, description);
    java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = java.awt.GridBagConstraints.RELATIVE;
    gbc.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    gbc.anchor = java.awt.GridBagConstraints.WEST;
    gbc.insets = new java.awt.Insets(7, 0, 3, 0);
    if (panel.getLayout() instanceof java.awt.GridBagLayout) {
      panel.add(label, gbc);
    } else {
      panel.add(label);
    }
  }

  // ---------------------------------------------------------------- Rendering hints

  /**
   * Rendering hints saved from a graphics, to be put back.
   */
  public static class RenderingState {
    /**
     * The saved hints.
     */
    private final RenderingHints hints;

    /**
     * Constructor.
     *
     * @param hints The saved hints.
     */
    RenderingState(RenderingHints hints) {
      this.hints = hints;
    }
  }

  /**
   * Saves the rendering hints of a graphics.
   *
   * @param g The graphics.
   * @return The saved state.
   */
  public static RenderingState saveRenderingHints(Graphics2D g) {
    return new RenderingState((RenderingHints) g.getRenderingHints().clone());
  }

  /**
   * Puts back rendering hints saved from a graphics.
   *
   * @param g The graphics.
   * @param state The saved state, or <code>null</code> to do nothing.
   */
  public static void restoreRenderingHints(Graphics2D g, RenderingState state) {
    if (state != null) {
      g.setRenderingHints(state.hints);
    }
  }

  // ---------------------------------------------------------------- Files

  /**
   * Gives the file filters of the open dialog.
   *
   * @param includeAllXml <code>true</code> to put first a filter taking every XML related file.
   * @return The filters.
   */
  public static SimpleFileFilter[] getOpenFileFilters(boolean includeAllXml) {
    SimpleFileFilter[] typed = new SimpleFileFilter[] {
        new SimpleFileFilter(new String[] {"xml"}, "XML files"),
        new SimpleFileFilter(new String[] {"xsl", "xslt"}, "XSL files"),
        new SimpleFileFilter(new String[] {"xsd"}, "XML Schema files"),
        new SimpleFileFilter(new String[] {"dtd"}, "DTD files"),
        new SimpleFileFilter(new String[] {"css"}, "CSS files"),
        new SimpleFileFilter(new String[] {"json"}, "JSON files"),
    };
    if (!includeAllXml) {
      return typed;
    }
    SimpleFileFilter[] all = new SimpleFileFilter[typed.length + 1];
    all[0] = getDefault();
    System.arraycopy(typed, 0, all, 1, typed.length);
    return all;
  }

  /**
   * Gives the default file filter: every XML related file.
   *
   * @return The filter.
   */
  public static SimpleFileFilter getDefault() {
    return new SimpleFileFilter(new String[] {"xml", "xsl", "xslt", "xsd", "dtd", "css", "json"},
        "XML related files");
  }

  /**
   * Shows a file chooser to pick one file.
   *
   * @param initialLocation The folder or file to start from, or <code>null</code>.
   * @param title The title of the dialog.
   * @param extensions The extensions to show, or <code>null</code> for all files.
   * @param description The description of the extensions.
   * @param save <code>true</code> for a save dialog.
   * @return The file chosen, <code>null</code> when none.
   */
  public static File chooseFile(File initialLocation, String title, String[] extensions,
      String description, boolean save) {
    JFileChooser chooser = createChooser(initialLocation, title, extensions, description);
    int result = save ? chooser.showSaveDialog(null) : chooser.showOpenDialog(null);
    return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
  }

  /**
   * Shows a file chooser to pick several files.
   *
   * @param initialLocation The folder or file to start from, or <code>null</code>.
   * @param title The title of the dialog.
   * @param extensions The extensions to show, or <code>null</code> for all files.
   * @param description The description of the extensions.
   * @return The files chosen, <code>null</code> when none.
   */
  public static File[] chooseFiles(File initialLocation, String title, String[] extensions,
      String description) {
    JFileChooser chooser = createChooser(initialLocation, title, extensions, description);
    chooser.setMultiSelectionEnabled(true);
    return chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFiles() : null;
  }

  /**
   * Shows a file chooser to pick the file to save an image to.
   *
   * @param parent The parent of the dialog.
   * @param fileName The name proposed.
   * @param confirmOverwrite <code>true</code> to ask before replacing an existing file.
   * @return The file chosen, <code>null</code> when none.
   */
  public static File chooseSaveFile(Component parent, String fileName, boolean confirmOverwrite) {
    JFileChooser chooser = createChooser(null, null, new String[] {"png"}, "PNG images");
    chooser.setSelectedFile(new File(fileName + ".png"));
    if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
      return null;
    }
    File f = chooser.getSelectedFile();
    if (f.getName().indexOf('.') < 0) {
      f = new File(f.getParentFile(), f.getName() + ".png");
    }
    if (confirmOverwrite && f.exists() && javax.swing.JOptionPane.showConfirmDialog(parent,
        f.getName() + " exists. Replace it?", "", javax.swing.JOptionPane.YES_NO_OPTION)
        != javax.swing.JOptionPane.YES_OPTION) {
      return null;
    }
    return f;
  }

  /**
   * Creates a file chooser.
   */
  private static JFileChooser createChooser(File initialLocation, String title, String[] extensions,
      String description) {
    JFileChooser chooser = new JFileChooser();
    if (initialLocation != null) {
      if (initialLocation.isDirectory()) {
        chooser.setCurrentDirectory(initialLocation);
      } else {
        chooser.setSelectedFile(initialLocation);
      }
    }
    if (title != null) {
      chooser.setDialogTitle(title);
    }
    if (extensions != null && extensions.length > 0) {
      chooser.setFileFilter(new FileNameExtensionFilter(description != null ? description : "", extensions));
    }
    return chooser;
  }

  /**
   * Gets the main frame of the application: the frame that is shown and active, else the first
   * one shown.
   *
   * @param shown <code>true</code> to take only a frame that is shown.
   * @return The frame, <code>null</code> when there is none.
   */
  public static JFrame getMainFrame(boolean shown) {
    JFrame first = null;
    for (Frame f : Frame.getFrames()) {
      if (f instanceof JFrame && (!shown || f.isShowing())) {
        if (f.isActive()) {
          return (JFrame) f;
        }
        if (first == null) {
          first = (JFrame) f;
        }
      }
    }
    return first;
  }
}
