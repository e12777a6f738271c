package ro.dalvetec.exml;

import java.awt.BorderLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.swing.JideTabbedPane;

import ro.dalvetec.exml.docking.DockingController;

/**
 * The views of the main window, which has no docking area: each view floats in a window of its
 * own over the main window, made the first time the view is shown and kept for the next times.
 */
public class FloatingViews implements DockingController {

  /** The smallest width and height of the window of a view, in pixels. */
  private static final int MIN_SIZE = 400;

  /** The window the views float over. */
  private final JFrame owner;

  /** The views, by their keys, in the order they were added. */
  private final Map<String, DockableFrame> frames = new LinkedHashMap<>();

  /** The windows of the views shown so far, by the keys of the views. */
  private final Map<String, JDialog> windows = new LinkedHashMap<>();

  /**
   * Constructor.
   *
   * @param owner The window the views float over.
   */
  public FloatingViews(JFrame owner) {
    this.owner = owner;
  }

  /**
   * @see ro.dalvetec.exml.docking.DockingController#addFrame(com.jidesoft.docking.DockableFrame)
   */
  @Override
  public void addFrame(DockableFrame frame) {
    frames.put(frame.getKey(), frame);
  }

  /**
   * @see ro.dalvetec.exml.docking.DockingController#getFrame(java.lang.String)
   */
  @Override
  public DockableFrame getFrame(String key) {
    return frames.get(key);
  }

  /**
   * @see ro.dalvetec.exml.docking.IViewsManager#containsFrame(java.lang.String)
   */
  @Override
  public boolean containsFrame(String viewID) {
    return frames.containsKey(viewID);
  }

  /**
   * Shows the window of a view, made with the view's title and content the first time.
   *
   * @see ro.dalvetec.exml.docking.IViewsManager#showFrame(java.lang.String, boolean)
   */
  @Override
  public void showFrame(String viewID, boolean bringToFront) {
    DockableFrame frame = frames.get(viewID);
    if (frame == null) {
      return;
    }
    JDialog window = windows.get(viewID);
    if (window == null) {
      window = new JDialog(owner, frame.getTitle(), false);
      window.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
      window.getContentPane().add(frame, BorderLayout.CENTER);
      window.pack();
      // A view's content is often empty until the view is filled: room for what comes.
      window.setSize(Math.max(window.getWidth(), MIN_SIZE), Math.max(window.getHeight(), MIN_SIZE));
      window.setLocationRelativeTo(owner);
      windows.put(viewID, window);
    }
    window.setVisible(true);
    if (bringToFront) {
      window.toFront();
      frame.requestFocusInWindow();
    }
  }

  /**
   * A floating view is never hidden at a side: its window is hidden, or shown again.
   *
   * @see ro.dalvetec.exml.docking.DockingController#toggleAutohideState(java.lang.String)
   */
  @Override
  public void toggleAutohideState(String key) {
    JDialog window = windows.get(key);
    if (window != null && window.isVisible()) {
      window.setVisible(false);
    } else {
      showFrame(key, false);
    }
  }

  /**
   * @see ro.dalvetec.exml.docking.DockingController#getActiveFrameKey()
   */
  @Override
  public String getActiveFrameKey() {
    Window focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
    for (Map.Entry<String, JDialog> e : windows.entrySet()) {
      if (e.getValue() == focused) {
        return e.getKey();
      }
    }
    return null;
  }

  /**
   * @see ro.dalvetec.exml.docking.DockingController#getAllVisibleFrameKeys()
   */
  @Override
  public String[] getAllVisibleFrameKeys() {
    List<String> keys = new ArrayList<>();
    for (Map.Entry<String, JDialog> e : windows.entrySet()) {
      if (e.getValue().isVisible()) {
        keys.add(e.getKey());
      }
    }
    return keys.toArray(new String[0]);
  }

  /**
   * Each view is alone in its window: it is on top while its window is shown.
   *
   * @see ro.dalvetec.exml.docking.DockingController#isFrameOnTop(java.lang.String)
   */
  @Override
  public boolean isFrameOnTop(String key) {
    JDialog window = windows.get(key);
    return window != null && window.isVisible();
  }

  /**
   * @return <code>null</code>: no view shares its window with others.
   * @see ro.dalvetec.exml.docking.DockingController#getTabbedPane(java.lang.String)
   */
  @Override
  public JideTabbedPane getTabbedPane(String key) {
    return null;
  }
}
