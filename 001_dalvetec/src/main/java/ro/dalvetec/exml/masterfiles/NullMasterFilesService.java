/*
 * Service that stores nothing and computes nothing. Source, listener and project calls are
 * ignored, and lookups give null. Its asynchronous methods answer on the calling thread, so the
 * callback is finished before the method returns. Subclasses can override only the lookups, as
 * FixedMasterFiles does to return a fixed list.
 */
package ro.dalvetec.exml.masterfiles;

import java.net.URL;
import java.util.List;

/**
 * Master files service which always returns null.
 *
 */
public class NullMasterFilesService implements MasterFilesService {

  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFilesService#getMasterFiles(java.net.URL, java.lang.String, boolean)
   */
  @Override
  public List<URL> getMasterFiles(URL url, String mimeType, boolean setCurrentModuleOnly)
  throws MainFilesUpdatingException {
    // Null rather than an empty list for any URL, so callers must check the result before
    // iterating it.
    return null;
  }

  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFilesService#addSource(ro.dalvetec.exml.masterfiles.MasterFileSource)
   */
  @Override
  public void addSource(MasterFileSource source) {}

  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFilesService#removeSource(ro.dalvetec.exml.masterfiles.MasterFileSource)
   */
  @Override
  public void removeSource(MasterFileSource section) {}
  

  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFilesService#getProject(java.net.URL)
   */
  @Override
  public MasterFileEntry getProject(URL filePath) {
    // No project is ever available, whatever the URL.
    return null;
  }
  
  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFilesService#getMasterFilesAsync(java.net.URL, java.lang.String, ro.dalvetec.exml.masterfiles.MasterFilesCallback)
   */
  @Override
  public void getMasterFilesAsync(URL url, String mimeType, MasterFilesCallback callback) {
    // On every call the status message comes first, then a null master-file list, then done(), in
    // that order.
    callback.setStatusMessage("Computing main files dependencies");
    callback.setMasterFiles(null);
    callback.done();
    
  }
  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFilesService#setProjectEnabled(java.net.URL, boolean)
   */
  @Override
  public void setProjectEnabled(URL basePath, boolean enabled) {}

  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFilesService#getReachableResourcesAsync(java.lang.String, java.lang.String, ro.dalvetec.exml.masterfiles.MasterFilesCallback, boolean)
   */
  @Override
  public void getReachableResourcesAsync(String systemID, String mimeType, MasterFilesCallback callback, boolean resolveSingleMasterFiles) {
    // Only done() is called; the callback never receives a reachable-resources list, not even
    // null.
    callback.done();
  }
  
  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFilesService#addListener(ro.dalvetec.exml.masterfiles.MasterFilesChangeListener)
   */
  @Override
  public void addListener(MasterFilesChangeListener changeListener) {}
  
  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFilesService#removeListener(ro.dalvetec.exml.masterfiles.MasterFilesChangeListener)
   */
  @Override
  public void removeListener(MasterFilesChangeListener changeListener) {}

  /**
   * @return An array of Strings representing URLs or null.
   */
  @Override
  public List<String> getProjectMasterFileUrls() {
    // The inherited getMasterFiles() default forwards here, so it also returns null.
    return null;
  }
}
