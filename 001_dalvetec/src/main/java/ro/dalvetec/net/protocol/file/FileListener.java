package ro.dalvetec.net.protocol.file;

import java.io.File;

/**
 * Told when a file is changed through the editor.
 */
public interface FileListener {

  /**
   * @param file The file that changed.
   */
  void fileChanged(File file);
}
