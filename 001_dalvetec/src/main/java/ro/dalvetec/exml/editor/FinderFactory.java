package ro.dalvetec.exml.editor;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.execution.StoppedByUserException;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.ReferenceSearch;
import ro.dalvetec.exml.editor.finders.FinderOptions;
import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.exml.editor.finders.IdReferenceSearch;
import ro.dalvetec.exml.editor.finders.SASearchReferencesScopePO;
import ro.dalvetec.exml.editor.finders.SearchOptions;
import ro.dalvetec.exml.editor.finders.WorkingSetExpander;
import ro.dalvetec.exml.editor.finders.WorkingSetPO;
import ro.dalvetec.exml.editor.finders.WorkingSetSearchScope;
import ro.dalvetec.exml.modules.graph.DefaultGraphBuilder;
import ro.dalvetec.exml.modules.graph.ModuleNode;

/**
 * The finder factory: makes the searches of the documents of a scope (the current file, the
 * files of the project folder, or the documents opened in the editors), asking the user for the
 * scope when none was chosen before.
 */
public class FinderFactory {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(FinderFactory.class.getName());

  /**
   * The shared instance.
   */
  private static FinderFactory instance;

  /**
   * The scope chosen last, <code>null</code> before any.
   */
  private FinderSettings.ScopeType previousScope;

  /**
   * Returns the shared instance.
   *
   * @return The instance.
   */
  public static FinderFactory getInstance() {
    if (instance == null) {
      instance = new FinderFactory();
    }
    return instance;
  }

  /**
   * Makes the search of the documents of a scope.
   *
   * @param scope The scope: {@link FinderSettings.ScopeType#SCOPE_PREVIOUS} for the one chosen
   *          last, {@link FinderSettings.ScopeType#SCOPE_UNDEFINED} to ask the user.
   * @param systemId The document the search starts from.
   * @param projectFile The project file, may be <code>null</code>.
   * @param options The options of the search.
   * @param scanMode What the search is used for.
   * @return The search, <code>null</code> when the user chose no scope.
   */
  public ReferenceSearch createFinder(FinderSettings.ScopeType scope, String systemId,
      URL projectFile, FinderOptions options, FinderSettings.ScanMode scanMode) {
    return createFinder(scope, systemId, projectFile, options, scanMode, true);
  }

  /**
   * Creates the search of the references of a component, over a scope that is not asked: the one
   * chosen last for {@link FinderSettings.ScopeType#SCOPE_PREVIOUS}, else the current file. The
   * scope chosen last stays as it is.
   *
   * @param scope The scope.
   * @param systemId The document the search starts from.
   * @param projectFile The project file, may be <code>null</code>.
   * @param scanMode What the search is used for.
   * @return The search.
   */
  ReferenceSearch createFinderWithoutAsking(FinderSettings.ScopeType scope, String systemId,
      URL projectFile, FinderSettings.ScanMode scanMode) {
    FinderSettings.ScopeType chosen = scope == FinderSettings.ScopeType.SCOPE_PREVIOUS
        ? previousScope : scope;
    if (chosen == null || chosen == FinderSettings.ScopeType.SCOPE_UNDEFINED) {
      chosen = FinderSettings.ScopeType.SCOPE_CURRENT_FILE;
    }
    return createFinder(chosen, systemId, projectFile, null, scanMode, false);
  }

  /**
   * Creates the search of the references of a component.
   *
   * @param scope The scope: {@link FinderSettings.ScopeType#SCOPE_PREVIOUS} for the one chosen
   *          last, {@link FinderSettings.ScopeType#SCOPE_UNDEFINED} to ask the user.
   * @param systemId The document the search starts from.
   * @param projectFile The project file, may be <code>null</code>.
   * @param options The options of the search.
   * @param scanMode What the search is used for.
   * @param rememberScope <code>true</code> to keep the scope as the one chosen last.
   * @return The search, <code>null</code> when the user chose no scope.
   */
  private ReferenceSearch createFinder(FinderSettings.ScopeType scope, String systemId,
      URL projectFile, FinderOptions options, FinderSettings.ScanMode scanMode, boolean rememberScope) {
    FinderSettings.ScopeType chosen = scope == FinderSettings.ScopeType.SCOPE_PREVIOUS
        ? previousScope : scope;
    if (chosen == null || chosen == FinderSettings.ScopeType.SCOPE_UNDEFINED) {
      chosen = SearchScopeChooser.getInstance().chooseScope(FinderSettings.ScopeType.SCOPE_UNDEFINED,
          "Search_scope", toURL(systemId),
          options instanceof SearchOptions ? (SearchOptions) options : SearchOptions.getDefault(),
          scanMode);
      if (chosen == null) {
        return null;
      }
    }
    if (rememberScope) {
      previousScope = chosen;
    }
    SASearchReferencesScopePO scopeOptions = new SASearchReferencesScopePO(chosen.getValue(), new String[0]);
    scopeOptions.setAnonymousWorkingSetEntries(collectDocuments(chosen, systemId, projectFile,
        scanMode == FinderSettings.ScanMode.USED_FROM_DECLARATIONS));
    return new IdReferenceSearch(new String[0],
        ApplicationContext.getInstance().getDocumentResourceFactory(), scopeOptions, true, systemId);
  }

  /**
   * @param withReferred <code>true</code> to add the documents the current one refers to (the
   *          schemas it includes or imports, the stylesheets it includes...), where the
   *          declarations of its components are, open or not.
   * @return The system IDs of the documents of a scope: the current file, the files under the
   *         folder of the project file, the files of the selected working sets, or the documents
   *         opened in the editors.
   */
  private static String[] collectDocuments(FinderSettings.ScopeType scope, String systemId,
      URL projectFile, boolean withReferred) {
    Set<String> documents = new LinkedHashSet<>();
    if (scope == FinderSettings.ScopeType.SCOPE_PROJECT && projectFile != null
        && "file".equals(projectFile.getProtocol())) {
      File folder = new File(projectFile.getPath()).getParentFile();
      List<File> files = new ArrayList<>();
      listFiles(folder, files);
      for (File file : files) {
        try {
          documents.add(file.toURI().toURL().toExternalForm());
        } catch (MalformedURLException e) {
          // Not a document of the project.
        }
      }
    } else if (scope == FinderSettings.ScopeType.SCOPE_WORKING_SET) {
      // The files of the working sets selected in the scope (their folders expanded).
      WorkingSetSearchScope sets = SearchScopeChooser.getInstance().getWorkingSetScope();
      List<String> selected = sets.getScope() != null && sets.getScope().getSelectedWorkingSetNames() != null
          ? Arrays.asList(sets.getScope().getSelectedWorkingSetNames()) : new ArrayList<>();
      for (WorkingSetPO set : sets.getWorkingSets()) {
        if (selected.contains(set.getName())) {
          documents.addAll(WorkingSetExpander.expandEntries(set.getEntries(), null, true));
        }
      }
    } else if (scope != FinderSettings.ScopeType.SCOPE_CURRENT_FILE
        && ApplicationContext.getInstance().getEditorManager() != null) {
      URL[] opened = ApplicationContext.getInstance().getEditorManager().getAllOpenedURLs();
      if (opened != null) {
        for (URL url : opened) {
          documents.add(url.toExternalForm());
        }
      }
    }
    if (systemId != null) {
      documents.add(systemId);
      if (withReferred) {
        try {
          for (ModuleNode module : new DefaultGraphBuilder(true).buildGraph(
              Collections.singletonList(systemId), null, true, false).getAllModules()) {
            documents.add(module.getSystemId());
          }
        } catch (StoppedByUserException e) {
          logger.debug(e.getMessage(), e);
        }
      }
    }
    return documents.toArray(new String[0]);
  }

  /**
   * Adds the files under a folder.
   */
  private static void listFiles(File folder, List<File> files) {
    File[] children = folder != null ? folder.listFiles() : null;
    if (children != null) {
      for (File child : children) {
        if (child.isDirectory()) {
          listFiles(child, files);
        } else {
          files.add(child);
        }
      }
    }
  }

  /**
   * @return The URL of a system ID, <code>null</code> if it is none.
   */
  private static URL toURL(String systemId) {
    try {
      return systemId != null ? new URL(systemId) : null;
    } catch (MalformedURLException e) {
      return null;
    }
  }
}
