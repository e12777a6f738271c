package ro.dalvetec.util;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.ecss.dita.mapeditor.MapEditorPageHost;
import ro.dalvetec.ecss.dita.mapeditor.MapPage;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorEditorPage;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * Updates editors DOMS.
 */
public class EditorRefresher {
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(EditorRefresher.class);

  /**
   * No instantiation.
   */
  private EditorRefresher() {
  }
  
  /**
   * Refreshes the editors for the given URLs.
   * @param urls Resources to refresh.
   */
  public static void openUrls(final List<URL> urls) {
    // A null or empty list does nothing.
    if(urls != null && !urls.isEmpty()) {
      
      // Calculate resource keys
      final LinkedHashSet<String> listUrls = new LinkedHashSet<>();
      // The LinkedHashSet drops duplicate external forms and keeps the first-seen order.
      for (int i = 0; i < urls.size(); i++) {
        listUrls.add(urls.get(i).toExternalForm());
      }
      

      // With forceNoWarn false, each reloaded editor's watcher is put back to its state before the
      // reload.
      refreshEditors(new ArrayList<>(listUrls), false);
    }
  }
  
  /**
   * Reloads the editors of the given URLs and updates the references in the other editors.
   * <p>
   * <strong>Important:</strong>The {@code urlList} UI changes are done on the EDT. 
   * </p>
   * @param urlList List of urls of edited files that are open in editor.
   * @param forceNoWarn <code>true</code> to not ask the user and reload the editors.
   */
  public static void refreshEditors(final List<String> urlList, final boolean forceNoWarn) {
    
    // This is built from urlList only for main editors that are not in the list. The map-editor
    // loop below reuses it if it is already set.
    List<URL> urlsToLoad = null;
    
    // Update the resources in the Text and Author edited pages
    DitaMapEditorManager editorManager = (DitaMapEditorManager) ApplicationContext.getInstance().getEditorManager();
    if (editorManager != null) {
      final EditorHandle[] allEditors = editorManager.getAllEditors();
      if (allEditors != null && allEditors.length > 0) {

        for (final EditorHandle openEditorObj : allEditors) {
          if (openEditorObj.isLoaded()) {
            // Matching compares exact external-form strings, so the same resource spelled
            // differently is not reloaded.
            if (urlList.contains(openEditorObj.getLocation().toExternalForm())) {
              // This is an updated editor, reload it
              // Reload editor content
              final EditorPageHost pageHost = openEditorObj.getPageHost(false);
              
              ClipboardUtil.runOnEDT(new Runnable(){
                @Override
                public void run() {
                  try {
                    // Watching is off during the reload and restored in finally. With forceNoWarn it
                    // is switched on afterwards even if it was off before.
                    boolean wasWatching = pageHost.getFileChangeWatcher().isWatching();
                    pageHost.getFileChangeWatcher().setWatching(false);
                    try {
                      pageHost.reload(pageHost.getEditorLocation(), true, false);
                    } finally {
                      pageHost.getFileChangeWatcher().setWatching(forceNoWarn || wasWatching);
                    }
                  } catch(IOException ex) {
                    LOG.error(ex.getMessage(), ex);
                  }
                }
              });
            } else {
              // The reference was modified in an internal link
              // Update the editor page
              final EditorPageHost pageHost = openEditorObj.getPageHost(false);
              // This list is rebuilt for every non-matching main editor.
              urlsToLoad = new ArrayList<>();
              urlsToLoad.addAll(toURLs(urlList));
              
              List<URL> urlsAsList = (List)urlsToLoad;
              for (final URL url : urlsAsList) {
                // References are updated only in editors currently showing the Author page, and
                // never for the URL of the editor's own file.
                if("Author".equals(pageHost.getCurrentPageID()) 
                    &&  !Equaler.verifyEquals(url, pageHost.getEditorLocation())) {
                  ClipboardUtil.runOnEDT(new Runnable() {
                    @Override
                    public void run() {
                      // The current page is read when the task runs on the EDT, not when it is
                      // queued.
                      AuthorEditorPage currentPage = (AuthorEditorPage) pageHost.getCurrentPage();
                      currentPage.updateReferences(url);
                    } 
                  });
                }
              }
            }
          }
        }
      }

      // Refresh resources in the Author page.
      final EditorHandle currentEditor = editorManager.getCurrentEditor();
      // The current Author editor has its references refreshed whether or not its URL is in
      // urlList.
      if (currentEditor != null && currentEditor.isLoaded()) {
        final EditorPage currentPage = currentEditor.getPageHost(false).getCurrentPage();
        if (currentPage instanceof ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorEditorPage) {
          ClipboardUtil.runOnEDT(new Runnable() {
            @Override
            public void run() {
              ((ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorEditorPage)currentPage).refreshModifiedContentReferences(); 
            }
          });
        }
      }
    }

    // Refresh workspace
    final ProjectEditingSession currentProject = ((SAIDEAccess) ApplicationContext.getInstance()).getWorkspaceController();
    // This is reached even when there is no main editor manager. The application context must be a
    // SAIDEAccess here, or the cast above fails.
    if (currentProject != null) {
      // Check if the workspace is initialized
      MapEditorManager mapManager = currentProject.getMapEditorManager();
      if (mapManager != null) {
        EditorHandle[] allOpenEditors = mapManager.getAllEditors();
        if ((allOpenEditors) != null && allOpenEditors.length > 0) {
          // Update the map editors
          for (final EditorHandle editor : allOpenEditors) {
            if (editor.isLoaded()) {
              final EditorPageHost pageHost = editor.getPageHost(false);
              if (urlList.contains(pageHost.getEditorLocation().toExternalForm())) {
                // Reload editor content
                ClipboardUtil.runOnEDT(new Runnable() {
                  @Override
                  public void run() {
                    try {
                      boolean wasWatching = pageHost.getFileChangeWatcher().isWatching();
                      pageHost.getFileChangeWatcher().setWatching(false);
                      try {
                        pageHost.reload(pageHost.getEditorLocation(), true);
                      } finally {
                        pageHost.getFileChangeWatcher().setWatching(forceNoWarn || wasWatching);
                      }
                    } catch (IOException e1) {
                      LOG.error(e1.getMessage(), e1);
                    }
                  }
                });
              } else {
                // The reference was modified in an internal link
                // Update the editor page
                final MapPage ditaEditorPage = ((MapEditorPageHost)pageHost).getDITAEditorPage();
                // Preprocess the refresh once
                if (urlsToLoad == null) {
                  urlsToLoad = new ArrayList<>();
                  urlsToLoad.addAll(toURLs(urlList));
                }
                
                // Copy that because the original list could change 
                final ArrayList<URL> urlsCopy = new ArrayList<URL>(urlsToLoad);
                // Each queued task gets its own snapshot, so later additions to urlsToLoad do not
                // reach tasks already queued.
                ClipboardUtil.runOnEDT(() -> { ditaEditorPage.pin(urlsCopy); });
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Converts string references to absolute URL references.
   * 
   * @param urlList List of references.
   * @return The list of references.
   */
  private static List<URL> toURLs(List<String> urlList) {
    // Strings that are not absolute URLs are dropped, with a log entry only at debug level.
    List<URL> urlsToRefresh = new ArrayList<>();
    for (String relPath : urlList) {
      try {
        URL url = new URL(relPath);
        urlsToRefresh.add(url);
      } catch (MalformedURLException e) {
        if(LOG.isDebugEnabled()) {
          LOG.debug(e.getMessage(), e);
        }
      }
    }
    return urlsToRefresh;
  }
  
  /**
   * If the file is open in an edit tab do not refresh it 
   * when it's content is modified.
   * 
   * @param closedEditors URLs list of closed editors.
   */
  public static void stopWatchingEditors(final List<String> closedEditors) {
    // In the main workspace
    final DitaMapEditorManager editorManager = (DitaMapEditorManager) ApplicationContext.getInstance().getEditorManager();
    // This only switches watching off. In this class, only a later refreshEditors reload with
    // forceNoWarn turns it back on.
    if (editorManager != null) {
      forEachMatchingEditor(
          editorManager.getAllEditors(), 
          new Predicate<EditorHandle>() {
            
            @Override
            public boolean test(EditorHandle t) {
              return t.isLoaded() 
                  && closedEditors.contains(t.getLocation().toExternalForm());
            }
          });
    }
    
    ProjectEditingSession openProject = ((SAIDEAccess) ApplicationContext.getInstance()).getWorkspaceController();
    if (openProject != null) {
      // Check if the workspace is initialized
      final MapEditorManager mapEditorManager = openProject.getMapEditorManager();
      if (mapEditorManager != null) {
        forEachMatchingEditor(
            mapEditorManager.getAllEditors(), 
            new Predicate<EditorHandle>() {
              
              @Override
              public boolean test(EditorHandle t) {
                return t.isLoaded() 
                    && closedEditors.contains(t.getLocation().toExternalForm());
              }
            });
      }
    }
  }

  /**
   * For each editor matching the predicate, stops the watch for modifications that require reloading.
   * 
   * @param allEditors All editors.
   * @param editorPredicate The editor predicate.
   */
  private static void forEachMatchingEditor(final EditorHandle[] allEditors, Predicate<EditorHandle> editorPredicate) {
    // A null or empty array is a no-op.
    if (allEditors != null && allEditors.length > 0) {
      for (EditorHandle editor : allEditors) {
        if (editorPredicate.test(editor)) {
          // Stop reacting to changed content
          editor.getPageHost(false).getFileChangeWatcher().setWatching(false);
        }
      }
    }
  }
}
