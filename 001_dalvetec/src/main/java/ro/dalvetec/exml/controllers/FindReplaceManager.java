package ro.dalvetec.exml.controllers;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.util.accessibility.AccessibilityUtil;
import ro.dalvetec.db.nxd.explorer.DataSourceExplorer;
import ro.dalvetec.ecss.dita.mapeditor.DitaMapEditor;
import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.WorkspaceHelper;
import ro.dalvetec.exml.controllers.actions.ActionRegistry;
import ro.dalvetec.exml.controllers.find.resource.FindResourceAction;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.EditorUtil;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.ResultsView;
import ro.dalvetec.exml.editor.StatusUtil;
import ro.dalvetec.exml.editor.ThreadPool;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.status.StatusModelListener;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorEditorPage;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.exml.workspace.api.listeners.BatchOperationInfo;
import ro.dalvetec.exml.workspace.internal.batch.BatchOperationManager;
import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.exml.zip.ArchiveBrowserTree;
import ro.dalvetec.exml.zip.ArchiveManager;
import ro.dalvetec.find.FileIterators;
import ro.dalvetec.find.FindCanceledException;
import ro.dalvetec.find.FindDialog;
import ro.dalvetec.find.FindDialog.FindScope;
import ro.dalvetec.find.FindFileEntry;
import ro.dalvetec.find.FindFileFilter;
import ro.dalvetec.find.FindFileLocation;
import ro.dalvetec.find.FindIteratorFactory;
import ro.dalvetec.find.FindOperation;
import ro.dalvetec.find.FindOptions;
import ro.dalvetec.find.FindResult;
import ro.dalvetec.find.FindSyntaxException;
import ro.dalvetec.find.PathFindOperation;
import ro.dalvetec.find.editor.EditorFindTarget;
import ro.dalvetec.find.editor.FindContext;
import ro.dalvetec.find.editor.FindHistory;
import ro.dalvetec.find.editor.FindNavigator;
import ro.dalvetec.io.ProgressDialog;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.SearchWorkerThread;
import ro.dalvetec.ui.application.action.AppAction;
import ro.dalvetec.ui.application.action.StandardAction;
import ro.dalvetec.util.ResultUtil;

/**
 * Find/Replace manager. Manages find/replace functionality.
 * 
 */
public class FindReplaceManager extends ActionController implements FindReplaceListener {

  /**
   * Logger.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(FindReplaceManager.class.getName());
  
  /**
   * The action set for search actions.
   */
  private final FindActionSet findActionSet;

  /**
   * Find in files action.
   */
  private AppAction findInFilesAction;
  
  /**
   * Goto action.
   */
  private AppAction gotoAction;
  
  /** Find all action. */
  private AppAction findAllAction;
  /** Find all elements. */
  private AppAction findAllElementsAction;

  /**
   * Project manager;
   */
  private final ProjectManager projectManager;
  
  /**
   * MapEditorManager.
   */
  private final MapEditorManager mapEditorManager;
  
  /**
   * Archive Browser Manager.
   */
  private final ArchiveBrowser archiveBrowserManager;

  /**
   * The action used to find files and view them in a tree from Resource view
   */
  private final AppAction findViewAction;

  /**
   * The action used to open the find/replace dailog.
   */
  private final AppAction findDialogAction;

  /** The Data source explorer. */
  private DataSourceExplorer dataSourceExplorer;
  
  /**
   * Constructs a find replace manager.
   * 
   * @param editorManager     The editor manager.
   * @param projectManager    The project manager.
   * @param editorListener    The editor listener.
   * @param mapEditorManager  The map editor manager.
   * @param archiveBrowserManager
   * @param dataSourceExplorer
   * @param enterprise        {@code true} if enterprise.
   */
  public FindReplaceManager(
      DitaMapEditorManager editorManager, ProjectManager projectManager,
      EditorListener editorListener, 
      MapEditorManager mapEditorManager, ArchiveBrowser archiveBrowserManager, 
      DataSourceExplorer dataSourceExplorer,
      boolean enterprise) {
    super(editorManager, editorListener);
    this.projectManager = projectManager;
    this.mapEditorManager = mapEditorManager;
    this.archiveBrowserManager = archiveBrowserManager;
    this.dataSourceExplorer = dataSourceExplorer;
    
    //Set the editor manager into the instance
    FindContext.getInstance().setEditorManager(editorManager);

    findActionSet = new FindActionSet(editorManager);

    List<AppAction> findReplaceActions = new ArrayList<AppAction>();

    // Goto and the find in files action exist only in enterprise mode, so their getters return
    // null otherwise.
    if (enterprise) {
      findInFilesAction = new AppAction(
          resources,
          "Find_replace_in_files",
          Icons.getIcon("/images/SearchInPath24.png"),
          Icons.getIcon("/images/SearchInPath16.png"),
          "Find",
          true) {
        @Override
        protected void performAction(ActionEvent arg0) {
          ClipboardUtil.invokeLater(
              new Runnable() {

                @Override
                public void run() {
                  // Mode 37 is passed through to the find dialog as its open mode; the global
                  // scope lets every path scope be offered.
                  startSearch(37, null, FindScope.GLOBAL);
                }
              }
          );
        }
      };
      
      gotoAction = new StandardAction(
          "Find", 
          "Goto", 
          null, 
          true);

      findReplaceActions.add(gotoAction);
    }
    
    // Without an editor listener there is no find all action and its getter returns null.
    if (editorListener != null) {
      findAllAction = new StandardAction(
          "Find",
          "Find_all",
          null);
      findReplaceActions.add(findAllAction);
    }
    
    if (enterprise) {
      findAllElementsAction = new StandardAction(
          "Find",
          "Find_All_Elements",
          null,
          true
      );
      findReplaceActions.add(findAllElementsAction);
    }
    
    // With no project manager the resource action is built with a null project.
    findViewAction = new FindResourceAction(projectManager != null ? projectManager.getProject() : null);
    
    findDialogAction = new AppAction(resources, "Find_action", null, null, "Find", true) {
      
      @Override
      protected void performAction(ActionEvent e) {
        ClipboardUtil.invokeLater(() -> {
          ScenarioPropertySource findFilesModel = ScenarioPropertySource.create(editorManager, AccessibilityUtil.isJavaAccessBridgeEnabled());
          findFilesModel.load();
          findFilesModel.show(true);
        });
      }
    };

    // Only goto, find all and find all elements are handed to the controller; the dialog and view
    // actions are exposed through getters only.
    this.registerActions(findReplaceActions);
    
    // Registration happens after every action is built, so a null find in files action is
    // registered outside enterprise mode.
    ActionRegistry.register(getSearchAction());
    ActionRegistry.register(getFindReplaceInFilesAction());
    ActionRegistry.register(getFindViewAction());

    initialize();
  }
  
  /**
   * @return The find in files action.
   */
  public AppAction getFindInFilesAction() {
    return findActionSet.getFindInFilesAction();
  }

  /**
   * @return The find in next action.
   */
  public AppAction getFindNextAction() {
    return findActionSet.getFindNextAction();
  }

  /**
   * @return get the goto action.
   */
  public AppAction getGotoAction() {
    return gotoAction;
  }
  
  /**
   * @return The find replace in files action.
   */
  public AppAction getFindReplaceInFilesAction() {
    return findInFilesAction;
  }

  /**
   * @return The search action.
   */
  public AppAction getSearchAction() {
    return findActionSet.getSearchAction();
  }

  /**
   * @see FindReplaceListener#startSearch(int, String, FindScope)
   */
  @Override
  public void startSearch(int mode, String textToFind, FindScope scope) {
    runSearch(mode, textToFind, scope, null);
  }
  
  /**
   * @see FindReplaceListener#runSearch(int, String, FindScope, FindProgressListener)
   */
  @Override
  public void runSearch(int mode, String textToFind, FindScope scope, FindProgressListener listener) {
    // Update context
    updateSearchContext(mode, scope, textToFind);
    
    boolean previewChosen = false;
    
    final FindDialog findDialog = FindDialog.getInstance();
    int result;
    // The dialog is reshown until the user confirms; a replace all answered with Cancel or a
    // closed question dialog (-1) opens it again instead of running.
    while (true) {
      findDialog.setVisible(true);
      result = findDialog.getResult();

      if (result == FindDialog.FIND || result == FindDialog.REPLACE_ALL) {
        // Refresh editors in case replace operation performed on them.
        EditorUtil.refreshEditors(mapEditorManager, editorManager, true);
      }
      
      if (result == FindDialog.REPLACE_ALL) {
        int answer[] =
          ApplicationContext.getInstance().showComplexQuestionDialog(resources.getString("Replace_all"),
              resources.getString("Replace_all_in_files_warning"),
              new String[] { resources.getString("Preview") + "...",
                  resources.getString("Replace_all"),
                  resources.getString("Cancel") },
              new int[] { JOptionPane.YES_OPTION, JOptionPane.NO_OPTION, JOptionPane.CANCEL_OPTION },
              null,
              JOptionPane.YES_OPTION);
        
        // Yes is the Preview button and No is Replace all; both leave the loop, only Preview
        // routes through the preview run below.
        if (answer[0] != JOptionPane.CANCEL_OPTION && answer[0] != -1) {
          if (answer[0] == JOptionPane.YES_OPTION) {
            previewChosen = true;
          }
          break;
        }
      } else {
        break;
      }
    }
    
    // Collect all the find parameters
    FindParams findParams = new FindParams(findDialog);

     // This flag is set only when Preview was chosen for a replace all; the
     // preview path replaces the worker thread, so the two never both run.
     if (previewChosen) {
      FindInFilesPreview.replaceAllWithPreview(scope, listener, findParams, resultsManager, this);
    } else if (findDialog.getResult() == FindDialog.FIND || findDialog.getResult() == FindDialog.REPLACE_ALL) {
      // Continue the find in a thread to free the EDT.
      startSearchThread(scope, listener, findParams, null);
    }
  }

  /**
   * Starts a find/replace operation in a worker thread.
   * 
   * @param scope the default search scope.
   * @param findProgressListener optional find progress listener.
   * @param findParams find/replace parameters
   * @param filesToScan files to scan if they aren't defined by scope
   */
  public void startSearchThread(final FindDialog.FindScope scope, final FindProgressListener findProgressListener,
      final FindParams findParams, final List<URL> filesToScan) {
    Thread workerThread = new SearchWorkerThread("Search Worker", ThreadPool.getExecutor()) {

      @Override
      protected void execute() {
        runFindInFilesWorker(scope, findProgressListener, findParams, filesToScan);
      }
    };

    // Low priority and daemon so a long scan neither starves the EDT nor keeps the application
    // from exiting.
    workerThread.setPriority(Thread.MIN_PRIORITY);
    workerThread.setDaemon(true);
    workerThread.start();
  }
  
  /**
   * Update search context.
   * 
   * @param mode          Find mode.
   * @param contextscope  Context scope.
   * @param initialText   Initial search text.
   */
  private void updateSearchContext(int mode, FindScope contextscope, String initialText) {

    boolean hasOpenedEditors = mapEditorManager != null && mapEditorManager.getAllOpenedURLs().length > 0;
    
    boolean hasArchiveBrowser = archiveBrowserManager != null && archiveBrowserManager.getArchiveRootURL() != null;

    boolean hasFilesChecked = false;
    // The flag decides whether the selected files option is offered; each scope checks its own
    // kind of selection.
    switch (contextscope) {

    case DITA_MAPS_MANAGER:
      // Assumes the selected map editor is a DitaMapEditor whenever any map is opened; the cast
      // fails otherwise.
      hasFilesChecked = hasOpenedEditors && 
        ((DitaMapEditor) mapEditorManager.getSelectedEditor()).getCurrentDITAMapSelectedReferencedURLs(false, false).length > 0;
      break;
    case ARCHIVE_BROWSER:
      hasFilesChecked = hasArchiveBrowser && 
        ((ArchiveBrowserTree) archiveBrowserManager.getArchiveBrowserTree()).getSelectionCount() > 0; 
      break;
    case DATA_SOURCE_EXPLORER:
      // The search option stays enabled in this scope.
      hasFilesChecked = true;
      break;
    default:
      // With no project manager nothing counts as selected.
      Object[] selItems = projectManager != null ? projectManager.getProject().getSelectedItems() : null;
      hasFilesChecked = selItems != null && selItems.length > 0; 
      break;
    }

    EditorPageHost pageHost = getCurrentEditor();
    
    FindDialog.getInstance().put(contextscope,
        mode, pageHost != null, hasOpenedEditors, hasArchiveBrowser, hasFilesChecked);

    boolean textSet = false;
    // The last search text wins over the caller's initial text; only its first line is used
    // because the dialog field holds one line.
    String findText = FindHistory.getLastSearchText(editorManager);
    if (findText != null) {
      int ind = findText.indexOf('\n');
      if (ind != -1) {
        findText = findText.substring(0, ind); // First line only
      }

      // Set this text to the find dialog
      FindDialog.getInstance().setSearchText(findText);
      textSet = true;
    }

    if (!textSet && initialText != null) {
      FindDialog.getInstance().setSearchText(initialText);
    }
  }
  
  /**
   * Find text in the current editor.
   */
  @Override
  public void findInCurrentEditor() {
    EditorPageHost activeEditor = getCurrentEditor();
    if (activeEditor != null) {
      PageTextEditor textEditor = activeEditor.getTextPage();
      if (textEditor != null) {
        FindNavigator.navigateTo(new EditorFindTarget(
            textEditor.getEditor().getActiveComponent(), activeEditor.getSystemId(), true));
      }
    }
  }

  /**
   * @return The find all action.
   */
  public AppAction getFindAllAction() {
    return findAllAction;
  }

  /**
   * @return The find all elements action.
   */
  public AppAction getFindAllElementsAction() {
    return findAllElementsAction;
  }
  

  /**
   * @return The set of search actions.
   */
  public FindActionSet getFindActionSet(){
    return findActionSet;
  }

  /**
   * @return the find view action.
   */
  public AppAction getFindViewAction() {
    return findViewAction;
  }

  /**
   * @return the find dialog action.
   */
  public AppAction getFindDialogAction() {
    return findDialogAction;
  }

  /**
   * Find in files - from a given path.
   * 
   * @param isFind If true it's a find operation else a replace all one.
   * @param options Find options.
   * @param findValue Find value.
   * @param replaceValue Replace value.
   * @param fixWhiteSpaces Fix white spaces.
   * @param fixedWhiteSpaceChar The fixed whites pace char value.
   * @param replaceWhiteSpaceSelection The replace white space selection.
   * @param pathScope The path specified.
   * @param specifiedPath The specified path.
   * @param validPath Path classifier (globs).
   * @param recurse If subfolders should also be searched.
   * @param getReadOnlyFiles <code>false</code> to skip all read-only files in the specified location.
   * @param getHiddenFiles <code>false</code> to skip hidden files.
   * @param progressTracker the progress tracker.
   * @param fileFilter the file filter.
   * @param scope the FindScope that define the searched files
   * @param createModifiedFileBackup {@code true} to create the modified files backup.
   * @param filesToSearch Files to search
   * @return The find result, or null if nothing was searched.
   * @throws FindSyntaxException
   * @throws FindCanceledException 
   */
  FindResult performFindOrReplace(final boolean isFind, final FindOptions options, final String findValue,
      final String replaceValue, final boolean fixWhiteSpaces, final  String fixedWhiteSpaceChar, final String replaceWhiteSpaceSelection,
      final FindPathScope pathScope, final File specifiedPath, final String validPath,
      final boolean recurse, final boolean getReadOnlyFiles, final boolean getHiddenFiles
      , final ProgressTrackerInterface progressTracker,
      final FindFileFilter fileFilter, FindScope scope, final boolean createModifiedFileBackup, List<URL> filesToSearch) throws FindSyntaxException, FindCanceledException {
    FindResult result = null;

    // For replace all the batch start and finish notifications are paired through finally, so
    // listeners see the end even when the search throws or is canceled.
    try {
      if(!isFind){
        BatchOperationManager.getInstance().operationAboutToStart(new BatchOperationInfo(BatchOperationInfo.Type.REPLACE_ALL));
      }

      // An explicit file list overrides the path scope entirely.
      if(filesToSearch != null){
        //Do a search in the given file
        result = runFileSearch(isFind, options, findValue, replaceValue, fixWhiteSpaces, fixedWhiteSpaceChar, replaceWhiteSpaceSelection, validPath, fileFilter,
            FindIteratorFactory.fromUrls(filesToSearch.iterator()), createModifiedFileBackup);
      } else{
        switch (pathScope) {

          case SPECIFIED_PATH:
  
            //Search from a specified path to another
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug((isFind ? "Find" : "Replace") + " from SPECIFIED_PATH " + specifiedPath);
            }
            // A missing specified path leaves the result null, meaning nothing was searched.
            if (specifiedPath != null) {
              result = runPathSearch(isFind, options, findValue, replaceValue, fixWhiteSpaces, fixedWhiteSpaceChar, replaceWhiteSpaceSelection, 
                  validPath, recurse, getReadOnlyFiles, getHiddenFiles, fileFilter, specifiedPath, createModifiedFileBackup);
            }
            break;
  
          case PATH_OF_CURENT_FILE:
  
            // Search the path of current file.
            result = findInCurrentFileFolder(isFind, options, findValue, replaceValue, fixWhiteSpaces, fixedWhiteSpaceChar, replaceWhiteSpaceSelection,
                validPath, recurse, getReadOnlyFiles,
                getHiddenFiles, fileFilter, createModifiedFileBackup);
            
            break;
  
          case PROJECT_FILES:
  
            // Search from project files.
            Iterator<FindFileEntry> it = FileIterators.filter(
                FindIteratorFactory.fromUrls(projectManager.getProject().getProjectFiles(recurse, progressTracker)),
                getHiddenFiles, getReadOnlyFiles, true);
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug((isFind ? "Find" : "Replace") + " from PROJECT_FILES");
            }
            result = runFileSearch(isFind, options, findValue, replaceValue, fixWhiteSpaces, fixedWhiteSpaceChar, replaceWhiteSpaceSelection, 
                validPath, fileFilter, it, createModifiedFileBackup);
            
            break;
          case SELECTED_FILES:
            result = collectSelectedFiles(isFind, options, findValue, replaceValue, fixWhiteSpaces, fixedWhiteSpaceChar, replaceWhiteSpaceSelection, 
                validPath, recurse, getReadOnlyFiles, getHiddenFiles, progressTracker, fileFilter, scope, createModifiedFileBackup);
            
            break;
  
          case SCOPE_OF_CURRENT_DITA_MAP:
  
            // Search the current DITA map scope.
            if (mapEditorManager != null) {
              Collection<URL> scopedUrls = mapEditorManager.getCurrentMapScope(false);
              if (LOGGER.isDebugEnabled()) {
                LOGGER.debug((isFind ? "Find" : "Replace") + " from SCOPE_OF_CURRENT_DITA_MAP");
              }
              result = runFileSearch(isFind, options, findValue, replaceValue, fixWhiteSpaces, fixedWhiteSpaceChar, replaceWhiteSpaceSelection, 
                  validPath, fileFilter, FindIteratorFactory.fromUrls(scopedUrls.iterator()), createModifiedFileBackup);
            }
            break;
  
          case ALL_OPENED_FILES:
            // Search all opened files.
              List<URL> openedUrls = new ArrayList<URL>();
              if (mapEditorManager != null) {
                openedUrls.addAll(Arrays.asList(mapEditorManager.getAllOpenedURLs()));
              }
              if (editorManager != null) {
                openedUrls.addAll(Arrays.asList(editorManager.getAllOpenedURLs()));
              }
  
              if (!openedUrls.isEmpty()) {
                if (LOGGER.isDebugEnabled()) {
                  LOGGER.debug((isFind ? "Find" : "Replace") + " from ALL_OPENED_FILES");
                }
                result = runFileSearch(isFind, options, findValue, replaceValue, fixWhiteSpaces, fixedWhiteSpaceChar, replaceWhiteSpaceSelection, 
                    validPath, fileFilter, FindIteratorFactory.fromUrls(openedUrls.iterator()), createModifiedFileBackup);
              }
              break;
  
          case SCOPE_OF_ARCHIVE_BROWSER:
            // Search the scope of the archive browser.
            URL rootURL = archiveBrowserManager.getArchiveRootURL();
            if (rootURL != null) {
              File archiveRoot = URLUtil.getCanonicalFileFromFileUrl(rootURL);
              if (LOGGER.isDebugEnabled()) {
                LOGGER.debug((isFind ? "Find" : "Replace ") + " from SCOPE_OF_ARCHIVE_BROWSER, path : "+ URLUtil.filterPasswords(archiveRoot.getAbsolutePath()));
              }
              
              // Archive contents are always searched recursively and with hidden entries, ignoring
              // the dialog's choices.
              boolean recurceInVC = true;
              boolean getHiddenInVC = true;
  
              result = runPathSearch(isFind, options, findValue, replaceValue, fixWhiteSpaces, fixedWhiteSpaceChar, replaceWhiteSpaceSelection, 
                  validPath, recurceInVC,
                  getReadOnlyFiles, getHiddenInVC, fileFilter, archiveRoot, createModifiedFileBackup);
            }
  
            break;
          default:
            break;
        }
      }
    } finally {
      if(!isFind){
        BatchOperationManager.getInstance().operationFinished(new BatchOperationInfo(BatchOperationInfo.Type.REPLACE_ALL));
      }
    }

    return result;
  }
  
  private FindResult collectSelectedFiles(
      final boolean isFind, final FindOptions options, final String findValue,
      final String replaceValue, final boolean fixWhiteSpaces, final String fixedWhiteSpaceChar,
      final String replaceWhiteSpaceSelection,
      final String validPath, final boolean recurse,
      final boolean getReadOnlyFiles, final boolean getHiddenFiles,
      final ProgressTrackerInterface progressTracker, final FindFileFilter fileFilter,
      FindScope scope,
      final boolean createModifiedFileBackup)
      throws FindSyntaxException, FindCanceledException {
    //Search from selected files files
    Iterator<FindFileEntry> it = null;
    FindResult result = null;
    // Global scope uses the project selection, same as the project view.
    if (scope == FindScope.PROJECT_VIEW || scope == FindScope.GLOBAL) {
      it = FileIterators.filter(
          FindIteratorFactory.fromUrls(projectManager.getProject().getSelectedProjectFiles(recurse, progressTracker)),
          getHiddenFiles, getReadOnlyFiles, true);
    } else if (scope == FindScope.ARCHIVE_BROWSER) {
      de.schlichtherle.io.File[] files = archiveBrowserManager.getArchiveBrowserTree().getSelectedFiles(recurse);
      Iterator iterator = null;
      // Non-recursive selections are reduced so that a file whose parent folder is also selected
      // is searched once; e.g. selecting dir and dir/a.xml keeps only dir.
      if(recurse) {
        iterator = Arrays.asList(files).iterator();
      } else {
        List<File> removedSelectedFilesUnderFolder = new ArrayList<File>();
        for (File file : files) {
          boolean isPresent = true;
          for (Iterator<File> iteratorFictivaFile = removedSelectedFilesUnderFolder.iterator(); iteratorFictivaFile.hasNext();) {
            File archiveEntry = iteratorFictivaFile.next();
            if (archiveEntry.equals(file)) {
              isPresent = false;
              break;
            } else if(archiveEntry.equals(file.getParentFile())) {
              // I already have parent in the list so I need to skip this file
              isPresent = false;
              break;
            } else {
              // A newly seen folder evicts already-kept children of it, keeping the list free of
              // nested entries whichever order they arrive in.
              if(archiveEntry.getParentFile().equals(file)) {
                iteratorFictivaFile.remove();
              }
              
            }
          }
          if(isPresent) {
            removedSelectedFilesUnderFolder.add(file);
          }
        }
        iterator = removedSelectedFilesUnderFolder.iterator();
      }
      // Hidden files are always kept for archive entries.
      it = FileIterators.filter(FindIteratorFactory.fromFiles(iterator), true, getReadOnlyFiles, recurse);
    } else if (scope == FindScope.DATA_SOURCE_EXPLORER) {
      it = dataSourceExplorer.getSelectedFiles(recurse);
    } else if (scope == FindScope.DITA_MAPS_MANAGER) {
      // Other scopes leave the iterator null and the method returns null without searching.
      if (mapEditorManager != null) {
        it = FindIteratorFactory.fromUrls(Arrays.asList(((DitaMapEditor) mapEditorManager.getSelectedEditor()).getCurrentDITAMapSelectedReferencedURLs(recurse, false)).iterator());
      }
    }
    if(it != null) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug((isFind ? "Find" : "Replace") + " from SELECTED_FILES");
      }
      result = runFileSearch(isFind, options, findValue, replaceValue, fixWhiteSpaces, fixedWhiteSpaceChar, replaceWhiteSpaceSelection, validPath, fileFilter, it, createModifiedFileBackup);
    }
    return result;
  }

  /**
   * Search the current file folder.
   * 
   * @param isFind            Find of replace operation.
   * @param options           Find options.
   * @param findValue         Find value.
   * @param replaceValue      Replace value.
   * @param fixWhiteSpaces    Fix white spaces.
   * @param fixedWhiteSpaceChar   
   * @param replaceWhiteSpaceSelection
   * @param validPath         The appropriate path.
   * @param recurse           Recurse search.
   * @param getReadOnlyFiles  Get read only files.
   * @param getHiddenFiles    Get hidden files, always on for a file inside an archive.
   * @param fileFilter        The file filter.
   * @param createModifiedFileBackup {@code true} to create the modified files backup.
   * @return                  The find result.
   * 
   * @throws FindSyntaxException
   * @throws FindCanceledException 
   */
  private FindResult findInCurrentFileFolder(
      final boolean isFind, final FindOptions options,
      final String findValue, final String replaceValue, final boolean fixWhiteSpaces,
      final String fixedWhiteSpaceChar, final String replaceWhiteSpaceSelection,
      final String validPath, final boolean recurse, 
      final boolean getReadOnlyFiles , boolean getHiddenFiles
      , final FindFileFilter fileFilter, final boolean createModifiedFileBackup) throws FindSyntaxException, FindCanceledException {
    
    FindResult result = null;
    
    EditorPageHost activeEditor = getCurrentEditor();
    if (activeEditor != null) {
      URL url = activeEditor.getEditorLocation();
      
      File currentFile = null;
      try {
        // When the editor file lives inside an archive, hidden entries are included regardless of
        // the option; a failed archive lookup falls back to a plain file URL.
        currentFile = ArchiveManager.getInstance().archiveURLToFile(url);
        getHiddenFiles = true;
      } catch (IOException e) {
        if(LOGGER.isDebugEnabled()) {
          LOGGER.debug(e.getMessage(), e);
        }
      }
      
      if (currentFile == null) {
        currentFile = URLUtil.getCanonicalFileFromFileUrl(url);
      }
      if (currentFile != null) {
        // Searching starts at the folder holding the current file, not the file itself.
        File currentDir = currentFile.getParentFile();
        LOGGER.debug((isFind ? "Find" : "Replace") + " from PATH_OF_CURENT_FILE, path :" + "{} ", URLUtil.filterPasswords(currentDir.getAbsolutePath()));
        result = runPathSearch(isFind, options, findValue, replaceValue, fixWhiteSpaces, fixedWhiteSpaceChar, replaceWhiteSpaceSelection, 
            validPath, recurse, getReadOnlyFiles,
            getHiddenFiles, fileFilter, currentDir, createModifiedFileBackup);
      }
    }
    
    return result;
  }
  
  /**
   * General find/replace in a list of files.
   * 
   * @param isFind            Find operation or search.
   * @param options           Search options.
   * @param findValue         Find value.
   * @param replaceValue      Replace value.
   * @param fixWhiteSpaces    Fix white space characters.
   * @param fixedWhiteSpaceChar
   * @param replaceWhiteSpaceSelection
   * @param path              Search path.
   * @param fileFilter        File filter.
   * @param filesIterator     The list of files to do the search on.
   * @param createModifiedFileBackup {@code true} to create the modified files backup.
   * @return                  Find result.
   * 
   * @throws FindSyntaxException
   * @throws FindCanceledException 
   */
  private FindResult runFileSearch(final boolean isFind, final FindOptions options,
      final String findValue, final String replaceValue,final boolean fixWhiteSpaces,
      final String fixedWhiteSpaceChar,
      final String replaceWhiteSpaceSelection, final String path, final FindFileFilter fileFilter,
      final Iterator<FindFileEntry> filesIterator, final boolean createModifiedFileBackup) throws FindSyntaxException, FindCanceledException {
    FindOperation findOp = new FindOperation();
    FindResult result = null;
    
    if (isFind) {
      result = findOp.find(filesIterator, path, options, fileFilter, findValue, replaceWhiteSpaceSelection);
    } else {
      result = findOp.replace(filesIterator, path, options, findValue, replaceWhiteSpaceSelection, replaceValue, fileFilter, fixWhiteSpaces,
          fixedWhiteSpaceChar,
          createModifiedFileBackup);
    }
    
    return result;
  }
  

  
  /**
   * General find/replace in a file path.
   * 
   * @param isFind            Find operation or search.
   * @param options           Search options.
   * @param findValue         Find value.
   * @param replaceValue      Replace value.
   * @param fixWhiteSpaces    Fix white space characters.
   * @param fixedWhiteSpaceChar
   * @param replaceWhiteSpaceSelection
   * @param path              Search path.
   * @param recurce           Recursively search or not.
   * @param getReadOnlyFiles <code>false</code> to skip all read-only files in the specified location.
   * @param getHiddenFiles <code>false</code> to skip hidden files.
   * @param fileFilter        File filter.
   * @param rootFile          The folder to search in.
   * @param createModifiedFileBackup {@code true} to create the modified files backup.
   * @return                  Find result.
   * 
   * @throws FindSyntaxException
   * @throws FindCanceledException 
   */
  private FindResult runPathSearch(final boolean isFind, final FindOptions options,
      final String findValue, final String replaceValue,final boolean fixWhiteSpaces,
      final String fixedWhiteSpaceChar,
      final String replaceWhiteSpaceSelection, final String path, final boolean recurce, final boolean getReadOnlyFiles,
      final boolean getHiddenFiles, final FindFileFilter fileFilter, final File rootFile, final boolean createModifiedFileBackup) throws FindSyntaxException, FindCanceledException {
    PathFindOperation findOp = new PathFindOperation();
    FindResult result = null;
    
    if (isFind) {
      result = findOp.find(new FindFileLocation(rootFile),recurce, getReadOnlyFiles, getHiddenFiles, path, options, fileFilter, findValue, replaceWhiteSpaceSelection);
    } else {
      result = findOp.replace(new FindFileLocation(rootFile), recurce, getReadOnlyFiles, getHiddenFiles, path, options, findValue, replaceWhiteSpaceSelection, replaceValue,
          fileFilter, fixWhiteSpaces, fixedWhiteSpaceChar, createModifiedFileBackup);
    }
    
    return result;
  }
  
  /**
   * Run find in files worker.
   * 
   * @param scope search scope.
   * @param progressListener The progress listener.
   * @param findParams The find/replace parameters.
   * @param filesToScan Files to scan if they aren't defined by scope.
   */
  private void runFindInFilesWorker(final FindDialog.FindScope scope, final FindProgressListener progressListener,
      final FindParams findParams, final List<URL> filesToScan) {
    // Anything other than result 1 is treated as replace; a find reports through the status bar, a
    // replace shows a modal progress dialog.
    boolean isFind = findParams.getDialogResult() == 1;
    // One-element arrays let the anonymous runnables and the report share these values.
    final ProgressDialog progressDialog[] = new ProgressDialog[1];
    final StatusModelListener[] statusModelListener = new StatusModelListener[1];

    if (isFind) {
      if (ApplicationContext.getInstance() instanceof WorkspaceHelper) {
        // Reuse the existing status model listener.
        statusModelListener[0] = ((WorkspaceHelper) ApplicationContext.getInstance()).getStatusModelListener();
      }
    } else {
      progressDialog[0] = ProgressDialog.getInstance();
    }

    try {
      String findValue = findParams.getFindText();
      final boolean isRegex = findParams.isRegex();
      boolean isCaseSensitive = findParams.isCaseSensitive();

      StringBuilder findTextBuff = new StringBuilder(findValue);
      // Make sure the tab name will be short enough.
      if (findTextBuff.length() > 8) {
        findTextBuff.setLength(5);
        findTextBuff.append("...");
      }
      final String tabName = resources.getString("Find_in_files")
          + (isRegex ? " - " + findTextBuff : "");

      // Update the name of the results tab.
      ClipboardUtil.invokeAndWait(new Runnable() {

        @Override
        public void run() {

          if (resultsManager != null) {
            resultsManager.updateFindResults(tabName, null, ResultsView.FIND_IN_FILES_RESULTS);
            resultsManager.updateProblemsResults(resources.getString("Errors"), null, ProblemsView.GENERIC);
          }
        }
      });

      final boolean[] isCanceled = new boolean[1];
      SearchReport report = new SearchReport(progressDialog[0], statusModelListener[0], isCanceled, progressListener,
          resultsManager, tabName, isCaseSensitive);

      FindPathScope findPathScope = findParams.getPathScope();
      if(LOGGER.isDebugEnabled()) {
        LOGGER.debug("Path to use : " + findPathScope);
      }
      
      FindResult result = null;
      try {
        
        if (progressDialog[0] != null) {
          // Indeterminate progress.
          progressDialog[0].setProgressMode(-2);
          progressDialog[0].start(resources.getString("Processing") + " ...",
              resources.getString("Find_replace_in_files"),
              true, true, true, null,
              false);
        } else {
          StatusUtil.showStatus(
              statusModelListener[0],
              resources.getString("Find_replace_in_files"),
              isCanceled
              );
        }

        String fixedWhiteSpaceChar = findParams.getFixedWhiteSpaceChar();
        boolean fixWhiteSpaces = findParams.isFixWhiteSpaces();
        
        boolean recurse = findParams.isRecurse();
        
        boolean getReadOnlyFiles = findParams.isReadOnlyFilesIncluded();
        boolean getHiddenFiles = findParams.isHiddenFilesIncluded();
        
        String validPath = findParams.getValidPath();
        
        result = 
          performFindOrReplace(
              isFind, 
              findParams.getFindOptions(), // find options
              findValue, // find pattern
              findParams.getReplaceText(), // replace pattern
              fixWhiteSpaces,
              fixedWhiteSpaceChar,
              findParams.getReplaceWhiteSpaceSelection(),
              findPathScope, // where to search from
              findParams.getSpecifiedPath(), // specified path
              validPath, // valid path
              recurse, // subfolders yes/no
              getReadOnlyFiles, // read-only files yes/no
              getHiddenFiles, // hidden files yes/no
              progressDialog[0] != null ? progressDialog[0] : createProgressTracker(isCanceled),
              report, // file filter
              scope,
              false,
              filesToScan);

        // clear content for the result files of the report
        ResultUtil.clear(report.getResultFiles());
        
        // refresh references to the modified files
        // along all other opened Author editors
        for(URL urlReferencedContent : report.getModifiedUrls()) {
          // Each modified file updates references in every other Author editor; the editor showing
          // that file itself is skipped.
          EditorHandle[] editors = editorManager.getAllEditors();
          if(editors != null) {
            for (int i = 0; i < editors.length; i++) {
              EditorPageHost editorPageHost = editors[i].getPageHost(false);
              if("Author".equals(editorPageHost.getCurrentPageID())
                  && !Equaler.verifyEquals(urlReferencedContent, editorPageHost.getEditorLocation())){

                EditorPage currentPage = editorPageHost.getCurrentPage();
                if (currentPage instanceof AuthorEditorPage) {
                  ((AuthorEditorPage) currentPage).updateReferences(urlReferencedContent);
                }
              }
            }
          }
        }
        
        // finally, refresh the modified content references
        // for the current selected Author editor.
        final EditorPageHost selectedEditor = editorManager.getSelectedEditor();
        if (selectedEditor != null) {
          if ("Author".equals(selectedEditor.getCurrentPageID())) {
            ClipboardUtil.invokeAndWait(
                new Runnable() {
                  @Override
                  public void run() {
                    EditorPage ce =selectedEditor.getCurrentPage();
                    if (ce instanceof AuthorEditorPage) {
                      ((AuthorEditorPage) ce).refreshModifiedContentReferences();
                    }
                  }

                });
          }
          selectedEditor.checkForChange();
        }
        
      } finally {
        if (progressListener != null) {
          progressListener.findFinished();
        }
        
        if (resultsManager != null) {
          resultsManager.findInFilesEnded();
        }

        // Clear the status bar.
        StatusUtil.showStatus(statusModelListener[0], "", null);
        
        if (progressDialog[0] != null) {
          progressDialog[0].done();
        }
      }
      
      // Display an information window for a replace or for a find without results.
      if(result != null) {
        final FindResult e = result;
        final int d = e.getCount();
        // An info box appears after every replace, but after a find only when nothing matched.
        if (!isFind || d == 0) {
          // Display information about find all or about replace.
          ClipboardUtil.invokeLater(new Runnable() {

            @Override
            public void run() {
              ApplicationContext.getInstance().showInfoMessage(
                  isFind ? resources.getString("Find_all_results") : resources.getString("Replace_result"),
                  resources.getString("Scanned_files") + ": " + e.getScannedFiles()
                      + "\n"
                      + (isFind
                          ? resources.getString("Occurrences")
                              : resources.getString("Replacements")) + ": " + d,
                              null);
            }
          });
        }
      }
    }
    catch (FindCanceledException g1) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Find Canceled", g1);
      }
      
      // Clear the status bar.
      StatusUtil.showStatus(statusModelListener[0], "", null);
    }
    catch (final FindSyntaxException hb1) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug(hb1.getMessage(), hb1);
      }
      
      ClipboardUtil.invokeLater(new Runnable() {

        @Override
        public void run() {
          ErrorDisplay.showError(resources.getString("Malformed_expression") + ":\n" + hb1.getMessage(),
              JOptionPane.ERROR_MESSAGE);
        }
      });
    }
  }

  /**
   * Creates a progress tracker.
   * 
   * @param isCanceled Holds the cancel flag.
   * @return The progress tracker.
   */
  private static ProgressTrackerInterface createProgressTracker(final boolean[] isCanceled) {
    // Only cancellation is tracked; progress and completion events are ignored.
    return new ProgressTrackerInterface() {

      @Override
      public boolean isCanceled() {
        return isCanceled[0];
      }

      @Override
      public void done() {}

      @Override
      public void changeDetailsMessage(String arg0) {}

      @Override
      public void change(ProgressEvent arg0) {}
    };
  }
}
