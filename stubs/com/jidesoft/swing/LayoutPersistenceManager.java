package com.jidesoft.swing;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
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

/**
 * Stand-in for the JIDE docking framework (not served by any registry): saves and loads the
 * layouts of several parts (the bars and the frames of a window) in one file, one section per
 * part in the order they were added.
 */
public class LayoutPersistenceManager implements LayoutPersistence {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(LayoutPersistenceManager.class.getName());

  /**
   * The parts, in the order of their sections.
   */
  private final List<LayoutPersistence> parts = new ArrayList<>();

  /**
   * <code>false</code> when the last load failed.
   */
  private boolean loadDataSuccessful = true;

  /**
   * @param part A part whose layout is saved and loaded with the others.
   */
  public void addLayoutPersistence(LayoutPersistence part) {
    parts.add(part);
  }

  /**
   * Writes the layouts of the parts in a file.
   *
   * @param path The path of the file.
   */
  public void saveLayoutDataToFile(String path) {
    File file = new File(path);
    if (file.getParentFile() != null) {
      file.getParentFile().mkdirs();
    }
    try (OutputStream out = new FileOutputStream(file)) {
      saveLayoutTo(out);
    } catch (IOException e) {
      logger.error(e.getMessage(), e);
    }
  }

  /**
   * Loads the layouts of the parts from a file written by {@link #saveLayoutDataToFile(String)};
   * {@link #isLoadDataSuccessful()} tells whether it could.
   *
   * @param path The path of the file.
   */
  public void loadLayoutDataFromFile(String path) {
    try (InputStream in = new FileInputStream(path)) {
      loadLayoutFrom(in);
    } catch (IOException e) {
      logger.warn("Cannot load the layout " + path + ": " + e.getMessage());
      loadDataSuccessful = false;
    }
  }

  /**
   * @return <code>false</code> when the last load failed.
   */
  public boolean isLoadDataSuccessful() {
    return loadDataSuccessful;
  }

  @Override
  public void beginLoadLayoutData() {
    for (LayoutPersistence part : parts) {
      part.beginLoadLayoutData();
    }
  }

  /**
   * Reads one section per part, each the length of its data and the data.
   *
   * @see com.jidesoft.swing.LayoutPersistence#loadLayoutFrom(java.io.InputStream)
   */
  @Override
  public void loadLayoutFrom(InputStream in) throws IOException {
    loadDataSuccessful = false;
    DataInputStream data = new DataInputStream(in);
    int count = data.readInt();
    if (count != parts.size()) {
      throw new IOException("The layout has " + count + " parts, not " + parts.size());
    }
    for (LayoutPersistence part : parts) {
      byte[] section = new byte[data.readInt()];
      data.readFully(section);
      part.loadLayoutFrom(new ByteArrayInputStream(section));
    }
    loadDataSuccessful = true;
  }

  @Override
  public void saveLayoutTo(OutputStream out) throws IOException {
    DataOutputStream data = new DataOutputStream(out);
    data.writeInt(parts.size());
    for (LayoutPersistence part : parts) {
      ByteArrayOutputStream section = new ByteArrayOutputStream();
      part.saveLayoutTo(section);
      data.writeInt(section.size());
      section.writeTo(data);
    }
    data.flush();
  }

  @Override
  public void resetToDefault() {
    for (LayoutPersistence part : parts) {
      part.resetToDefault();
    }
  }

  @Override
  public void setUseFrameBounds(boolean use) {
    for (LayoutPersistence part : parts) {
      part.setUseFrameBounds(use);
    }
  }

  @Override
  public void setUseFrameState(boolean use) {
    for (LayoutPersistence part : parts) {
      part.setUseFrameState(use);
    }
  }
}
