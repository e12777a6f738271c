package ro.dalvetec.exml.editor.workingsets.chooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.finders.WorkingSetPO;
import ro.dalvetec.exml.editor.finders.WorkingSetPanel;
import ro.dalvetec.exml.editor.finders.XPathWorkingSetPO;
import ro.dalvetec.exml.editor.projecteditingstate.ProjectEditingStateManager;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.ui.application.OkCancelDialog;

/**
 * Lets the user choose working sets of the current project: the working sets are listed, those
 * chosen before are selected, and the user may add or remove working sets. The working sets of
 * the project are stored again when the dialog is closed with OK.
 */
public class WorkingSetsChooser extends OkCancelDialog {

  /**
   * The shared instance.
   */
  private static WorkingSetsChooser instance;

  /**
   * The working sets.
   */
  private final WorkingSetPanel workingSetPanel = new WorkingSetPanel(XPathWorkingSetPO::new);

  /**
   * Creates the dialog.
   */
  private WorkingSetsChooser() {
    super(true, OK | CANCEL);
    setTitle(messages.getString("Working_sets"), "Working_sets");
    getContentPane().add(workingSetPanel, BorderLayout.CENTER);
    workingSetPanel.setPreferredSize(new Dimension(350, 250));
    pack();
  }

  /**
   * @return The shared dialog.
   */
  public static WorkingSetsChooser getInstance() {
    if (instance == null) {
      instance = new WorkingSetsChooser();
    }
    return instance;
  }

  /**
   * Shows the working sets of the current project and lets the user choose some.
   *
   * @param selectedWorkingSets The names of the working sets chosen before, may be
   *          <code>null</code>.
   * @return The names of the chosen working sets, <code>null</code> if the user cancelled.
   */
  public String[] chooseWorkingSets(String[] selectedWorkingSets) {
    URL projectURL = getProjectURL();
    ProjectEditingStateManager stateManager = ProjectEditingStateManager.getInstance();
    WorkingSetPO[] workingSets = projectURL != null ? stateManager.getWorkingSets2(projectURL) : null;
    workingSetPanel.loadWorkingSets(workingSets != null ? Arrays.asList(workingSets) : List.of(),
        selectedWorkingSets != null ? selectedWorkingSets : new String[0]);
    setLocationRelativeTo(getOwner());
    setVisible(true);
    if (getResult() != OK) {
      return null;
    }
    if (projectURL != null) {
      stateManager.setWorkingSets(projectURL,
          workingSetPanel.getAllWorkingSets().toArray(new WorkingSetPO[0]));
    }
    return workingSetPanel.getSelectedWorkingSetNames();
  }

  /**
   * @return The URL of the current project, <code>null</code> when there is none.
   */
  private static URL getProjectURL() {
    EditorManager editorManager = ApplicationContext.getInstance().getEditorManager();
    ProjectManager projectManager = editorManager instanceof DitaMapEditorManager
        ? ((DitaMapEditorManager) editorManager).getProjectManager() : null;
    return projectManager != null ? projectManager.getProjectURL() : null;
  }
}
