package ro.dalvetec.ecss.dita.mapeditor.actions.resource;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.mapeditor.actions.ActionWithCallbacks;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.exml.project.ProjectDropHandler;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * A maps manager action on the file of the selected reference (rename, move): the subclass finds
 * the file and the new place, and the file is moved there, the map's references to it following
 * when asked.
 */
@SuppressWarnings("serial")
public abstract class ResourceAction extends ActionWithCallbacks {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(ResourceAction.class.getName());

  /** The messages of the user interface. */
  protected static final Translator messages = I18nSupport.getTranslator();

  /** The editor of the map. */
  protected XmlEditor xmlEditor;

  /** The editors of the resources. */
  protected DitaMapEditorManager ditaMapEditorManager;

  /** The file the resource goes to. */
  protected File targetFile;

  /** <code>true</code> when the map's references follow the resource. */
  protected boolean updateReferences;

  /**
   * Constructor.
   *
   * @param ditaActionContext The map tree.
   * @param xmlEditor The editor of the map.
   * @param ditaMapEditorManager The editors of the resources.
   * @param text The key of the action's name.
   */
  public ResourceAction(DitaActionContext ditaActionContext, XmlEditor xmlEditor,
      DitaMapEditorManager ditaMapEditorManager, String text) {
    super(ditaActionContext, text, "DITA_Maps_Manager", null, false);
    this.xmlEditor = xmlEditor;
    this.ditaMapEditorManager = ditaMapEditorManager;
  }

  /**
   * Enabled for one selected node.
   *
   * @see ro.dalvetec.ecss.dita.mapeditor.actions.ActionWithCallbacks#updateState()
   */
  @Override
  protected void updateState() {
    AuthorNode[] selected = mapController.getSelectedNodes(false);
    setEnabled(selected != null && selected.length == 1);
  }

  /**
   * @see ro.dalvetec.ecss.dita.mapeditor.actions.ActionWithCallbacks#performAction()
   */
  @Override
  protected void performAction() {
    performRename();
  }

  /**
   * Finds the resource of the selection and processes it.
   */
  protected abstract void performRename();

  /**
   * Asks where the resource goes and moves it there.
   *
   * @param oldFile The file of the resource.
   * @param newFile The file it goes to, <code>null</code> to ask.
   * @param targetUrl1 The name to propose.
   * @param resourceUrl The URL of the resource.
   */
  protected abstract void processFile(File oldFile, File newFile, String targetUrl1, URL resourceUrl);

  /**
   * Moves (or copies) the file of a resource to a new URL and, when {@link #updateReferences} is
   * set, points the map's references to the old URL at the new one (their anchors kept).
   *
   * @param file The file of the resource.
   * @param oldUrl The URL of the resource.
   * @param newUrl The URL it goes to (a file).
   * @param copy <code>true</code> to leave the file where it is.
   * @param value Not used.
   * @param refreshProject <code>true</code> to show the new file in the project.
   */
  public void moveResource(File file, URL oldUrl, URL newUrl, boolean copy, Object value, boolean refreshProject) {
    File newFile = URLUtil.getCanonicalFileFromFileUrl(newUrl);
    if (newFile == null) {
      return;
    }
    try {
      if (!file.getCanonicalFile().equals(newFile)) {
        if (copy) {
          Files.copy(file.toPath(), newFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } else {
          Files.move(file.toPath(), newFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
      }
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
      ApplicationContext.getInstance().showErrorMessage(e.getMessage(), messages.getString("Error"));
      return;
    }
    if (updateReferences) {
      AuthorDocumentControllerImpl controller = mapController.getDocumentController();
      if (controller != null && controller.getAuthorDocumentNode() != null) {
        controller.beginCompoundEdit();
        try {
          updateReferences(controller, controller.getAuthorDocumentNode().getRootElement(), oldUrl, newUrl);
        } finally {
          controller.endCompoundEdit();
        }
      }
    }
    if (refreshProject) {
      ApplicationContext.getInstance().refreshFilesInProject(new ProjectDropHandler(newFile, null));
    }
  }

  /**
   * Points the references of an element and its descendants from one resource to another.
   *
   * @param controller The map's controller.
   * @param element The element.
   * @param oldUrl The old resource.
   * @param newUrl The new resource.
   */
  private static void updateReferences(AuthorDocumentControllerImpl controller, AuthorElement element, URL oldUrl, URL newUrl) {
    AttrValue href = element.getAttribute("href");
    if (href != null && href.getValue() != null) {
      try {
        URL target = new URL(element.getXMLBaseURL(), href.getValue());
        if (ResourceUtil.isSameResource(URLUtil.removeAnchor(target), URLUtil.removeAnchor(oldUrl))) {
          String value = URLUtil.makeRelative(element.getXMLBaseURL(), newUrl);
          int anchor = href.getValue().indexOf('#');
          if (anchor >= 0) {
            value += href.getValue().substring(anchor);
          }
          controller.setAttribute("href", new AttrValue(value), element);
        }
      } catch (MalformedURLException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    for (AuthorNode child : element.getContentNodes()) {
      if (child instanceof AuthorElement) {
        updateReferences(controller, (AuthorElement) child, oldUrl, newUrl);
      }
    }
  }
}
