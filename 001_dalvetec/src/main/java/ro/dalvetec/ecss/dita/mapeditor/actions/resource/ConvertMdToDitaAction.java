/*
 * Converts a selected Markdown topic reference in a DITA map into a DITA file, building on the
 * shared conversion flow of ConvertAction. The action is enabled only for a single selected
 * element whose format attribute is Markdown, and its options come from the shared
 * ConvertMdToDitaDialog. processFile runs the Markdown converter first and then hands off to the
 * base processing. Conversion errors are tied to the source file, published in the problems view
 * and summarized in an error message. The converted path is exposed through getConvertedFile.
 */
package ro.dalvetec.ecss.dita.mapeditor.actions.resource;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.db.markdown.MarkdownFormats;
import ro.dalvetec.exml.editor.db.markdown.MarkdownToDitaConverter;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;

public class ConvertMdToDitaAction extends ConvertAction {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ConvertMdToDitaAction.class.getName());

  /**
   * The file path that the action generates.
   */
  private String convertedFilePath = null;


  public ConvertMdToDitaAction(DitaActionContext context, XmlEditor xmlEditor,
      DitaMapEditorManager ditaMapEditorManager) {
    super(context, xmlEditor, ditaMapEditorManager, "Convert_md_to_dita");
  }

  @Override
  protected void updateEnabledState() {
    super.updateEnabledState();

    // Only narrows the base decision: if the base class disabled the action, it stays disabled.
    if (isEnabled()) {
      boolean enabled = false;

      // Enabled only if a single Markdown topic reference is selected
      AuthorNode[] selectedNodes = mapController.getSelectedNodes(false);
      // Zero or several selected nodes, a node that is not an element, or a missing format
      // attribute all leave enabled false.
      if (selectedNodes != null && selectedNodes.length == 1) {
        AuthorNode authorNode = selectedNodes[0];
        if (authorNode instanceof AuthorElement) {
          AttrValue formatAttr = ((AuthorElement)authorNode).getAttribute("format");
          if (formatAttr != null) {
            enabled = MarkdownFormats.isMarkdown(formatAttr.getValue());
          }
        }
      }

      setEnabled(enabled);
    }
  }

  @Override
  protected ResourceDialog getOptionsDialog() {
    return ConvertMdToDitaDialog.getInstance();
  }

  @Override
  protected boolean keepMarkdownFile() {
    // The dialog's checkbox asks to delete the file, so keeping it is the inverse of that
    // checkbox.
    return ConvertMdToDitaDialog.getInstance().isKeepMarkdownFile();
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.ecss.dita.mapeditor.actions.resource.ConvertAction#isNewFileAllowed()
   */
  @Override
  boolean isNewFileAllowed() {
    return false;
  }

  /**
   * Converts the Markdown file to DITA.
   *
   * @param sourceFile The input Markdown file.
   * @param targetFile The target DITA file.
   * @param name       The target name.
   * @param url1       The resource URL
   */
  @Override
  protected void processFile(File sourceFile, File targetFile, String name, URL url1) {
    // Cleared first so that a failed conversion leaves getConvertedFile returning null instead of
    // the previous result.
    convertedFilePath = null;
    try {
      // format comes from inherited state and decides whether the MDITA variant is used; the base
      // processFile runs only after the conversion succeeds.
      convertedFilePath = MarkdownToDitaConverter.getInstance()
          .convertFile(sourceFile, false, MarkdownFormats.isMdita(format));
      super.processFile(sourceFile, targetFile, name, url1);
    } catch (ErrorListException e) {
      List<DocumentPositionedInfo> errorList = e.getErrorList();
      for (DocumentPositionedInfo documentPositionedInfo : errorList) {
        try {
          // Each error is pointed at the Markdown source URL; if that URL cannot be built, the
          // failure is logged and the error keeps its old system ID.
          documentPositionedInfo.setSystemID(URLUtil.correct(sourceFile).toString());
        } catch (MalformedURLException e1) {
          logger.error(e1.getMessage(), e1);
        }
      }

      // An empty error list is passed as null, and the message below then falls back to the
      // exception text instead of the first error.
      ApplicationContext.getInstance().updateProblemResults(
          messages.getString("Errors") + " - " +
              URLUtil.extractFileName(sourceFile.toString()),
          errorList.isEmpty() ? null : errorList,
          ProblemsView.CONVERT_MD_TO_DITA);
      ApplicationContext.getInstance().showErrorMessage(
          messages.getString("Cannot_convert_md_to_dita") +
              ":\n" + (errorList.isEmpty() ? e.getMessage() : errorList.get(0).getMessage()),
          messages.getString("Convert_md_to_dita"));
    }
  }

  @Override
  public String getConvertedFile() {
    return convertedFilePath;
  }

  @Override
  protected boolean requiresSelection() {
    return true;
  }
}
