package ro.dalvetec.exml.controllers.findresource.dialog;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

import ro.dalvetec.exml.controllers.search.findresource.FindResourcePanel;
import ro.dalvetec.exml.controllers.search.findresource.ResourceSelection;
import ro.dalvetec.exml.controllers.search.findresource.ResourceSelectionListener;
import ro.dalvetec.exml.controllers.search.findresource.SelectedResource;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.ui.application.BaseDialog;

/**
 * The dialog where the user chooses resources of the project: the Find Resource panel searches
 * the project's index (file names and paths, content or reviews) for the text typed; OK, a double
 * click or Enter chooses the selected resources.
 */
public class ResourceChooserDialog extends BaseDialog implements ResourceSelectionListener {

  /** The dialog, once created. */
  private static ResourceChooserDialog instance;

  /** The mode: the key of the title, null for the default one. */
  private String mode;

  /** The panel that searches the resources. */
  private final FindResourcePanel findPanel = new FindResourcePanel(false);

  /** The resources the panel chose (double click, Enter), <code>null</code> for none yet. */
  private ResourceSelection chosen;

  /**
   * @return The dialog.
   */
  public static synchronized ResourceChooserDialog getInstance() {
    if (instance == null) {
      instance = new ResourceChooserDialog();
    }
    return instance;
  }

  /**
   * Constructor.
   */
  private ResourceChooserDialog() {
    super(true, OK | CANCEL);
    getContentPane().add(findPanel, BorderLayout.CENTER);
    pack();
  }

  /**
   * @param text The mode: the key of the title, null for the default one.
   */
  public void setMode(String text) {
    this.mode = text;
  }

  /**
   * Searches the resources of the project and waits for the user to choose.
   *
   * @param workspaceController The editing session whose project is searched.
   * @param multipleSelection <code>true</code> to let the user choose several resources.
   * @return The resources chosen, <code>null</code> when the user canceled or there is no project.
   */
  public ResourceChooserResult showDialog(ProjectEditingSession workspaceController, boolean multipleSelection) {
    if (workspaceController == null || workspaceController.getProjectManager() == null) {
      return null;
    }
    setTitleTag(mode != null ? mode : "Find_resource");
    JList<?> results = findPanel.getResultList();
    results.setSelectionMode(multipleSelection
        ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
    chosen = null;
    setOkButtonEnabled(false);
    findPanel.openSession(workspaceController, true, this);
    try {
      setVisible(true);
      if (getResult() != OK) {
        return null;
      }
      ResourceSelection selection = chosen != null ? chosen : findPanel.getSelection();
      List<ResourceItem> items = new ArrayList<>();
      for (SelectedResource resource : selection.getSelectedResources()) {
        String uri = resource.getUri();
        items.add(() -> uri);
      }
      return () -> items;
    } finally {
      findPanel.reset();
    }
  }

  /**
   * OK is enabled while resources are selected.
   *
   * @param flag <code>true</code> when resources are selected.
   */
  @Override
  public void selectionChanged(boolean flag) {
    setOkButtonEnabled(flag);
  }

  /**
   * The panel chose resources (double click, Enter): they are the dialog's answer.
   *
   * @param selection The resources chosen.
   */
  @Override
  public void resourcesSelected(ResourceSelection selection) {
    if (!selection.getSelectedResources().isEmpty()) {
      chosen = selection;
      doOk();
    }
  }
}
