package ro.dalvetec.exml.editor.xmleditor;

import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.componentscollector.AbstractComponent;
import ro.dalvetec.componentscollector.ComponentCollectorFactory;
import ro.dalvetec.componentscollector.ComponentLocatable;
import ro.dalvetec.componentscollector.ComponentsCollector;
import ro.dalvetec.componentscollector.ComponentsGroupConstants;
import ro.dalvetec.componentscollector.IEditorWorkingSetCollector;
import ro.dalvetec.componentscollector.Refreshable;
import ro.dalvetec.componentscollector.ResourceComponents;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.validate.ValidationState;
import ro.dalvetec.exml.masterfiles.FixedMasterFiles;
import ro.dalvetec.exml.masterfiles.MainFilesUpdatingException;
import ro.dalvetec.exml.masterfiles.MasterFilesService;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.CancelableTask;
import ro.dalvetec.ui.application.WorkerThread;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Base class which collects the components related to the edited URL.
 * 
 *  The class supports both sync and async collections. 
 *
 * @param <TResourceComponents> The collected components for a single resource.
 * @param <TComponent> The type of components. 
 * @param <TDirective> Type of directives under a component.
 */
public abstract class AbstractComponentsCollector<TResourceComponents extends ResourceComponents, 
TComponent extends AbstractComponent,
TDirective extends ComponentLocatable>
implements IEditorWorkingSetCollector {
  
  /**
   * The logger for this class.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractComponentsCollector.class.getName());

  /**
   * I18N messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Collected components from the main files. 
   */
  private ComponentsCollector<TResourceComponents, TComponent, TDirective> mainComponents;
  
  /**
   * Collected components for the edited file when it is not part of the main files hierarchy.
   */
  private ComponentsCollector<TResourceComponents, TComponent, TDirective> notReferredComponents;
  
  /**
   * State for validation. 
   */
  private ValidationState validationContext;

  /**
   * Holds the refreshable listeners that have been added to this manager.
   */
  private List<Refreshable> collectorListeners = new ArrayList<Refreshable>();

  /** 
   * Flag marking that the edited file is not referred from the main files.
   */
  private boolean fileNotReferred;

  /**
   * The warning shown when edited file is not included in the main files.
   */
  private DocumentPositionedInfo fileNotReferredWarning;

  /**
   * URL of the currently edited file.
   */
  private URL editedFileURL;
  
  /**
   * If the collection is done asynchronously.
   */
  private final boolean asynchronous;

  /**
   * Thread used for the asynchronous collection.
   */
  private static WorkerThread collectorThread;

  /**
   * The current collect task.
   */
  private CollectTask collectTask;
  
  /**
   * Constructor. Synchronous collection.
   */
  public AbstractComponentsCollector() {
    this(false);
  }
  
  /**
   * Constructor.
   * 
   * @param asynchronous If the collection is asynchronous. If <code>true</code> the collection will
   * be done on a separate thread.
   */
  public AbstractComponentsCollector(boolean asynchronous) {
    // Both collectors exist from construction on, so queries before the first collection never see
    // null.
    mainComponents = createComponents();
    notReferredComponents = createComponents();
    
    this.asynchronous = asynchronous;
  }

  /**
   * Factory method for creating the result collectors.
   * 
   * @return The newly created collector.
   */
  protected abstract ComponentsCollector<TResourceComponents, TComponent, TDirective> createComponents();

  /**
   * Collects the components and directives for the given URL.
   * 
   * @param inputURL
   *            The resource URL
   * @param collectorFactory Factory in charge of creating collectors for master file walk. 
   */
  public void collectComponentsForUrl(URL inputURL, ComponentCollectorFactory<TResourceComponents, TComponent, TDirective> collectorFactory) {
    // The given URL is both the only master file and the edited file.
    List<URL> masterFileURLs = new ArrayList<URL>();
    masterFileURLs.add(inputURL);
    collectComponents(new FixedMasterFiles(masterFileURLs), inputURL, collectorFactory);
  }

  /**
   * Collects the components and directives for the given URL.
   * 
   * @param inputURL The URL of current resource.
   * @param editedFileURL The URL of the edited file.
   * @param collectorFactory Factory in charge of creating collectors for master file walk.
   */
  public void collectComponentsForUrlInFile(URL inputURL, URL editedFileURL, ComponentCollectorFactory<TResourceComponents, TComponent, TDirective> collectorFactory) {
    // inputURL is the only master file; editedFileURL is the file whose membership in that
    // hierarchy decides which collector answers queries.
    List<URL> masterFileURL = new ArrayList<URL>();
    masterFileURL.add(inputURL);
    collectComponents(new FixedMasterFiles(masterFileURL), editedFileURL, collectorFactory);
  }
  
  /**
   * Collect the list of elements, for the given URL
   */
  @Override
  public synchronized void collectComponents(MasterFilesService masterFilesService, URL editedURL,
      ComponentCollectorFactory collectorFactory) {
    // A previous asynchronous task is cancelled before a new one is scheduled. Synchronous calls
    // never set collectTask.
    if(collectTask != null) {
      collectTask.cancel();
    }
    
    if(this.asynchronous) {
      collectTask = new CollectTask(masterFilesService, editedURL, collectorFactory);
      // The worker thread is static, created lazily on first use and then shared by every
      // asynchronous collector instance.
      if(collectorThread == null) {
        collectorThread = new WorkerThread("Collect components thread", true);
      }
      collectorThread.schedule(collectTask, 0);
    } else {
      // Synchronous runs pass a null cancel state, so they cannot be cancelled.
      doCollectComponents(masterFilesService, editedURL, collectorFactory, null);
    }
    
  }
  
  /**
   * Do the collect of the components.
   * 
   * @param masterFilesService master files service
   * @param editedURL Resource URL
   * @param collectorFactory Factory in charge of creating collectors for master file walk
   * @param cancelState The cancel state, or <code>null</code>.
   */
  private void doCollectComponents(
      MasterFilesService masterFilesService,
      URL editedURL,
      ComponentCollectorFactory collectorFactory, 
      Cancellable cancelState) {
    try {
      // Work is done on fresh copies, so readers keep seeing the last published results until
      // updateCollectedComponents swaps them in. A cancelled or failed run leaves the published
      // state untouched.
      ComponentsCollector<TResourceComponents, TComponent, TDirective> newCollector = createComponents();
      ComponentsCollector<TResourceComponents, TComponent, TDirective> newNotReferred = createComponents();
      // The lock is held only for the copy, not for the master files walk, so the synchronized
      // getters are not blocked during a long collection.
      synchronized (this) {
        newCollector.copyFrom(mainComponents);
        newNotReferred.copyFrom(notReferredComponents);
      }
      newCollector.setValidationContext(validationContext);
      newNotReferred.setValidationContext(validationContext);
      
      newCollector.setCancelState(cancelState);
      newNotReferred.setCancelState(cancelState);

      // Starts from the last published state, which selects the branch below; it is kept as is
      // when editedURL is null.
      boolean willBeFileNotReferred = fileNotReferred;

      List<URL> cleanMasterFiles = null;
      boolean toNotfy = false;
      if (editedURL != null && masterFilesService != null) {
        try {
          // A failure here is only logged; the edited file alone then serves as the master file.
          cleanMasterFiles = masterFilesService.getMasterFiles(editedURL, getMainFileLocation(), true);
          cleanMasterFiles = filterMasterFiles(cleanMasterFiles);
        } catch (MainFilesUpdatingException ex) {
          logger.warn("Unexpected exception when get master files for " + editedURL + " - " + ex);
        }
      }

      // Fallback using the edited file as master file if the master file computing failed or master files list is empty
      if ((cleanMasterFiles == null || cleanMasterFiles.isEmpty()) && editedURL != null) {
        cleanMasterFiles = new ArrayList<URL>();
        cleanMasterFiles.add(editedURL);
      }
      
      // Walk the master files
      if (cleanMasterFiles != null && editedURL != null) {
        
        // Edited file previously inside the hierarchy. Its membership is re-checked only when the
        // main-file walk reports a change; otherwise the flag stays and nothing is notified.
        if (!willBeFileNotReferred) {
          // the edited file was included in the URLs compilation
          // first step analyze if the main files have changed
          if (collectFromFiles(newCollector, cleanMasterFiles, collectorFactory)) {
            toNotfy = true;
            // try for the single edited file walking
            if (newCollector.findResourceComponents(editedURL) == null) {
              // the edited file is not in the hierarchy
              if (logger.isDebugEnabled()) {
                logger.debug("No collector for: " + URLUtil.filterPasswords(String.valueOf(editedURL)));
              }
              // The edited file alone is walked into the separate not-referred collector, leaving
              // the main results intact.
              collectFromSingleUrl(newNotReferred, editedURL, collectorFactory);
              willBeFileNotReferred = true;
            }
          } 
        } else {
          // the edited file was not included in the URLs compilation
          // first check the main files if they have changed and the edited file is being included in the hierarchy
          collectFromFiles(newCollector, cleanMasterFiles, collectorFactory);
          // Edited file previously outside the hierarchy. Notification follows only if it has now
          // joined the hierarchy or its own single-file result changed; a change in the main files
          // alone does not notify.
          if (newCollector.findResourceComponents(editedURL) != null) {
            // The edited file was included in the scenario master files walking
            willBeFileNotReferred = false;
            toNotfy = true;
          } else { 
            // Collect from the edited file alone
            if (collectFromSingleUrl(newNotReferred, editedURL, collectorFactory)) {
              toNotfy = true;
            }
          }
        }
      } 
      
      // Results are always published, even when nothing changed, so editedFileURL and the warning
      // follow the latest request. Listeners are told only when toNotfy is set.
      updateCollectedComponents(newCollector, newNotReferred, willBeFileNotReferred, cleanMasterFiles, editedURL, toNotfy);
      
    } catch (CollectionCanceledException ex) {
      if (logger.isDebugEnabled()) {
        logger.debug("The components collections was canceled.");
      }
    }
    
  }

  /**
   * Filter the list of master files computed by the cache.
   * 
   * @param fileUrls List of master files.
   * 
   * @return The filtered list of master files.
   */
  protected abstract List<URL> filterMasterFiles(List<URL> fileUrls);

  /**
   * Update the current collected components using the newly collected. The sync is also performed here. 
   * 
   * @param newCollector newly collected components
   * @param newNotReferred components collected for edited file when it's hierarchy don't includes the edited file
   * @param willBeFileNotReferred A flag with the new value for fileNotReferred
   * @param cleanMasterFiles list of master files included in the latest successful compilation
   * @param editedURL the edited file URL
   * @param notify If <code>true</code> the listeners will be notified about the change.
   */
  private synchronized void updateCollectedComponents(
      ComponentsCollector<TResourceComponents, TComponent, TDirective> newCollector, 
      ComponentsCollector<TResourceComponents, TComponent, TDirective> newNotReferred, 
      boolean willBeFileNotReferred, List<URL> cleanMasterFiles,
      URL editedURL,
      boolean notify) {
    
      // The swap happens under the instance lock, so synchronized getters see either the old pair
      // or the new pair, never a mix.
      this.mainComponents = newCollector;
      this.notReferredComponents = newNotReferred;
      this.fileNotReferred = willBeFileNotReferred;
      this.editedFileURL = editedURL;
      if (fileNotReferred) {
        // describeMainFiles may receive null here. With a null edited URL no master list is
        // computed, but the previous flag is kept.
        this.fileNotReferredWarning = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_WARN,
            describeMainFiles(cleanMasterFiles), String.valueOf(editedURL));
      } else {
        this.fileNotReferredWarning = null;
      }
      
      if(notify) {
        // Listeners are refreshed while this lock is held, so a refresh that calls the
        // synchronized getters on the same thread re-enters the lock without blocking.
        notifyListeners();
      }
  }
  
  /**
   * Insert names of main files into a single string for displaying purposes.
   * 
   * @param cleanMasterFiles the list of main files to include
   * @return the description of the main files
   */
  protected abstract String describeMainFiles(List<URL> cleanMasterFiles);
  
  /**
   * Change urls of given list into text style display
   * 
   * @param cleanMasterFiles list of urls
   * @param fileName file name
   * @return text describing master files which are not referring the given file
   */
  protected String buildNotReferredMessage(List<URL> cleanMasterFiles, String fileName) {
    StringBuilder message = new StringBuilder();
    StringBuilder mainFilesSB = new StringBuilder();
    for (int i = 0; i < cleanMasterFiles.size(); i++) {
      // Example: descriptions d1 and d2 give "\n'd1', \n'd2'", so each main file starts on its own
      // line.
      mainFilesSB.append(i > 0 ? ", " : "").append("\n'").append(URLUtil.getDescription(cleanMasterFiles.get(i))).append("'");
    }
    message.append(MessageFormat.format(messages.getString("Current_file_not_part_of_main_files_dependencies_graph"), fileName)).append(":").append(mainFilesSB.toString()).append(".\n");
    message.append(MessageFormat.format(messages.getString("Main_files_defined_in_validation_scenario"), fileName)).append("\n");
    message.append(MessageFormat.format(
        messages.getString("Change_scenario_or_add_file_reference_in_hierarchy"), 
        fileName));
    return message.toString();
  }

  /**
   * Collect the components from the edited file only
   * 
   * @param newNotReferred The collector
   * @param editedURL the edited URL
   * @param collectorFactory The factory for the collector
   * @return <code>true</code> if the listeners must be notified
   * @throws CollectionCanceledException When the collection is canceled.
   */
  private boolean collectFromSingleUrl(
      ComponentsCollector<TResourceComponents, TComponent, TDirective> newNotReferred, 
      URL editedURL,
      ComponentCollectorFactory<TResourceComponents, TComponent, TDirective> collectorFactory) throws CollectionCanceledException {
    List<URL> tempMasterFiles = new ArrayList<URL>(1);
    tempMasterFiles.add(editedURL);
    return newNotReferred.updateComponents(tempMasterFiles, collectorFactory);
  }

  /**
   * Collect the components from all master files.
   * @param collector The collector
   * @param cleanMasterFiles The master files
   * @param collectorFactory Contains the collectors that will be used by master files walker and basic error handler
   * @return <code>true</code> if the listeners must be notified
   * @throws CollectionCanceledException When the collection is canceled.
   */
  private boolean collectFromFiles(
      ComponentsCollector<TResourceComponents, TComponent, TDirective> collector, 
      List<URL> cleanMasterFiles,
      ComponentCollectorFactory collectorFactory) throws CollectionCanceledException {
    return collector.updateComponents(cleanMasterFiles, collectorFactory);
  }

  /**
   * Notify listeners that content has changed.
   */
  private synchronized void notifyListeners() {
    // Notify the listeners that the underlying data has changed.
    List<Refreshable> tempListeners = new ArrayList<Refreshable>(collectorListeners);
    // A copy is iterated, so a listener may add or remove listeners during refresh without a
    // ConcurrentModificationException.
    for (Iterator<Refreshable> iter = tempListeners.iterator(); iter.hasNext();) {
      iter.next().refresh();
    }
  }
  
  public void setValidationContext(ValidationState validationContext) {
    this.validationContext = validationContext;
  }

  /**
   * @see ro.dalvetec.componentscollector.IEditorWorkingSetCollector#getComponents(short, ro.dalvetec.componentscollector.ComponentsGroupConstants)
   */
  @Override
  public synchronized List<TComponent> getComponents(short type, ComponentsGroupConstants groupConstants) {
    // When the edited file is outside the main hierarchy, queries use the collector built from
    // that file alone; editedFileURL is passed to every lookup.
    return (fileNotReferred? notReferredComponents : mainComponents).getComponentsByType(type, groupConstants, editedFileURL);
  }
  
  /**
   * @see ro.dalvetec.componentscollector.IEditorWorkingSetCollector#getAllGlobalComponents(ro.dalvetec.componentscollector.ComponentsGroupConstants)
   */
  @Override
  public synchronized List<TComponent> getAllGlobalComponents(ComponentsGroupConstants groupConstants) {
    return (fileNotReferred? notReferredComponents : mainComponents).getComponents(groupConstants, editedFileURL);
  }
  
  /**
   * @see ro.dalvetec.componentscollector.IEditorWorkingSetCollector#getAllNamespaces()
   */
  @Override
  public ProxyNamespaceMapping getAllNamespaces() {
    return (fileNotReferred? notReferredComponents : mainComponents).getNamespaceMapping();
  }

  /**
   * @see ro.dalvetec.componentscollector.IEditorWorkingSetCollector#addCollectorListener(ro.dalvetec.componentscollector.Refreshable)
   */
  @Override
  public synchronized void addCollectorListener(Refreshable listener) {
    collectorListeners.add(listener);
  }

  /**
   * @see ro.dalvetec.componentscollector.IEditorWorkingSetCollector#removeCollectorListener(ro.dalvetec.componentscollector.Refreshable)
   */
  @Override
  public synchronized void removeCollectorListener(Refreshable listener) {
    collectorListeners.remove(listener);
  }

  /**
   * @see ro.dalvetec.componentscollector.IEditorWorkingSetCollector#getFileNotReferredWarning()
   */
  @Override
  public DocumentPositionedInfo getFileNotReferredWarning() {
    return fileNotReferredWarning;
  }
  
  /**
   * @see ro.dalvetec.componentscollector.IEditorWorkingSetCollector#getEditedFileURL()
   */
  @Override
  public URL getEditedFileURL() {
    return editedFileURL;
  }

  /**
   * @see ro.dalvetec.componentscollector.IEditorWorkingSetCollector#getComponent(short, java.lang.String, java.lang.String, ro.dalvetec.componentscollector.ComponentsGroupConstants)
   */
  @Override
  public synchronized TComponent getComponent(short type, String namespace,
      String localName, ComponentsGroupConstants groupConstants) {
    return (fileNotReferred ? notReferredComponents : mainComponents).findComponent(type,
        namespace, localName, groupConstants, editedFileURL);
  }
  
  /**
   * Search URL and find the collected elements
   * 
   * @param url
   *          the resource URL
   * @return the resource components if any
   */
  @Override
  public synchronized TResourceComponents getResourceComponentsForURL(URL url) {
    return fileNotReferred ? notReferredComponents.findResourceComponents(url) : mainComponents
        .findResourceComponents(url);
  }
  
  /**
   * @see ro.dalvetec.componentscollector.IEditorWorkingSetCollector#cancelCollecting()
   */
  @Override
  public void cancelCollecting() {
    // Only asynchronous collections have a task to cancel.
    if(collectTask != null) {
        collectTask.cancel();
    }
  }

  /**
   * @return The main file location passed to the master files service.
   */
  protected abstract String getMainFileLocation();

  /**
   * The cancellable interface used to know if the task was canceled. 
   */
  public static interface Cancellable {
    /**
     * Check if the task was canceled.
     * 
     * @return <code>true</code> if the task was canceled.
     */
    public boolean isCancelled();
  }
  
  /**
   * A task that collect the components for a given URL.
   */
  private class CollectTask extends CancelableTask implements Cancellable {
    
    /**
     * The master files service.
     */
    private final MasterFilesService masterFiles;
    
    /**
     * The resource url.
     */
    private final URL url;
    
    /**
     * The factory listener.
     */
    private final ComponentCollectorFactory listener;
    /**
     * Canceled state.
     */
    private boolean cancelled;
    
    public CollectTask(MasterFilesService masterFiles, URL url, ComponentCollectorFactory listener) {
      this.masterFiles= masterFiles;
      this.url = url;
      this.listener= listener;
    }
    
    @Override
    protected void runCollection() {
      // The task passes itself as the cancel state, so the collectors can read isCancelled.
      doCollectComponents(masterFiles, url, listener, this);
    }


    /**
     * @return The cancel state.
     */
    @Override
    public boolean isCancelled() {
      return cancelled;
    }
    
    @Override
    public boolean cancel() {
      // The flag is set first, so isCancelled reports true whatever super.cancel returns.
      cancelled = true;
      return super.cancel();
    }
    
  }

  /**
   * The exception thrown when the collection is canceled.
   */
  public static class CollectionCanceledException extends Exception {

    /**
     * Constructor.
     */
    public CollectionCanceledException() {
      super("The components collection was canced.");
    }
    
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.componentscollector.IEditorWorkingSetCollector#getAllResourceComponents()
   */
  @Override
  public List<TResourceComponents> getAllResourceComponents() {
    return fileNotReferred ? notReferredComponents.getResourceComponents() : mainComponents.getResourceComponents();
  }  

}
