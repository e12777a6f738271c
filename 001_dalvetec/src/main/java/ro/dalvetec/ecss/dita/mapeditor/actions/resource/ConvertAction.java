package ro.dalvetec.ecss.dita.mapeditor.actions.resource;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.BaseDialog;

/**
 * A maps manager action that converts the resource of the one selected reference into another
 * file beside it: the options dialog names the new file, the subclass converts the resource, the
 * converted content is written to the new file, and the reference then points to it.
 */
@SuppressWarnings("serial")
public abstract class ConvertAction extends ActionWithCallbacks {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(ConvertAction.class.getName());

  /** The messages of the user interface. */
  protected static final Translator messages = I18nSupport.getTranslator();

  /** The <code>format</code> of the reference being converted, <code>null</code> when it has none. */
  protected String format;

  /** The reference being converted. */
  private AuthorElement reference;

  /**
   * Constructor.
   *
   * @param ditaActionContext The map tree.
   * @param xmlEditor The editor of the map.
   * @param ditaMapEditorManager The editors of the resources.
   * @param text The key of the action's name.
   */
  public ConvertAction(DitaActionContext ditaActionContext, XmlEditor xmlEditor,
      DitaMapEditorManager ditaMapEditorManager, String text) {
    super(ditaActionContext, text, "DITA_Maps_Manager", null, false);
  }

  /**
   * @see ro.dalvetec.ecss.dita.mapeditor.actions.ActionWithCallbacks#updateState()
   */
  @Override
  protected void updateState() {
    updateEnabledState();
  }

  /**
   * Enables the action when it has what it needs: a selection, if it requires one.
   */
  protected void updateEnabledState() {
    AuthorNode[] selected = mapController.getSelectedNodes(false);
    setEnabled(!requiresSelection() || (selected != null && selected.length > 0));
  }

  /**
   * @return The dialog that asks for the converted file's name and the options.
   */
  protected abstract ResourceDialog getOptionsDialog();

  /**
   * @return <code>true</code> to keep the source file after the conversion.
   */
  protected abstract boolean keepMarkdownFile();

  /**
   * @return <code>true</code> if the resource may be a file that does not exist yet.
   */
  abstract boolean isNewFileAllowed();

  /**
   * @return The content the conversion gave, <code>null</code> when it gave none.
   */
  public abstract String getConvertedFile();

  /**
   * @return <code>true</code> if the action works on the selected reference.
   */
  protected abstract boolean requiresSelection();

  /**
   * Converts the resource of the selected reference: asks for the new file's name beside it and
   * converts it there.
   *
   * @see ro.dalvetec.ecss.dita.mapeditor.actions.ActionWithCallbacks#performAction()
   */
  @Override
  protected void performAction() {
    AuthorNode[] selected = mapController.getSelectedNodes(true);
    if (selected == null || selected.length != 1 || !(selected[0] instanceof AuthorElement)) {
      return;
    }
    AuthorElement element = (AuthorElement) selected[0];
    AttrValue href = element.getAttribute("href");
    if (href == null || href.getValue() == null) {
      return;
    }
    AttrValue formatAttr = element.getAttribute("format");
    format = formatAttr != null ? formatAttr.getValue() : null;
    URL url;
    try {
      url = URLUtil.removeAnchor(new URL(element.getXMLBaseURL(), href.getValue()));
    } catch (MalformedURLException e) {
      ApplicationContext.getInstance().showErrorMessage(e.getMessage(), messages.getString("Error"));
      return;
    }
    File source = URLUtil.getCanonicalFileFromFileUrl(url);
    if (source == null || (!source.exists() && !isNewFileAllowed())) {
      ApplicationContext.getInstance().showErrorMessage(
          messages.getString("Selected_file_does_not_exist"), messages.getString("Error"));
      return;
    }
    ResourceDialog dialog = getOptionsDialog();
    dialog.sourceFile = source.getName();
    dialog.updateOutputName();
    dialog.pack();
    dialog.setLocationRelativeTo(dialog.getParent());
    dialog.setVisible(true);
    int result = dialog.getResult();
    String name = dialog.outputNameField.getText().trim();
    if ((result == BaseDialog.OK || result == BaseDialog.OK2) && !name.isEmpty()) {
      reference = element;
      try {
        processFile(source, new File(source.getParentFile(), name), name, url);
      } finally {
        reference = null;
      }
    }
  }

  /**
   * Writes the converted content to the target file and points the reference to it (its
   * <code>format</code> is dropped: the target is a topic); the source file is deleted unless it
   * is to be kept. Nothing happens when the conversion gave no content.
   *
   * @param sourceFile The resource that was converted.
   * @param targetFile The file that receives the converted content.
   * @param name The name of the target file.
   * @param url1 The URL of the resource.
   */
  protected void processFile(File sourceFile, File targetFile, String name, URL url1) {
    String content = getConvertedFile();
    if (content == null) {
      return;
    }
    try {
      Files.write(targetFile.toPath(), content.getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
      ApplicationContext.getInstance().showErrorMessage(e.getMessage(), messages.getString("Error"));
      return;
    }
    if (reference != null) {
      AuthorDocumentControllerImpl controller = mapController.getDocumentController();
      controller.beginCompoundEdit();
      try {
        controller.setAttribute("href",
            new AttrValue(URLUtil.makeRelative(reference.getXMLBaseURL(), URLUtil.correct(targetFile))), reference);
        if (reference.getAttribute("format") != null) {
          controller.removeAttribute("format", reference);
        }
      } catch (MalformedURLException e) {
        logger.warn(e.getMessage(), e);
      } finally {
        controller.endCompoundEdit();
      }
    }
    if (!keepMarkdownFile() && !sourceFile.equals(targetFile) && !sourceFile.delete()) {
      logger.warn("Cannot delete " + sourceFile);
    }
  }
}
