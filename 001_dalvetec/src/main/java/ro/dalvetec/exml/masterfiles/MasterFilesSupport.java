package ro.dalvetec.exml.masterfiles;

import java.util.List;

/**
 * The master files support.
 */
public interface MasterFilesSupport {
  /**
   * Add master files listener.
   * @param masterFilesListener The master files listener.
   * @return The add master files listener.
   */
  void addMasterFilesListener(MasterFilesListener masterFilesListener);

  /**
   * Get master files.
   * @return The master files.
   */
  List<String> getMasterFiles();
}
