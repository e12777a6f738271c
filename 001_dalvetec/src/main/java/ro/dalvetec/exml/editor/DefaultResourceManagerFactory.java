package ro.dalvetec.exml.editor;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.finders.WorkingSetPO;
import ro.dalvetec.exml.editor.xmleditor.search.FilteredSearchScope;
import ro.dalvetec.exml.editor.xmleditor.search.ResourceManager;
import ro.dalvetec.exml.editor.xmleditor.search.SearchScope;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.exml.resource.ResourceScope;
import ro.dalvetec.find.FileIterators;
import ro.dalvetec.find.FindFileEntry;
import ro.dalvetec.find.FindIteratorFactory;
import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * The resource managers of the application: the documents of a scope are the current file, the
 * files of the project (all, or those selected in the project view), the documents opened in
 * the editors, the documents of the current DITA map or the entries of working sets, with the
 * files of their folders, narrowed by the file name patterns of the scope.
 */
public class DefaultResourceManagerFactory implements ResourceManagerFactory {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DefaultResourceManagerFactory.class.getName());

  /**
   * The shared instance.
   */
  private static final DefaultResourceManagerFactory INSTANCE = new DefaultResourceManagerFactory();

  /**
   * Returns the instance.
   *
   * @return The shared factory.
   */
  public static ResourceManagerFactory getInstance() {
    return INSTANCE;
  }

  /**
   * @see ResourceManagerFactory#createResourceManager(SearchScope, String, EditorManager, boolean)
   */
  @Override
  public ResourceManager createResourceManager(SearchScope scope, String currentSystemId,
      EditorManager editorManager, boolean useEditorContent) {
    return (resourceScope, recursionLevel, includeHidden, progressTracker) -> {
      List<String> systemIds = new ArrayList<>();
      Iterator<FindFileEntry> files = FileIterators.filter(
          FindIteratorFactory.fromUrls(collectUrls((ResourceScope) resourceScope, scope, currentSystemId,
              editorManager, (ProgressTrackerInterface) progressTracker).iterator()),
          includeHidden, true, recursionLevel > 0);
      while (files.hasNext()) {
        String systemId = files.next().getSystemID();
        if (accept(systemId, scope)) {
          systemIds.add(systemId);
        }
      }
      return resources(systemIds, useEditorContent);
    };
  }

  /**
   * @return The URLs of the files and folders of a scope.
   */
  private static Set<URL> collectUrls(ResourceScope resourceScope, SearchScope scope,
      String currentSystemId, EditorManager editorManager, ProgressTrackerInterface progressTracker) {
    Set<URL> urls = new LinkedHashSet<>();
    ProjectManager projectManager = editorManager instanceof DitaMapEditorManager
        ? ((DitaMapEditorManager) editorManager).getProjectManager() : null;
    if (resourceScope == null) {
      return urls;
    }
    switch (resourceScope) {
      case CURRENT_FILE:
        addUrl(urls, currentSystemId);
        break;
      case PROJECT:
        if (projectManager != null && projectManager.getProjectView() != null) {
          projectManager.getProjectView().collectAllUrls(progressTracker).forEachRemaining(urls::add);
        }
        break;
      case PROJECT_SELECTION:
        if (projectManager != null && projectManager.getProjectView() != null) {
          projectManager.getProjectView().collectSelectedUrls(true, progressTracker).forEachRemaining(urls::add);
        }
        break;
      case OPENED_FILES:
        if (editorManager != null && editorManager.getAllOpenedURLs() != null) {
          urls.addAll(Arrays.asList(editorManager.getAllOpenedURLs()));
        }
        break;
      case CURRENT_DITA_MAP:
      case CURRENT_DITA_MAP_REFERENCED_RESOURCES:
        if (editorManager instanceof MapEditorManager) {
          urls.addAll(((MapEditorManager) editorManager).getCurrentMapScope(false));
        }
        break;
      case WORKING_SETS:
        List<WorkingSetPO> workingSets = scope instanceof FilteredSearchScope
            ? ((FilteredSearchScope) scope).getWorkingSets() : null;
        if (workingSets != null) {
          String projectId = projectManager != null && projectManager.getProjectURL() != null
              ? projectManager.getProjectURL().toExternalForm() : null;
          for (WorkingSetPO workingSet : workingSets) {
            for (String entry : workingSet.getExpandedEntries(projectId)) {
              addUrl(urls, entry);
            }
          }
        }
        break;
      default:
        // The opened archive is browsed by the archive browser, not listed here.
    }
    return urls;
  }

  /**
   * Adds the URL of a system ID.
   */
  private static void addUrl(Set<URL> urls, String systemId) {
    if (systemId != null) {
      try {
        urls.add(new URL(systemId));
      } catch (MalformedURLException e) {
        logger.debug(e.getMessage(), e);
      }
    }
  }

  /**
   * @param systemId A file of the scope.
   * @param scope The scope.
   * @return <code>true</code> if its name matches the patterns of the scope and its type is one
   *         the scope keeps.
   */
  static boolean accept(String systemId, SearchScope scope) {
    if (!(scope instanceof FilteredSearchScope)) {
      return true;
    }
    FilteredSearchScope filtered = (FilteredSearchScope) scope;
    String mimeType = MimeTypeUtil.getMimeType(systemId);
    if (filtered.isOnlyXMLFiles() && (mimeType == null || !MimeTypeUtil.isXmlMimeType(mimeType))) {
      return false;
    }
    if (!filtered.isIncludeArchiveFiles() && MimeTypeUtil.isArchive(systemId)) {
      return false;
    }
    String patterns = filtered.getFilterPattern();
    if (patterns == null || patterns.trim().isEmpty()) {
      return true;
    }
    String path = systemId;
    int end = path.indexOf('?');
    path = end >= 0 ? path.substring(0, end) : path;
    String name = path.substring(path.lastIndexOf('/') + 1);
    for (String pattern : patterns.split("[,;]")) {
      pattern = pattern.trim();
      if (!pattern.isEmpty()) {
        PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + pattern);
        if (matcher.matches(Paths.get(name))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * @return The documents of system IDs, read as they are iterated; those that cannot be read are
   *         skipped.
   */
  private static Iterator<DocumentResource> resources(List<String> systemIds, boolean useEditorContent) {
    Iterator<String> ids = systemIds.iterator();
    return new Iterator<DocumentResource>() {
      /** The next document, <code>null</code> when not read yet. */
      private DocumentResource next;

      @Override
      public boolean hasNext() {
        while (next == null && ids.hasNext()) {
          String systemId = ids.next();
          try {
            next = ApplicationContext.getInstance().getDocumentResourceFactory()
                .createResource(systemId, null, false, false, false, useEditorContent);
          } catch (IOException e) {
            logger.warn("Cannot read " + systemId + ": " + e.getMessage(), e);
          }
        }
        return next != null;
      }

      @Override
      public DocumentResource next() {
        if (!hasNext()) {
          throw new NoSuchElementException();
        }
        DocumentResource result = next;
        next = null;
        return result;
      }
    };
  }
}
