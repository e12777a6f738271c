package ro.dalvetec.exml.editor;

import java.io.InputStream;

/**
 * The editor load context.
 */
public interface EditorLoadContext {

  /**
   * Returns the input stream.
   */
  InputStream getInputStream();

  /**
   * Tells whether it has input stream.
   */
  boolean hasInputStream();
}
