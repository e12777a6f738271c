package ro.dalvetec.exml.masterfiles;

import java.net.URL;
import java.util.List;
import ro.dalvetec.exml.modules.graph.ModuleType;

/**
 * The master file result.
 */
public class MasterFileResult {
  /** The module type. */
  private ModuleType moduleType;
  /** The master files. */
  private List<URL> masterFiles;
  /** The files. */
  private List<URL> files;

  /**
   * Constructor.
   * @param moduleType The module type.
   * @param masterFiles The master files.
   */
  public MasterFileResult(ModuleType moduleType, List<URL> masterFiles) {
    this.moduleType = moduleType;
    this.masterFiles = masterFiles;
  }

  /**
   * Get files.
   * @return The files.
   */
  public List<URL> getFiles() {
    return files;
  }
}
