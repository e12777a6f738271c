package ro.dalvetec.exml.editor;

import ro.dalvetec.basic.io.RewindableInputStream;

/**
 * The editor load context.
 */
public interface EditorLoadContext {

  /**
   * Returns the input stream.
   */
  RewindableInputStream getInputStream();

  /**
   * Tells whether it has input stream.
   */
  boolean hasInputStream();
}
