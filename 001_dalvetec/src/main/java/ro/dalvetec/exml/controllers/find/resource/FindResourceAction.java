package ro.dalvetec.exml.controllers.find.resource;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.controllers.findresource.dialog.ResourceChooserDialog;
import ro.dalvetec.exml.controllers.findresource.dialog.ResourceChooserResult;
import ro.dalvetec.exml.controllers.findresource.dialog.ResourceItem;
import ro.dalvetec.exml.controllers.resources.findresource.FindResourceOpener;
import ro.dalvetec.exml.project.Project;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.project.ProjectView;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.AppAction;

/**
 * Open/Find Resource: the user chooses resources of the project by a part of their name (the
 * resource chooser in its "Find_resource" mode) and they open in the editors of the project.
 */
public class FindResourceAction extends AppAction {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(FindResourceAction.class.getName());
  /** The project, <code>null</code> for none. */
  private final Project project;

  /**
   * Constructor.
   * @param project The project whose resources are found, <code>null</code> for none.
   */
  public FindResourceAction(Project project) {
    super(I18nSupport.getTranslator(), "Open_find_resource", null,
        Icons.getIcon("/images/OpenResource16.png"), "Find", true);
    this.project = project;
  }

  /**
   * @return The editing session of the project, <code>null</code> when the project has no view.
   */
  ProjectEditingSession getSession() {
    return project instanceof ProjectView ? ((ProjectView) project).getProjectManager() : null;
  }

  @Override
  protected void performAction(ActionEvent e) {
    ProjectEditingSession session = getSession();
    ResourceChooserDialog chooser = ResourceChooserDialog.getInstance();
    chooser.setMode("Find_resource");
    ResourceChooserResult result = chooser.showDialog(session, true);
    if (result != null && result.getSelectedResources() != null) {
      for (Object item : result.getSelectedResources()) {
        try {
          URL url = new URL(((ResourceItem) item).getUrlString());
          FindResourceOpener.openResult(() -> url, session);
        } catch (MalformedURLException ex) {
          logger.warn(ex.getMessage(), ex);
        }
      }
    }
  }
}
