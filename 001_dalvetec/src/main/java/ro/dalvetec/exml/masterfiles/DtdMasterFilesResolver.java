package ro.dalvetec.exml.masterfiles;

import java.util.List;

/**
 * The dtd master files resolver.
 */
public class DtdMasterFilesResolver {
  /** The object. */
  private Object object;

  /**
   * Constructor.
   * @param object The object.
   */
  public DtdMasterFilesResolver(Object object) {
    this.object = object;
  }

  /**
   * Update dependencies.
   * @param modifiedDtds The modified dtds.
   * @param progressMonitor The progress monitor.
   * @return The update dependencies.
   */
  public boolean updateDependencies(List<String> modifiedDtds, MasterFilesManager.CompositeProgressMonitor progressMonitor) {
    // W6 TODO
    return false;
  }

  /**
   * Get reachable files.
   * @param urlString The url string.
   * @param maxModulesDown The max modules down.
   * @return The reachable files.
   */
  public List<String> getReachableFiles(String urlString, int maxModulesDown) {
    // W6 TODO
    return null;
  }
}
