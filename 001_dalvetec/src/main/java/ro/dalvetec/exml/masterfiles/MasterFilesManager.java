package ro.dalvetec.exml.masterfiles;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.execution.StoppedByUserException;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.DitaDocumentTypes;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.modules.graph.ModuleGrouping;
import ro.dalvetec.exml.modules.graph.ModuleGraph;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.exml.modules.dita.project.MasterFileTopic;
import ro.dalvetec.exml.modules.graph.dita.project.DitaOtProjectModuleNode;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.ui.application.SearchWorkerThread;

/**
 * Main files manager.
 */
public class MasterFilesManager extends MasterFilesBase {

  /**
   * Logger for logging.
   */
  private static final Logger LOG =
      LoggerFactory.getLogger(MasterFilesManager.class.getName());

  /**
   * All the resolvers of master files.
   */
  final List<MasterFilesResolver> resolvers = new Vector<>();

  /**
   * The main files grouped by module type.
   */
  final Map<ModuleType, List<String>> masterFilesByModule = new java.util.LinkedHashMap<>();

  /**
   * Listeners lock.
   */
  private ReentrantLock listenersLock = new ReentrantLock();

  /**
   * Pending events queue.
   */
  private Vector<MasterFilesEvent> pendingEvents = new Vector<>();

  /**
   * Update thread.
   */
  private UpdateThread updateThread;

  /**
   * Write lock for graphs.
   */
  private java.util.concurrent.locks.ReentrantReadWriteLock graphLock = new java.util.concurrent.locks.ReentrantReadWriteLock();

  /**
   * Event queue lock for update thread.
   */
  private java.util.concurrent.locks.ReentrantLock eventQueueLock = new java.util.concurrent.locks.ReentrantLock();

  /**
   * Event available condition for update thread.
   */
  private java.util.concurrent.locks.Condition eventAvailable;

  /**
   * Update available condition for update writer thread.s
   */
  private java.util.concurrent.locks.Condition updateDone;

  /**
   * The supported resource types.
   */
  private final List<ModuleType> supportedModules = new Vector<>();

  /**
   * Master files change listener.
   */
  MasterFilesListener listener;

  /**
   * Composite progress monitor.
   */
  private CompositeProgressMonitor progressMonitor = new CompositeProgressMonitor();

  /**
   * If it is enabled.
   */
  private boolean enabled = true;

  /**
   * Base path.
   */
  private String basePath;

  /**
   * Thread lock.
   */
  private ReentrantLock threadLock = new ReentrantLock();



  /**
   * Constructor.
   *
   * @param basePath Value used to filter events.
   * @param listener The listener that is called when master files are updated.
   */
  public MasterFilesManager(String basePath, MasterFilesListener listener) {
    this.basePath = basePath;
    this.listener = listener;

    eventAvailable = eventQueueLock.newCondition();
    updateDone = graphLock.writeLock().newCondition();

    // Use XML module resolver
    BaseMasterFilesResolver xmlResolver = new XmlMasterFilesResolver(null);
    supportedModules.addAll(Arrays.asList(xmlResolver.getSupportedModules()));
    resolvers.add(xmlResolver);

    // Use module based resolver
    BaseMasterFilesResolver xsdResolver = new ModuleMasterFilesResolver(null, ModuleType.XSD_MODULE, ModuleType.WSDL_MODULE);
    supportedModules.addAll(Arrays.asList(xsdResolver.getSupportedModules()));
    resolvers.add(xsdResolver);

    BaseMasterFilesResolver ditaResolver = new ModuleMasterFilesResolver(null,
        ModuleType.DITA_MODULE,
        ModuleType.DITA_REFERENCED_RESOURCE_MODULE,
        ModuleType.DITA_OT_PROJECT_MODULE);
    supportedModules.addAll(Arrays.asList(ditaResolver.getSupportedModules()));
    resolvers.add(ditaResolver);

    // Use catalog resolver
    BaseMasterFilesResolver catalog = new CatalogMasterFilesResolver(null);
    supportedModules.addAll(Arrays.asList(catalog.getSupportedModules()));
    resolvers.add(catalog);

    // Use DTD based resolver
    BaseMasterFilesResolver dtdResolver = new DtdMasterFilesResolver(null);
    supportedModules.addAll(Arrays.asList(dtdResolver.getSupportedModules()));
    resolvers.add(dtdResolver);

    BaseMasterFilesResolver projectResolver = new ProjectMasterFilesResolver(null);
    supportedModules.addAll(Arrays.asList(projectResolver.getSupportedModules()));
    resolvers.add(projectResolver);

    // Use Reference resolver
    BaseMasterFilesResolver referenceResolver = new ReferenceMasterFilesResolver(null);
    supportedModules.addAll(Arrays.asList(referenceResolver.getSupportedModules()));
    resolvers.add(referenceResolver);
  }

  @Override
  public void setMasterFiles(List<URL> files) {
    if (enabled) {
      // The worker thread is created lazily, on the first event that is queued while the manager
      // is enabled.
      startUpdateThread();
      eventQueueLock.lock();
      try {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Add set master event");
        }
        pendingEvents.add(new MasterFilesEvent(
            MasterFilesEvent.TYPE_SET,
            files != null ? files.toArray(new URL[0]) : null));
        eventAvailable.signalAll();
      } finally {
        eventQueueLock.unlock();
      }
    } else {
      LOG.warn("Unexpected setMasterFiles event when support is disabled.",
          new Exception());
    }
  }

  @Override
  public void setBasePath(String basePath) {
    this.basePath = basePath;
  }

  /**
   * Start update thread.
   */
  private void startUpdateThread() {
    threadLock.lock();
    try {
      if (updateThread == null) {
        updateThread = new UpdateThread();
        updateThread.start();
      }
    } finally {
      threadLock.unlock();
    }
  }

  /**
   * Compute the contents of master files.
   *
   * @param mainFiles The main files list.
   *
   * @return All the content types that are affected by the setMasterFiles call.
   */
  private List<String> computeMasterFiles(URL[] mainFiles) {
    List<ModuleType> updatedInIds = new ArrayList<>();
    if (LOG.isDebugEnabled()) {
      if (mainFiles != null) {
        LOG.debug("Set master files ");
        Arrays.asList(mainFiles).forEach(file -> LOG.debug(URLUtil.filterPasswords(String.valueOf(file))));
      } else {
        LOG.debug("Master files are NULL");
      }
    }

    // SET replaces everything. Previous groupings are dropped before the new ones are added.
    masterFilesByModule.clear();
    if (mainFiles != null) {
      masterFilesByModule.putAll(ModuleGrouping.groupByModuleType(mainFiles));
    }

    // Compute resolver dependencies
    for (MasterFilesResolver resolver : resolvers) {
      try {
        // Every module supported by the resolver is affected
        updatedInIds.addAll(Arrays.asList(resolver.getSupportedModules()));

        // Get the main files for this resolver
        List<String> resolverMainFiles = new ArrayList<>();
        ModuleType[] modules = resolver.getSupportedModules();
        for (int i = 0; i < modules.length; i++) {
          List<String> modules1Files = masterFilesByModule.get(modules[i]);
          if (modules1Files != null) {
            resolverMainFiles.addAll(modules1Files);
          }
        }

        resolver.computeDependencies(resolverMainFiles, progressMonitor);
      } catch (StoppedByUserException e) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Compute resource dependencies stopped: " + e, e);
        }
      }
    }

    return Arrays.asList(ModuleType.toContentTypes(updatedInIds.toArray(new ModuleType[0])));
  }

  /**
   * Get the master files for a component URL.
   *
   * @param url                     The URL whose main files are looked for.
   * @param contentTypeOrSchemaUrl  The content type of the source file.
   *
   * @return Returns a list of all the URLs of the master files for this component.
   */
  @Override
  public List<URL> getMasterFiles(URL url, String contentTypeOrSchemaUrl) throws MainFilesUpdatingException {
    ModuleMasterFiles masterFileResult = resolveMasterFile(url, null,
        contentTypeOrSchemaUrl, false);
    return masterFileResult.getFiles();
  }

  @Override
  public ModuleMasterFiles resolveMasterFile(URL url,
                                            DocumentTypePO documentTypePO,
                                            String contentTypeOrSchemaUrl,
                                            boolean forceFirstUpdate) throws MainFilesUpdatingException {

    if (LOG.isDebugEnabled()) {
      LOG.debug(
          "get master file for " + URLUtil.filterPasswords(String.valueOf(url))
              + ", content type: " + contentTypeOrSchemaUrl);
    }

    // The module type
    ModuleType moduleType = null;
    // File master file
    List<URL> masterFiles = null;

    // Compute the main files if the thread is running.
    if (updateThread != null && enabled) {
      DocumentTypePO docType = DitaDocumentTypes.getDocumentType();
      if (documentTypePO != null && docType != null
          && documentTypePO.getDoctypeID().equals(docType.getDoctypeID())) {
        moduleType = ModuleType.DITA_MODULE;
      } else {
        // The DITA document type takes precedence. A document of that type is treated as a DITA
        // module whatever its URL or content type.
        moduleType = ModuleType.detect(url.toExternalForm(), contentTypeOrSchemaUrl);
      }
      if (supportedModules.contains(moduleType)) {
        if (forceFirstUpdate
            && ro.dalvetec.exml.ApplicationContext.getInstance().isEventDispatchThread()) {
          LOG.warn("Is not safely to block AWT/SWT thread to get main files.", new Exception());
          forceFirstUpdate = false;
        }

        // When the caller does not wait and a batch is in progress or queued, it gets a
        // MainFilesUpdatingException instead of a possibly stale answer.
        if (!forceFirstUpdate && isUpdating()) {
          // When the module updating is not forced (forceFirstUpdate=false) do not wait for
          // module to be updated if the module is in updating state.
          throw new MainFilesUpdatingException();
        }

        try {
          // The write lock is taken and released even when no wait is needed. This makes the
          // caller queue behind any batch that currently holds the lock.
          graphLock.writeLock().lock();
          if (forceFirstUpdate) {
            // When the module updating is forced (forceFirstUpdate=true) wait for
            // module to be updated before compute the master files.
            try {
              // waitForUpdates takes the write lock again. This is allowed because the lock is
              // reentrant and already held by this thread.
              waitForUpdates();
            } catch (InterruptedException e) {
              LOG.warn("Thread was interrupted when wait for update.");
            }
          }
        } finally {
          graphLock.writeLock().unlock();
        }

        if (LOG.isDebugEnabled()) {
          LOG.debug("getMasterURLs - aquire getmasterFiles lock");
        }

        try {
          // Synchronize with the UpdateThread
          graphLock.readLock().lock();
          masterFiles = findMasterFiles(url, contentTypeOrSchemaUrl, moduleType);
        } finally {
          graphLock.readLock().unlock();
        }
      }
    }

    return new ModuleMasterFiles(moduleType, masterFiles);
  }

  /**
   * Get the list of all the master files.
   *
   * @return All the master files.
   */
  @Override
  public List<String> getAllMasterFiles() {
    List<String> allMainFiles = new ArrayList<>();
    for (List<String> mainFiles : masterFilesByModule.values()) {
      allMainFiles.addAll(mainFiles);
    }
    return allMainFiles;
  }

  /**
   * Compute the master files.
   *
   * @param url            The URL whose main files are looked for.
   * @param schemaUrl      The schema URL.
   * @param moduleType     The module type.
   *
   * @return The identified main files.
   */
  private List<URL> findMasterFiles(URL url, String schemaUrl, ModuleType moduleType) {
    List<URL> mainFiles = null;

    if (moduleType == null) {
      moduleType = ModuleType.detect(url.toString(), schemaUrl);
    }

    if (LOG.isDebugEnabled()) {
      LOG.debug("get master for " + URLUtil.filterPasswords(String.valueOf(url)) + " -- " + moduleType);
    }

    // Resolvers are tried in the order they were registered in the constructor. The first one that
    // supports the type and returns a non-null list wins, so changing that registration order
    // changes the result.
    for (BaseMasterFilesResolver resolver : (List<BaseMasterFilesResolver>) (List) resolvers) {
      // Check if the resolver supports a specific resource type.
      if (resolver.supportsModule(moduleType)) {
        mainFiles = resolver.getMasterFiles(url);
      }
      if (mainFiles != null) {
        // Break at the first resolver that can identify the main files.
        break;
      }
    }

    if (LOG.isDebugEnabled()) {
      LOG.debug("Master files: " + mainFiles);
    }

    return mainFiles;
  }

  @Override
  public void addMasterFiles(URL... masterFiles) {
    if (enabled) {
      startUpdateThread();
      eventQueueLock.lock();
      try {
        pendingEvents.add(new MasterFilesEvent(MasterFilesEvent.TYPE_ADD, masterFiles));
        eventAvailable.signalAll();
      } finally {
        eventQueueLock.unlock();
      }
    } else {
      LOG.warn("Unexpected addMasterFiles event when support is disabled.",
          new Exception());
    }
  }

  /**
   * Add files to the previous set. Append them to existing dependencies
   *
   * @param addedFiles files that where added
   *
   * @return The list of types affected by the addition.
   */
  private List<String> processAddedFiles(URL... addedFiles) {
    List<String> modifiedInIds = null;
    List<ModuleType> contentTypes = new ArrayList<>();
    if (masterFilesByModule != null) {
      Map<ModuleType, List<String>> addedFilesMap = ModuleGrouping.groupByModuleType(addedFiles);

      // Filter out the files that are aleady defined
      for (Iterator<Map.Entry<ModuleType, List<String>>> iterator = addedFilesMap.entrySet().iterator(); iterator.hasNext(); ) {
        Map.Entry<ModuleType, List<String>> entry = iterator.next();
        List<String> modul1Files = masterFilesByModule.get(entry.getKey());
        if (modul1Files != null) {
          // Files already known for that module are dropped. For example, if adding {a,b} when {a}
          // is present, only b reaches the resolvers.
          entry.getValue().removeAll(modul1Files);
          if (entry.getValue().isEmpty()) {
            // Remove the module if does not have resources
            iterator.remove();
          }
        }
      }

      if (LOG.isDebugEnabled()) {
        LOG.debug("After filter added master files: " + addedFilesMap);
      }

      if (!addedFilesMap.isEmpty()) {
        // Add on the module the new detected resources
        for (Map.Entry<ModuleType, List<String>> addEntry : addedFilesMap.entrySet()) {
          List<String> modul1Files = masterFilesByModule.get(addEntry.getKey());
          if (modul1Files == null) {
            // Add resources for a module no earlier
            masterFilesByModule.put(addEntry.getKey(), addEntry.getValue());
          } else {
            modul1Files.addAll(addEntry.getValue());
          }
        }

        // Try to add the resources to the resolvers.
        for (MasterFilesResolver resolver : resolvers) {
          try {
            ModuleType[] supportedTypes = resolver.getSupportedModules();

            // Get the new added resources for the modules
            List<String> resourcesToAdd = new ArrayList<>();
            for (int i = 0; i < supportedTypes.length; i++) {
              List<String> modulFiles = addedFilesMap.get(supportedTypes[i]);
              if (modulFiles != null) {
                resourcesToAdd.addAll(modulFiles);
              }
            }

            // A resolver's types count as affected only if it had something to add and reported a
            // change.
            if (!resourcesToAdd.isEmpty() && resolver.addDependencies(resourcesToAdd, progressMonitor)) {
              contentTypes.addAll(Arrays.asList(supportedTypes));
            }
          } catch (StoppedByUserException e) {
            if (LOG.isDebugEnabled()) {
              LOG.debug("Compute resource dependencies stopped: " + e, e);
            }
          }
        }
      }
    } else {
      modifiedInIds = computeMasterFiles(addedFiles);
    }
    if (modifiedInIds == null) {
      modifiedInIds = Arrays.asList(ModuleType.toContentTypes(contentTypes.toArray(new ModuleType[0])));
    }
    return modifiedInIds;
  }

  @Override
  public void removeMasterFiles(URL... masterFiles) {
    if (enabled) {
      startUpdateThread();
      eventQueueLock.lock();
      try {
        pendingEvents.add(new MasterFilesEvent(MasterFilesEvent.TYPE_REMOVE, masterFiles));
        eventAvailable.signalAll();
      } finally {
        eventQueueLock.unlock();
      }
    } else {
      LOG.warn("Unexpected removeMasterFiles event when support is disabled.",
          new Exception());
    }
  }

  /**
   * Remove files to the previous set.
   *
   * @param removedFiles The removed files.
   *
   * @return The list of modules affected by the removal.
   */
  private List<String> processRemovedFiles(URL... removedFiles) {
    List<ModuleType> contentTypes = new ArrayList<>();
    if (masterFilesByModule != null) {
      Map<ModuleType, List<String>> removedFilesMap = ModuleGrouping.groupByModuleType(removedFiles);

      // Filter the removed files.
      for (Iterator<Map.Entry<ModuleType, List<String>>> iterator = removedFilesMap.entrySet().iterator(); iterator.hasNext(); ) {
        Map.Entry<ModuleType, List<String>> entry = iterator.next();
        List<String> modul1Files = masterFilesByModule.get(entry.getKey());
        if (modul1Files != null) {
          // Only files that are actually present are kept for removal. A module with no existing
          // list keeps its whole entry, and that entry is still sent to the resolvers.
          entry.getValue().retainAll(modul1Files);
          if (entry.getValue().isEmpty()) {
            // Remove the module if does not have resources
            iterator.remove();
          }
        }
      }

      if (LOG.isDebugEnabled()) {
        LOG.debug("Update removed master files: " + removedFilesMap);
      }

      if (!removedFilesMap.isEmpty()) {
        // Remove resources from module
        for (Map.Entry<ModuleType, List<String>> entry : removedFilesMap.entrySet()) {
          List<String> modulFiles = masterFilesByModule.get(entry.getKey());
          if (modulFiles != null) {
            modulFiles.removeAll(entry.getValue());
          }
        }

        // Try to remove the resources from the resolvers.
        for (MasterFilesResolver resolver : resolvers) {
          try {
            ModuleType[] supportedTypes = resolver.getSupportedModules();

            // Get the removed resources for the modules
            List<String> resourcesToRemove = new ArrayList<>();
            for (int i = 0; i < supportedTypes.length; i++) {
              List<String> modulFiles = removedFilesMap.get(supportedTypes[i]);
              if (modulFiles != null) {
                resourcesToRemove.addAll(modulFiles);
              }
            }

            if (!resourcesToRemove.isEmpty() && resolver.removeDependencies(resourcesToRemove, progressMonitor)) {
              contentTypes.addAll(Arrays.asList(supportedTypes));
            }
          } catch (StoppedByUserException e) {
            if (LOG.isDebugEnabled()) {
              LOG.debug("Compute resource dependencies stopped: " + e, e);
            }
          }
        }
      }

    }
    return Arrays.asList(ModuleType.toContentTypes(contentTypes.toArray(new ModuleType[0])));
  }

  @Override
  public void resourceModified(URL... mainFiles) {
    if (enabled) {
      startUpdateThread();
      eventQueueLock.lock();
      try {
        pendingEvents.add(new MasterFilesEvent(MasterFilesEvent.TYPE_MODIFIED, mainFiles));
        eventAvailable.signalAll();
      } finally {
        eventQueueLock.unlock();
      }
    } else {
      LOG.warn("Unexpected resourceModified event when support is disabled.",
          new Exception());
    }
  }

  /**
   * Modify files from the previous set. Remove old dependencies and set new ones
   *
   * @param modifiedFiles The modified files.
   *
   * @return The list of modules affected by the modification.
   */
  private List<String> processModifiedFiles(URL... modifiedFiles) {
    boolean dtdAffected = false;

    List<ModuleType> contentTypes = new ArrayList<>();
    if (masterFilesByModule != null) {
      List<URL> modifiedFilesList = new ArrayList<>(Arrays.asList(modifiedFiles));

      // Update DTDs
      List<String> modifiedDtds = new ArrayList<>();
      for (Iterator<URL> iterator = modifiedFilesList.iterator(); iterator.hasNext(); ) {
        URL resource = iterator.next();
        String type = MimeTypeUtil.detectContentType(resource.toString());
        // Modified DTDs go only to the DTD resolver and are removed from the general grouping
        // below, so they are not also updated by another resolver.
        if ("text/dtd".equals(type)) {
          modifiedDtds.add(resource.toString());
          // No need to process this anywhere.
          iterator.remove();
        }
      }

      // Process DTDs
      if (!modifiedDtds.isEmpty()) {
        try {
          // Update only the DTD resolver
          DtdMasterFilesResolver dtdResolver = null;
          for (Iterator<MasterFilesResolver> iterator = resolvers.iterator(); iterator.hasNext(); ) {
            MasterFilesResolver resolver = iterator.next();
            if (resolver instanceof DtdMasterFilesResolver) {
              dtdResolver = (DtdMasterFilesResolver) resolver;
              break;
            }
          }

          if (dtdResolver != null) {
            dtdAffected = dtdResolver.updateDependencies(modifiedDtds, progressMonitor);
          }
        } catch (StoppedByUserException e) {
          if (LOG.isDebugEnabled()) {
            LOG.debug("Compute resource dependencies stopped: " + e, e);
          }
        }
      }

      // Process other resources
      Map<ModuleType, List<String>> moduledFilesMap = ModuleGrouping.groupByModuleType(modifiedFilesList.toArray(new URL[0]));

      // Try to update the resources from the resolvers.
      for (MasterFilesResolver resolver : resolvers) {
        ModuleType[] supportedTypes = resolver.getSupportedModules();

        // Try to update the resources from resolver
        List<String> resourcesToUpdate = new ArrayList<>();
        for (int i = 0; i < supportedTypes.length; i++) {
          List<String> modulFiles = moduledFilesMap.get(supportedTypes[i]);
          if (modulFiles != null) {
            resourcesToUpdate.addAll(modulFiles);
          }
        }
        if (!resourcesToUpdate.isEmpty()) {
          try {
            if (resolver.updateDependencies(resourcesToUpdate, progressMonitor)) {
              contentTypes.addAll(Arrays.asList(supportedTypes));
            }
          } catch (StoppedByUserException e) {
            if (LOG.isDebugEnabled()) {
              LOG.debug("Compute resource dependencies stopped: " + e, e);
            }
          }
        }
      }
    }

    String[] typesArray = ModuleType.toContentTypes(contentTypes.toArray(new ModuleType[0]));
    List<String> types = new ArrayList<>(Arrays.asList(typesArray));
    if (dtdAffected) {
      // A DTD was modified
      types.add("text/dtd");
    }

    return types;
  }

  /**
   * Returns true if the manager is updating its dependencies.
   *
   * @return True if the manager is updating its dependencies.
   */
  @Override
  public boolean isUpdating() {
    threadLock.lock();
    try {
      // If there is no thread, or the manager is disabled, this reports false. Callers then stop
      // waiting even though events may still be queued.
      return updateThread != null && enabled && updateThread.isPending();
    } finally {
      threadLock.unlock();
    }
  }

  /**
   * Wait for all the current updates to finish.
   *
   * @throws InterruptedException If the thread is interrupted while waiting.
   */
  void waitForUpdates() throws InterruptedException {
    boolean isUpdating = true;
    LOG.debug("Wait for update. Acquire write access.");
    // Hold the lock as long as possible in order to avoid
    // new updates entering before the entire update queue is executed.
    graphLock.writeLock().lock();
    LOG.debug("write access granted");
    try {
      while (isUpdating) {
        isUpdating = isUpdating();
        // try to avoid a forever lock in the same thread
        if (isUpdating) {
          if (LOG.isDebugEnabled()) {
            LOG.debug("wait for update events...." + isUpdating + " -- " + pendingEvents);
          }
          // The wait is bounded to 200 ms, and isUpdating is polled again each time. A missed or
          // spurious signal therefore delays this method but does not hang it.
          updateDone.await(200, TimeUnit.MILLISECONDS);
          if (LOG.isDebugEnabled()) {
            LOG.debug("all events processed.");
          }
          LOG.debug("all events processed.");
        } else if (LOG.isDebugEnabled()) {
          LOG.debug("No update in progress....");
        }
      }
    } finally {
      // Allow updates
      graphLock.writeLock().unlock();
    }
  }

  @Override
  public void requestMasterFiles(URL uri, String contentType, MasterFilesCallback listener) {
    progressMonitor.enqueueRequest(new MasterFilesRequest(uri, contentType, listener));
  }

  /**
   * Enable the manager.
   *
   * @param enable <code>true</code> to enable the main files support.
   */
  @Override
  public void setEnabled(boolean enable) {
    threadLock.lock();
    // enabled is written before the thread is interrupted. The thread's loop checks enabled, so it
    // stops at its next check even if the interrupt arrives during lock waits that ignore
    // interrupts.
    this.enabled = enable;
    try {
      if (!enable) {
        // Stop the update thread that might update the dependencies
        // in parallel.
        if (updateThread != null) {
          updateThread.interrupt();
          // The field is cleared so that the next enabled producer call starts a fresh
          // UpdateThread.
          updateThread = null;
        }
      }
    } finally {
      threadLock.unlock();
    }
  }

  /**
   * Request main files for a given URI and add a listener for progress and cancel.
   *
   * @param uri                The URI whose main files are looked for.
   * @param contentType        The content type.
   * @param listener The progress and cancel callback.
   */
  @Override
  public void requestMasterFilesByString(String uri, String contentType, MasterFilesCallback listener) {
    try {
      URL urlObj = new URL(uri);
      progressMonitor.enqueueRequest(new MasterFilesRequest(urlObj, contentType, listener));
    } catch (MalformedURLException e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Invalid URL: " + URLUtil.filterPasswords(uri));
      }
    }
  }

  /**
   * Get the reachable files for a specific URL.
   *
   * @param urlString      The URL to check.
   * @param contentType    The content type.
   * @param moduleType     The module type.
   * @param maxModulesDown The depth of the search: 0 for all the reachable resources,
   *                       1 for the directly referenced resources, 2 for the directly
   *                       incoming resources.
   *
   * @return The list of dependend files (the reached files).
   */
  private List<String> getReachableFiles(String urlString, String contentType, ModuleType moduleType, int maxModulesDown) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("get reachable files for " + URLUtil.filterPasswords(urlString));
    }

    List<String> reachableFiles = new ArrayList<>();
    if (supportedModules.contains(moduleType)) {
      // Search for a resolver that supports the module type
      for (Iterator<MasterFilesResolver> iterator = resolvers.iterator(); iterator.hasNext(); ) {
        BaseMasterFilesResolver resolver = (BaseMasterFilesResolver) iterator.next();
        if (resolver.supportsModule(moduleType)) {
          reachableFiles = resolver.getReachableFiles(urlString, maxModulesDown);
          break;
        }
      }
    } else {

      if (contentType == null) {
        // Content type is not given. Try to detect it based on filename
        contentType = MimeTypeUtil.detectContentType(urlString);
      }

      // Try to detect the current module based on the contentType
      if ("text/dtd".equals(contentType)) {
        // Use the dtd resolver
        DtdMasterFilesResolver resolver = null;
        for (Iterator<MasterFilesResolver> iterator = resolvers.iterator(); iterator.hasNext(); ) {
          MasterFilesResolver masterFilesResolver = iterator.next();
          if (masterFilesResolver instanceof DtdMasterFilesResolver) {
            resolver = (DtdMasterFilesResolver) masterFilesResolver;
            break;
          }
        }

        if (resolver != null) {
          reachableFiles = resolver.getReachableFiles(urlString, maxModulesDown);
        }
      }
    }

    if (LOG.isDebugEnabled()) {
      if (reachableFiles != null) {
        LOG.debug("All reachable resources: ");
        // Filter out the URL's password
        reachableFiles.forEach(url -> {
          LOG.debug(URLUtil.filterPasswords(url));
        });
      } else {
        LOG.debug("No reachable resources available.");
      }
    }

    return reachableFiles;
  }

  @Override
  public List<String> getDitaMasterFiles() {
    return masterFilesByModule.get(ModuleType.DITA_MODULE);
  }

  @Override
  public List<String> getDitaOtProjectFiles() {
    return masterFilesByModule.get(ModuleType.DITA_OT_PROJECT_MODULE);
  }

  @Override
  public List<MasterFileTopic> getProjectComponents() {
    List<MasterFileTopic> projectFiles = new ArrayList<>();
    for (BaseMasterFilesResolver resolver : (List<BaseMasterFilesResolver>) (List) resolvers) {
      if (resolver.supportsModule(ModuleType.DITA_OT_PROJECT_MODULE)) {
        java.util.Collection<? extends ModuleNode> modules1 = resolver.getComponent().getGraph().getModules(ModuleType.DITA_OT_PROJECT_MODULE);
        for (ModuleNode moduleNode : modules1) {
          MasterFileTopic[] modulProjectFiles = ((DitaOtProjectModuleNode) moduleNode).getProjectFiles();
          for (int i = 0; i < modulProjectFiles.length; i++) {
            projectFiles.add(modulProjectFiles[i]);
          }
        }
      }
    }
    return projectFiles;
  }

  @Override
  public List<ModuleGraph> getComponents() {
    List<ModuleGraph> components = new ArrayList<>();
    for (MasterFilesResolver resolver : resolvers) {
      if (resolver instanceof BaseMasterFilesResolver) {
        components.add(((BaseMasterFilesResolver) resolver).getComponent().getGraph());
      }
    }

    return components;
  }

  /**
   * Compute the number of project files found by the resolvers.
   *
   * @return The number of found project files.
   */
  private int countDitaOtProjectFiles() {
    int count = 0;
    List<String> projectFiles = getDitaOtProjectFiles();
    if (projectFiles != null) {
      count = projectFiles.size();
    }
    return count;
  }

  private class UpdateThread extends SearchWorkerThread {

    /**
     * In progress flag. It stays set while the events taken from the queue are processed.
     */
    private boolean inProgress = true;

    public UpdateThread() {
      super("Update main files graph");
      setPriority(Thread.MIN_PRIORITY);
    }

    @Override
    protected void doWork() {
      while (enabled && !isInterrupted()) {
        Set<String> allAffectedContentTypes = new HashSet<>();
        // Accumulate document to resolve references
        Map<String, List<URL>> masterFileResults = new HashMap<>();
        // Accumulate resolved references
        Map<String, List<String>> reachableFileResults = new HashMap<>();
        // Cumulate files that were modified
        List<MasterFilesRequest> requestsToExecute = null;
        List<String> checksToBeExecuted = new ArrayList<>();

        boolean projectUpdated = false;

        eventQueueLock.lock();
        try {
          if (LOG.isDebugEnabled()) {
            LOG.debug("try to get next update event...");
          }
          while (pendingEvents.isEmpty()) {
            // Parks the update thread until a producer queues an event. Each producer adds under
            // eventQueueLock and then signals, so a signal cannot be missed between the isEmpty
            // check and await.
            if (LOG.isDebugEnabled()) {
              LOG.debug("Wait for update events");
            }
            eventAvailable.await();
            if (LOG.isDebugEnabled()) {
              LOG.debug("update event was added");
            }
          }
        } catch (InterruptedException e) {
          if (LOG.isDebugEnabled()) {
            LOG.debug("Master files update thread was interrupted.");
          }
        } finally {
          eventQueueLock.unlock();
        }

        if (LOG.isDebugEnabled()) {
          LOG.debug("aquire getMasterFiles lock. readHoldCount: "
              + graphLock.getReadHoldCount() + ", writeHoldCoun: " + graphLock.getWriteHoldCount());
        }
        // Prevent other modifications while the entire update queue is executed.
        graphLock.writeLock().lock();
        try {
          // This is set again inside the lock so that isPending reports true while events are
          // processed. It stays true even after the last event is removed from pendingEvents, until
          // the pending requests of the batch are taken.
          setInProgress(true);
          progressMonitor.setStatusMessage("Creating main files dependencies");
          // Producers may keep appending while this loop runs, because they take only
          // eventQueueLock, not graphLock. Those events are drained in the same batch. Disabling
          // the manager stops the drain and leaves any remaining events in the queue.
          while (!pendingEvents.isEmpty() && enabled) {
            MasterFilesEvent nextEvent = pendingEvents.get(0);

            if (LOG.isDebugEnabled()) {
              LOG.debug("Process event: " + nextEvent);
            }
            try {
              List<String> affectedTypes = null;
              // Each event compares the number of DITA-OT project files before and after it runs,
              // to decide whether projectFilesChanged must be fired.
              int ditaProjectFileCount = countDitaOtProjectFiles();
              switch (nextEvent.type) {
                case MasterFilesEvent.TYPE_SET:
                  affectedTypes = computeMasterFiles(nextEvent.urls);
                  int detectedProjectFiles = countDitaOtProjectFiles();
                  // A SET counts as a project change whenever project files existed before or
                  // exist after. It counts even if the count is unchanged, because the whole set
                  // was replaced.
                  if (ditaProjectFileCount != 0 || detectedProjectFiles != 0) {
                    projectUpdated = true;
                  }
                  break;
                case MasterFilesEvent.TYPE_ADD:
                  affectedTypes = processAddedFiles(nextEvent.urls);
                  if (countDitaOtProjectFiles() > ditaProjectFileCount) {
                    projectUpdated = true;
                  }
                  break;
                case MasterFilesEvent.TYPE_REMOVE:
                  affectedTypes = processRemovedFiles(nextEvent.urls);
                  if (countDitaOtProjectFiles() < ditaProjectFileCount) {
                    projectUpdated = true;
                  }
                  break;
                case MasterFilesEvent.TYPE_MODIFIED:
                  affectedTypes = processModifiedFiles(nextEvent.urls);
                  if (nextEvent.urls != null) {
                    for (URL urlToRemovedDueToCache : nextEvent.urls) {
                      String url = urlToRemovedDueToCache.toExternalForm();
                      // checksToBeExecuted holds both modified URLs and the files reachable from
                      // them. A URL already in that list is not expanded again, which keeps a
                      // group of modified files that reference each other from being walked twice.
                      if (!checksToBeExecuted.contains(url)) {
                        String type = MimeTypeUtil.detectContentType(url);
                        ModuleType moduleType = ModuleType.detect(url, type);
                        if (moduleType == ModuleType.DITA_OT_PROJECT_MODULE) {
                          projectUpdated = true;
                        }
                        // Add the reachable files.
                        List<String> customFiles = getReachableFiles(url, type, moduleType, 0);
                        if (customFiles != null) {
                          // Check also the reachable files from this one
                          checksToBeExecuted.addAll(customFiles);
                        }
                      }
                    }
                  }
                  break;
                default:
                  break;
              }

              if (affectedTypes != null) {
                allAffectedContentTypes.addAll(affectedTypes);
              }
            } finally {
              // The event is removed in finally, so an event whose handler throws is still
              // dropped. It cannot block the queue forever, because the head is always taken with
              // get(0).
              pendingEvents.remove(0);
            }
          }

          // Resolve all main files requests in a single thread.
          listenersLock.lock();
          try {
            requestsToExecute = new ArrayList<>(progressMonitor.pendingRequests);
            // Requests enqueued from now on are answered once this batch releases the graph lock.
            setInProgress(false);
            for (Iterator<MasterFilesRequest> iterator = requestsToExecute.iterator(); iterator.hasNext() && enabled; ) {
              MasterFilesRequest request = iterator.next();
              if (!request.isCanceled()) {
                String uri = request.url.toString();
                switch (request.getRequestType()) {
                  case GET_MASTER_FILES:
                    // Results are cached by URL string within one batch. Two requests for the same
                    // URL run the lookup only once. A null result is not cached, so that lookup is
                    // repeated.
                    if (masterFileResults.get(uri) == null) {
                      List<URL> masterFile = findMasterFiles(request.url, request.contentType, null);
                      masterFileResults.put(uri, masterFile);
                    }
                    break;
                  case GET_ALL_REACHABLE_RESOURCES:
                  case GET_DIRECT_REACHABLE_RESOURCES:
                  case GET_DIRECT_INCOMING_RESOURCES:
                    int depth = progressMonitor.getReachableDepth(request.getRequestType());
                    if (reachableFileResults.get(depth + uri) == null) {
                      ModuleType moduleType = ModuleType.detect(uri, request.contentType);
                      List<String> reachableFiles = getReachableFiles(uri, request.contentType, moduleType, depth);
                      reachableFileResults.put(depth + uri, reachableFiles);
                    }
                    break;
                }
              }
            }

          } finally {
            listenersLock.unlock();
          }
        } finally {
          if (LOG.isDebugEnabled()) {
            LOG.debug("all events process, unlock getMasterFiles");
          }
          // The order matters here. inProgress must be cleared before updateDone is signalled,
          // because waitForUpdates re-checks isUpdating when it wakes. The signal must be sent
          // while this thread still holds the write lock, since updateDone belongs to that lock.
          setInProgress(false);
          updateDone.signalAll();
          graphLock.writeLock().unlock();

          // Notify all pending listeners.
          if (requestsToExecute != null) {
            for (Iterator<MasterFilesRequest> iterator = requestsToExecute.iterator(); iterator.hasNext(); ) {
              MasterFilesRequest request = iterator.next();
              if (!request.isCanceled()) {
                switch (request.getRequestType()) {
                  case GET_MASTER_FILES:
                    request.setMasterFiles(masterFileResults.get(request.url.toExternalForm()));
                    break;
                  case GET_ALL_REACHABLE_RESOURCES:
                  case GET_DIRECT_REACHABLE_RESOURCES:
                  case GET_DIRECT_INCOMING_RESOURCES:
                    request.setReachableResources(reachableFileResults.get(
                        progressMonitor.getReachableDepth(request.getRequestType())
                            + request.url.toExternalForm()));
                    break;
                }
              }
              request.done();
            }
          }

          // This clears the requests answered by this batch. Requests enqueued later stay pending
          // for the next batch.
          listenersLock.lock();
          try {
            if (requestsToExecute != null) {
              progressMonitor.pendingRequests.removeAll(requestsToExecute);
            }
            progressMonitor.currentMessage = null;
          } finally {
            listenersLock.unlock();
          }
        }

        // Listeners are notified outside every lock. An empty set of affected types is still
        // reported once per batch.
        listener.masterFilesChanged(basePath, allAffectedContentTypes);
        listener.checkResources(checksToBeExecuted);
        if (projectUpdated) {
          listener.projectFilesChanged();
        }
      }
    }

    /**
     * Check if the current event is processed or nto from the pending queue..
     *
     * @return <code>true</code> if it was not processed yet.
     */
    public synchronized boolean isPending() {
      // The method is synchronized with setInProgress, so callers on other threads see the latest
      // inProgress value.
      return inProgress || !pendingEvents.isEmpty();
    }

    /**
     * Set the in progress flag.
     *
     * @param status <code>True</code> if the event is in progress.
     */
    private synchronized void setInProgress(boolean status) {
      inProgress = status;
    }
  }

  /**
   * Composite progress monitor. Delegates to all registered progress monitors.
   * This class is synchronized.
   */
  private class CompositeProgressMonitor implements MasterFilesCallback {

    /**
     * The list of all pending requests.
     */
    private Vector<MasterFilesRequest> pendingRequests = new Vector<>();

    /**
     * Current status message.
     */
    private String currentMessage;

    @Override
    public boolean isCanceled() {
      listenersLock.lock();
      try {
        for (Iterator<MasterFilesRequest> iterator = pendingRequests.iterator(); iterator.hasNext(); ) {
          MasterFilesRequest listener = iterator.next();
          if (listener.isCanceled()) {
            // Cancelled requests are removed and completed here, so the update loop skips them and
            // they receive no results.
            iterator.remove();
            listener.done();
          }
        }
      } finally {
        listenersLock.unlock();
      }

      // Stop if the manager is disabled.
      return !enabled;
    }

    @Override
    public void change(ProgressEvent event) {
      listenersLock.lock();
      Vector<MasterFilesRequest> listeners;
      try {
        listeners = new Vector<>(pendingRequests);
      } finally {
        listenersLock.unlock();
      }

      // Forward to all listeners
      List<MasterFilesRequest> listenersToCancel = new ArrayList<>();
      for (MasterFilesRequest listener : listeners) {
        // Each request gets its own copy of the event, so one listener's cancel does not cancel
        // the shared event or the others.
        ProgressEvent progressEvent = new ProgressEvent(event.getCount());
        listener.change(progressEvent);
        if (progressEvent.getCanceled()) {
          listenersToCancel.add(listener);
        }
      }

      listenersLock.lock();
      try {
        for (MasterFilesRequest listener : listenersToCancel) {
          pendingRequests.remove(listener);
          listener.done();
        }
      } finally {
        listenersLock.unlock();
      }

      // Stop if the manager is disabled
      if (!enabled) {
        // Only a disabled manager cancels the resolver's own event. A cancel from a single request
        // ends only that request.
        event.setCanceled(true);
      }
    }

    @Override
    public void changeDetailsMessage(String message) {
      listenersLock.lock();
      Vector<MasterFilesRequest> listeners;
      try {
        listeners = new Vector<>(pendingRequests);
      } finally {
        listenersLock.unlock();
      }

      for (MasterFilesRequest listener : listeners) {
        listener.changeDetailsMessage(message);
      }
    }

    @Override
    public void done() {
      listenersLock.lock();
      try {
        pendingRequests.clear();
      } finally {
        listenersLock.unlock();
      }

      currentMessage = null;
    }

    @Override
    public void setMasterFiles(List<URL> masterFiles) {
    }

    @Override
    public void setReachableResources(List<String> outDependencies) {
    }

    @Override
    public RequestType getRequestType() {
      return null;
    }

    @Override
    public void setStatusMessage(String message) {
      listenersLock.lock();
      Vector<MasterFilesRequest> listeners;
      try {
        this.currentMessage = message;
        listeners = new Vector<>(pendingRequests);
      } finally {
        listenersLock.unlock();
      }

      for (MasterFilesRequest listener : listeners) {
        listener.setStatusMessage(message);
      }
    }

    /**
     * Enqueue the request.
     *
     * @param request The request to process.
     */
    public void enqueueRequest(MasterFilesRequest request) {
      listenersLock.lock();
      try {
        // With no thread, or with the manager disabled, a request is answered at once with null
        // results.
        if (updateThread != null && enabled) {
          // While a batch is pending, the request is queued and answered at the end of that batch.
          // It is shown the current status message so that it does not appear idle.
          if (isUpdating()) {
            // Delay the processing of this request.
            if (currentMessage != null) {
              request.setStatusMessage(currentMessage);
            }
            pendingRequests.add(request);
          } else {
            // Get the result imediatley when no update is running.
            listenersLock.unlock();
            graphLock.readLock().lock();
            try {
              request.setStatusMessage("Computing main files dependencies");

              RequestType requestType = request.getRequestType();
              switch (requestType) {
                case GET_MASTER_FILES:
                  request.setMasterFiles(findMasterFiles(request.url, request.contentType, null));
                  request.done();
                  break;
                case GET_ALL_REACHABLE_RESOURCES:
                case GET_DIRECT_REACHABLE_RESOURCES:
                case GET_DIRECT_INCOMING_RESOURCES:
                  ModuleType module = ModuleType.detect(request.url.toString(), request.contentType);
                  List<String> reafableFile = getReachableFiles(request.url.toString(), request.contentType,
                      module, getReachableDepth(requestType));
                  request.setReachableResources(reafableFile);
                  request.done();
                  break;
              }
            } finally {
              graphLock.readLock().unlock();
              listenersLock.lock();
            }
          }
        } else {
          request.setStatusMessage("Computing main files dependencies");
          switch (request.getRequestType()) {
            case GET_MASTER_FILES:
              request.setMasterFiles(null);
              break;
            case GET_ALL_REACHABLE_RESOURCES:
              request.setReachableResources(null);
              break;
          }
          request.done();
        }
      } finally {
        listenersLock.unlock();
      }
    }

    /**
     * Get the deep for a request type.
     *
     * @param requestType The request type
     *
     * @return The deep of the reachable content.
     */
    private int getReachableDepth(RequestType requestType) {
      int deep = 0;
      if (requestType == RequestType.GET_DIRECT_REACHABLE_RESOURCES) {
        // The depth codes match getReachableFiles: 0 means all reachable files, 1 means direct
        // references, and 2 means direct incoming references.
        deep = 1;
      } else if (requestType == RequestType.GET_DIRECT_INCOMING_RESOURCES) {
        deep = 2;
      }
      return deep;
    }
  }

  /**
   * An master files request.
   */
  private class MasterFilesRequest implements MasterFilesCallback {

    /**
     * The URL to search dependencies.
     */
    private URL url;

    /**
     * Content type.
     */
    private String contentType;

    /**
     * The progress monitor.
     */
    private MasterFilesCallback delegate;

    /**
     * Constructor.
     *
     * @param url The resource URL to get main files for.
     * @param contentType The content type of the resource.
     * @param delegate    The progress delegate.
     */
    public MasterFilesRequest(URL url,
                              String contentType,
                              MasterFilesCallback delegate) {
      this.url = url;
      this.contentType = contentType;
      this.delegate = delegate;
    }

    @Override
    public boolean isCanceled() {
      return delegate.isCanceled();
    }

    @Override
    public void change(ProgressEvent p) {
      delegate.change(p);
    }

    @Override
    public void changeDetailsMessage(String details) {
      delegate.changeDetailsMessage(details);
    }

    @Override
    public void done() {
      delegate.done();
    }

    @Override
    public void setMasterFiles(List<URL> masterFiles) {
      delegate.setMasterFiles(masterFiles);
    }

    @Override
    public RequestType getRequestType() {
      return delegate.getRequestType();
    }

    @Override
    public void setReachableResources(List<String> outDependencies) {
      delegate.setReachableResources(outDependencies);
    }

    @Override
    public void setStatusMessage(String message) {
      delegate.setStatusMessage(message);
    }

  }

  /**
   * Master files events.
   */
  private static class MasterFilesEvent {

    /**
     * Set master files.
     */
    public static final short TYPE_SET = 1;

    /**
     * Add master files.
     */
    public static final short TYPE_ADD = 2;

    /**
     * Remove master files.
     */
    public static final short TYPE_REMOVE = 3;

    /**
     * Resources modification.
     */
    public static final short TYPE_MODIFIED = 4;

    /**
     * The type of the event.
     */
    final short type;

    /**
     * The URLs for this type of event.
     * According to the type: set, add, remove, modified.
     */
    final URL[] urls;

    /**
     * Constructor.
     *
     * @param type The event type.
     * @param urls The event URLs.
     */
    public MasterFilesEvent(short type, URL[] urls) {
      this.type = type;
      this.urls = urls;
    }

    @Override
    public String toString() {
      String typeName = null;
      switch (type) {
        case TYPE_SET:
          typeName = "Set main files: ";
          break;
        case TYPE_ADD:
          typeName = "Add main files: ";
          break;
        case TYPE_REMOVE:
          typeName = "Remove main files: ";
          break;
        case TYPE_MODIFIED:
          typeName = "Update files: ";
          break;
      }

      return typeName + (urls != null ? urls.length : 0);
    }
  }
}
