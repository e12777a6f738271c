package com.jidesoft.swing;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the JIDE docking framework (not served by any registry): something whose layout
 * can be saved, loaded and put back to its first state.
 */
public interface LayoutPersistence {

  /**
   * Starts loading a layout: the parts added until the layout is loaded wait to be placed.
   */
  void beginLoadLayoutData();

  /**
   * Loads a layout written by {@link #saveLayoutTo(OutputStream)}.
   *
   * @param in The layout.
   * @throws IOException When it cannot be read.
   */
  void loadLayoutFrom(InputStream in) throws IOException;

  /**
   * Writes the layout.
   *
   * @param out Where to write it.
   * @throws IOException When it cannot be written.
   */
  void saveLayoutTo(OutputStream out) throws IOException;

  /**
   * Puts every part at its first place and state.
   */
  void resetToDefault();

  /**
   * @param use <code>true</code> to save the window bounds with the layout.
   */
  void setUseFrameBounds(boolean use);

  /**
   * @param use <code>true</code> to save the window state with the layout.
   */
  void setUseFrameState(boolean use);
}
