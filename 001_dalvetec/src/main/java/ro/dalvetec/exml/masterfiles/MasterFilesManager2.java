/*
 * Merges master files from two sources: files declared in validation scenarios, found by a
 * ValidationMasterFilesCollector, and files resolved by an optional project entry. The project
 * entry exists only from setProjectEnabled(url, true) until setProjectEnabled(url, false). While
 * it is null, every query is answered from the validation scenarios alone. Source and
 * change-listener registration goes straight to a single MasterFilesDispatcher, which is also
 * handed to each new project manager so that its changes reach the same sources and listeners.
 * Asynchronous requests that have a project wrap the caller's callback in a CallbackWrapper that
 * holds the scenario files.
 */
package ro.dalvetec.exml.masterfiles;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;

/**
 * Facade used to obtain the list of master files for a given url using given
 * module resolvers.
 */
public class MasterFilesManager2 implements MasterFilesService {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(MasterFilesManager2.class.getName());
  
  /**
   * Module resolver used to resolve the project defined resources used by an edited document.
   */
  private MasterFileEntry projectService;
  /**
   * Dispatcher that notifies the registered sources and listeners about the changes.
   */
  private MasterFilesDispatcher listeners;
  
  /**
   * Collector for master files manifested from validation scenarios.
   */
  private ValidationMasterFilesCollector collector;
  
  /**
   * Constructor.
   */
  public MasterFilesManager2() {
    listeners = new MasterFilesDispatcher();
    collector = new ValidationMasterFilesCollector();
  }
  
  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFilesService#getMasterFiles(java.net.URL, java.lang.String, boolean)
   */
  @Override
  public List<URL> getMasterFiles(URL url, String mimeType, boolean resolveModuleReferences) throws MainFilesUpdatingException {
    
    // UrlComparator orders URLs by external form, so a file listed by both a scenario and the
    // project is kept once. The result comes out sorted, e.g. file:/a.xsd before file:/b.xsd.
    TreeSet<URL> masterFiles = new TreeSet<URL>(new UrlComparator());
    List<URL> validationFiles = collector.collectMasterFiles(url, mimeType);
    if(validationFiles != null) {
      masterFiles.addAll(validationFiles);
    }
    List<URL> projectFiles = null;
    if(this.projectService != null) {
      // The document type is passed as null, and the caller's boolean becomes the resolver's
      // module-only flag. A MainFilesUpdatingException from the project is not caught here and
      // reaches the caller.
      ModuleMasterFiles mmf = projectService.resolveMasterFile(url, null, mimeType, resolveModuleReferences);
      projectFiles = mmf.getFiles();
      if(projectFiles != null) {
        masterFiles.addAll(projectFiles);
      }
    }
    // The guard avoids building the message when debug logging is off, and passwords in the URL
    // are filtered out before logging.
    if (logger.isDebugEnabled()) {
      logger.debug("Master files for: " + URLUtil.filterPasswords(String.valueOf(url))
          + "\n from Validation:" + validationFiles
          + "\n Project: " + projectFiles);
    }
    // Copies the set into a new list, so the caller gets a sorted, duplicate-free list it can
    // change without touching this manager.
    return new ArrayList<URL>(masterFiles);
  }

  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFilesService#addSource(ro.dalvetec.exml.masterfiles.MasterFileSource)
   */
  @Override
  public void addSource(MasterFileSource source) {
    listeners.addSource(source);
  }

  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFilesService#removeSource(ro.dalvetec.exml.masterfiles.MasterFileSource)
   */
  @Override
  public void removeSource(MasterFileSource source) {
    listeners.removeSource(source);
  }
  
  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFilesService#addListener(ro.dalvetec.exml.masterfiles.MasterFilesChangeListener)
   */
  @Override
  public void addListener(MasterFilesChangeListener listener) {
    listeners.addListener(listener);
  }
  
  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFilesService#removeListener(ro.dalvetec.exml.masterfiles.MasterFilesChangeListener)
   */
  @Override
  public void removeListener(MasterFilesChangeListener listener) {
    listeners.removeListener(listener);
  }
  
  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFilesService#getProject(java.net.URL)
   */
  @Override
  public MasterFileEntry getProject(URL sysId) {
    return projectService;
  }
  
  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFilesService#getMasterFilesAsync(java.net.URL, java.lang.String, ro.dalvetec.exml.masterfiles.MasterFilesCallback)
   */
  @Override
  public void getMasterFilesAsync(URL url, String mimeType, MasterFilesCallback callback) {
    List<URL> files = collector.collectMasterFiles(url, mimeType);
    if (this.projectService != null) {
      // Will wrap the callback to inject in it the validation master file dependencies.
      callback = new CallbackWrapper(callback, MasterFilesCallback.RequestType.GET_MASTER_FILES, files);
      // The wrapper takes the place of the caller's callback, so the project entry reports to the
      // wrapper. Whether and when done() follows depends on the project entry.
      projectService.requestMasterFiles(url, mimeType, callback);
    } else {
      // With no project, the callback is answered on the calling thread with the scenario files
      // only, followed by done().
      callback.setMasterFiles(files);
      callback.done();
    }
  }
  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFilesService#setProjectEnabled(java.net.URL, boolean)
   */
  @Override
  public void setProjectEnabled(URL projectURL, boolean enabled) {
    if(!enabled) {
      if (projectService != null) {
        // The old entry is disabled before it is dropped. refreshAll then makes every registered
        // source refresh against a service that has no project. When no project is set, disabling
        // does nothing.
        projectService.setEnabled(enabled);
        projectService = null;
        listeners.refreshAll();
      }
    } else {
      // Only the file-name part of the project URL becomes the base path. The new
      // MasterFilesManager shares this dispatcher and replaces whatever entry was set before.
      String basePath = URLUtil.extractFileName(projectURL);
      projectService = new MasterFilesManager(basePath, listeners);
    }
  }
  
  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFilesService#getReachableResourcesAsync(java.lang.String, java.lang.String, ro.dalvetec.exml.masterfiles.MasterFilesCallback, boolean)
   */
  @Override
  public void getReachableResourcesAsync(String url, String mimeType, MasterFilesCallback callback, boolean directOnly) {
    URL sysId = null;
    try {
      // A malformed URL is only logged; sysId stays null and the else branch below answers the
      // callback.
      sysId = new URL(url);
    } catch (MalformedURLException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("Invalid URL:" + URLUtil.filterPasswords(url));
      }
    }
    
    if (sysId != null) {
      List<URL> files = collector.collectMasterFiles(sysId, mimeType);
      if (this.projectService != null) {
        // Will wrap the callback to inject in it the validation files 
        callback = new CallbackWrapper(
            callback, 
            directOnly ? MasterFilesCallback.RequestType.GET_DIRECT_REACHABLE_RESOURCES
                       : MasterFilesCallback.RequestType.GET_ALL_REACHABLE_RESOURCES,
            files);
        // directOnly selects direct or all reachable resources. The original string is passed on,
        // not the parsed URL.
        projectService.requestMasterFilesByString(url, mimeType, callback);
      } else {
        // With no project, the scenario URLs are turned into external-form strings, e.g. the URL
        // file:/p/s.xsd becomes "file:/p/s.xsd".
        List<String> string = new ArrayList<String>();
        if (files != null) {
          for (Iterator<URL> iterator = files.iterator(); iterator.hasNext();) {
            URL resResourceURL = iterator.next();
            string.add(resResourceURL.toExternalForm());
          }
        }
        
        callback.setReachableResources(string);
        callback.done();
      }
    } else {
      // An unparsable URL gets null rather than an empty list, then done().
      callback.setReachableResources(null);
      callback.done();
    }
    
  }
  
  /**
   * @return An array of Strings representing URLs or null.
   */
  @Override
  public List<String> getProjectMasterFileUrls() {
    // Null when no project is enabled; otherwise whatever list the project entry returns.
    List<String> result = null;
    if(projectService != null) {
      result = projectService.getAllMasterFiles();
    }
    
    return result;
  }
}
