package com.jidesoft.swing;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.jidesoft.action.DefaultDockableBarManager;
import com.jidesoft.action.DockableBarManager;

/**
 * Stand-in for the JIDE layout persistence (not served by any registry): saves and loads the
 * layout of the bar managers added to it, in a file.
 */
public class LayoutPersistenceManager {

  /**
   * Logger for this class.
   */
  private static final Logger logger = LoggerFactory.getLogger(LayoutPersistenceManager.class.getName());

  /**
   * The managers whose layout is saved.
   */
  private final List<DockableBarManager> managers = new ArrayList<>();

  /**
   * <code>true</code> if the last load succeeded.
   */
  private boolean loadDataSuccessful;

  /**
   * @param manager A manager whose layout is saved and loaded too.
   */
  public void addLayoutPersistence(DockableBarManager manager) {
    managers.add(manager);
  }

  /**
   * @return <code>true</code> if the last load succeeded.
   */
  public boolean isLoadDataSuccessful() {
    return loadDataSuccessful;
  }

  /**
   * Loads the layout of the managers from a file.
   *
   * @param fileName The file.
   */
  public void loadLayoutDataFromFile(String fileName) {
    loadDataSuccessful = false;
    File f = new File(fileName);
    if (!f.isFile()) {
      return;
    }
    try {
      for (DockableBarManager m : managers) {
        try (InputStream in = new FileInputStream(f)) {
          m.beginLoadLayoutData();
          m.loadLayoutFrom(in);
        }
      }
      loadDataSuccessful = true;
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * Saves the layout of the managers to a file.
   *
   * @param fileName The file.
   */
  public void saveLayoutDataToFile(String fileName) {
    for (DockableBarManager m : managers) {
      if (m instanceof DefaultDockableBarManager) {
        try (OutputStream out = new FileOutputStream(fileName)) {
          ((DefaultDockableBarManager) m).saveLayoutTo(out);
        } catch (IOException e) {
          logger.warn(e.getMessage(), e);
        }
      }
    }
  }

  /**
   * Puts the managers back to their default layout.
   */
  public void resetToDefault() {
    for (DockableBarManager m : managers) {
      m.resetToDefault();
    }
  }

  /**
   * @param use <code>true</code> to save the window bounds with the layout.
   */
  public void setUseFrameBounds(boolean use) {
    for (DockableBarManager m : managers) {
      m.setUseFrameBounds(use);
    }
  }

  /**
   * @param use <code>true</code> to save the window state with the layout.
   */
  public void setUseFrameState(boolean use) {
    for (DockableBarManager m : managers) {
      m.setUseFrameState(use);
    }
  }
}
