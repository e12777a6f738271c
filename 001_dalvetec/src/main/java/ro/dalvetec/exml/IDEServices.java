package ro.dalvetec.exml;

import java.net.URL;
import java.util.List;

import ro.dalvetec.db.ResultsModel;
import ro.dalvetec.diff.ui.DiffFilePresenter;
import ro.dalvetec.ecss.dita.mapeditor.MapContextResolver;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.DitaMapSelectionInteractor;
import ro.dalvetec.exml.project.ProjectDropHandler;
import ro.dalvetec.exml.project.ProjectEditingSession;

/**
 * The services of the editor's workspace: the project, the DITA maps manager, the views of the
 * main window and saving all editors.
 */
public interface IDEServices {

  /**
   * Shows a results table.
   *
   * @param id The results id.
   * @param model The results.
   */
  void updateResults(String id, ResultsModel model);

  /**
   * @return Shows the differences between files, or <code>null</code>.
   */
  DiffFilePresenter getDiffFilePresenter();

  /**
   * @return The session of the open project, or <code>null</code>.
   */
  ProjectEditingSession getWorkspaceController();

  /**
   * @return The selection of the DITA maps manager, or <code>null</code>.
   */
  DitaMapSelectionInteractor getDITAMapSelectionInterractor();

  /**
   * @return Resolves the context of the DITA maps manager, or <code>null</code>.
   */
  MapContextResolver getDITAMapContextResolver();

  /**
   * Refreshes the project view after files were added or removed.
   *
   * @param projectDropHandler The files added and removed.
   */
  void refreshFilesInProject(ProjectDropHandler projectDropHandler);

  /**
   * Refreshes the resources of the DITA maps manager.
   *
   * @param systemIDs The system ids of the changed resources.
   */
  void refreshDMMResourcesWithSysIDs(List<String> systemIDs);

  /**
   * Saves all modified editors, after asking the user.
   *
   * @return <code>true</code> when the work that needs the saved files may proceed.
   */
  boolean saveAllEditors();

  /**
   * Shows the details of the last validation problem.
   */
  void showMoreDetailsAboutValidation();

  /**
   * @return The key of the active view, or <code>null</code> when an editor is active.
   */
  String getActiveFrameTag();

  /**
   * @return The URL of the open project, or <code>null</code>.
   */
  URL getProjectURL();
}
