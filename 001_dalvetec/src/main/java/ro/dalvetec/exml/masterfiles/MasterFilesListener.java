package ro.dalvetec.exml.masterfiles;

import java.util.List;
import java.util.Set;

/**
 * Listener for changes in the master files.
 */
public interface MasterFilesListener {
  /**
   * Request that all the listeners should be refreshed only for 
   * the listeners that have the specified urls as masterFiles.
   * 
   * @param systemId If not null all listeners having first url parameter equal with it will be refreshed.
   * @param urls Set of urls to run the refresh for.
   */
  public default void refreshMatching(String systemId, Set<String> urls) {
    masterFilesChanged();
  }
  /**
   * The edited resources have changed. Notify the listenrs to compute
   * the new diagrams.
   *
   * @param modifiedSystemIds List that contains the system ids
   * of the resources that have been modified.
   */
  public default void refreshSystemIds(List<String> modifiedSystemIds) {
    masterFilesChanged();
  }
  
  /**
   * Notify the listeners that the used resources has changed (one or more).
   */
  public default void notifyListeners() {
    masterFilesChanged();
  }

  /**
   * The master files changed. Does nothing by default.
   */
  default void masterFilesChanged() {
    // Nothing to refresh.
  }

  /**
   * The master files are about to change. Does nothing by default.
   */
  default void beforeMasterFilesChanged() {
    // Nothing to prepare.
  }

  /**
   * @return The content type of the files whose master files the listener follows,
   * <code>null</code> for any.
   */
  default String getContentType() {
    return null;
  }

  /**
   * @return The extensions of the files whose master files the listener follows,
   * <code>null</code> for all files.
   */
  default String getExtensionFilter() {
    return null;
  }

  /**
   * @return The system ID of the file whose master files the listener follows, <code>null</code>
   * for all files.
   */
  default String getSystemId() {
    return null;
  }

  /**
   * The master files of a project changed: refreshes the listeners of that project for the
   * changed set, as {@link #refreshMatching(String, Set)}.
   *
   * @param systemId The base path of the project.
   * @param changed What changed.
   */
  default void masterFilesChanged(String systemId, Set<String> changed) {
    refreshMatching(systemId, changed);
  }

  /**
   * Resources were modified: refreshes the listeners that use them, as
   * {@link #refreshSystemIds(List)}.
   *
   * @param systemIds The system IDs of the modified resources and of those reachable from them.
   */
  default void checkResources(List<String> systemIds) {
    refreshSystemIds(systemIds);
  }

  /**
   * The project files changed: notifies the listeners, as {@link #notifyListeners()}.
   */
  default void projectFilesChanged() {
    notifyListeners();
  }
}
