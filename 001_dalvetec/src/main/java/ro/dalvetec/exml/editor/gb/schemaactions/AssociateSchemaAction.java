/*
 * Associates a schema with the JSON or YAML text of the current editor. It first locates the
 * existing `$schema` value, or the place where a new one belongs. It then asks the user for a URL
 * through the shared `SchemaSpecifyDialog` and turns that URL into a path relative to the
 * document's system ID, or into an absolute form. Finally it queues the text change that writes
 * the reference. The work runs under the editor's operation-in-progress semaphore, which is
 * acquired with a timeout after the structure check and released once the outcome is on the status
 * bar. The text change is bracketed by begin and end calls for a compound undoable edit.
 */
package ro.dalvetec.exml.editor.gb.schemaactions;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.util.concurrent.SemaphoreTimeoutException;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.EditorStatus;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.json.SchemaSpecifyDialog;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.ApplicationAction;

/**
 * Associate schema action.
 */
public class AssociateSchemaAction extends ApplicationAction {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AssociateSchemaAction.class.getName());
  
  /**
   * Constructs the action.
   * 
   * @param editor The editor.
   */
  public AssociateSchemaAction(final SAEditorInterface editor) {
    // Registers under the "Schema" category with large and small icons; the listener captures the
    // editor so every trigger works on the same instance.
    super(
        translator,
        "Associate_schema", 
        Icons.getIcon("/images/AssociateSchema24.png"), 
        Icons.getIcon("/images/AssociateSchema16.png"), 
        "Schema", 
        (e) -> associateSchema(editor));
  }
  
  /**
   * Associate a schema specified by user.
   * 
   * @param editor The editor.
   */
  private static void associateSchema(SAEditorInterface editor) {
    // Without a text page nothing is done beyond a debug log entry at the end.
    PageTextEditor textPage = editor.getTextPage();
    if (textPage != null) {
      XmlEditor xmlEditor = textPage.getParentEditor();
      // Next get positions
      int[] position = "text/yaml".equals(editor.getContentType())
          ? SchemaAssociationUtil.getYamlSchemaPosition(textPage.getDocument())
          : SchemaAssociationUtil.getJsonSchemaPosition(textPage.getDocument());

      // Check for improper JSON structure
      if ("text/json".equals(editor.getContentType()) && position[0] == -1) {
        // For "text/json" an offset of -1 means the root token is not "{" or no line offset could
        // be computed, so association is refused before the semaphore is taken. YAML and
        // "text/json-schema" skip this check, and `insertSchemaReference` silently does nothing
        // for them on -1.
        xmlEditor.setStatus(
            new EditorStatus(
                SchemaAssociationUtil.getAssociateTitle(translator.getString("Failed")), 
                true, 
                2));
        ApplicationContext
          .getInstance()
          .showErrorMessage(translator.getString("JSON_structure_improper_for_association"));
        return;
      }
      
      // Only one operation at a time on the editor.
      try {
        // When another operation holds the semaphore past the timeout, the error is shown and the
        // method returns with the status untouched and nothing to release.
        xmlEditor.getOperationInProgressSemaphore().aquireWithTimeout(100);
      } catch (SemaphoreTimeoutException e) {
        ApplicationContext.getInstance().showErrorMessage(e);
        return;
      }
      xmlEditor.setStatus(new EditorStatus(SchemaAssociationUtil.getAssociateTitle(translator.getString("In_progress"))));
      boolean unknownProtocol = false;
      SchemaSpecifyDialog schemaSpecifyDialog = SchemaSpecifyDialog.getInstance();
      // Relative paths are offered, the schema chooser is disabled, and old input is cleared
      // before showing, because the dialog is a shared instance.
      schemaSpecifyDialog.setUseRelativePathsEnabled(true);
      schemaSpecifyDialog.setSchemaChooserEnabled(false);
      // clear things.
      schemaSpecifyDialog.clean();
      schemaSpecifyDialog.setVisible(true);
      String schemaURL = schemaSpecifyDialog.getSchemaUrl();
      URL docUrl = null;

      if (schemaURL != null) {
        // Reference from the system ID
        URL schemaRef;
        try {
          // The system ID is parsed first, so if the typed schema URL is malformed, `docUrl` is
          // already set for resolving it in the catch block.
          docUrl = new URL(textPage.getSystemId());
          schemaRef = new URL(schemaURL);
        
          // Example: document file:/p/doc.json and schema file:/p/s/a.json give a path computed by
          // `URLUtil.makeRelative` from the first to the second.
          if (schemaSpecifyDialog.isUseRelativePaths()) {
            // Get relative path from schemaURL to docUrl
            schemaURL = URLUtil.makeRelative(docUrl, schemaRef);
          } else {
            schemaURL = schemaRef.toExternalForm();
          }
        } catch (MalformedURLException e) {
          // Keep the schema in the parse result, what ever it is
          if (logger.isDebugEnabled()) {
            logger.debug(e.getMessage(), e);
          }
          try {
            // A schema URL with no protocol, such as "s/a.json", is kept as typed when relative
            // paths are on. Otherwise it is resolved against the document, giving file:/p/s/a.json
            // for the document above.
            schemaURL = schemaSpecifyDialog.isUseRelativePaths() 
                ? schemaURL 
                    : new URL(docUrl, schemaURL).toExternalForm();
          } catch (MalformedURLException e1) {
            if (logger.isDebugEnabled()) {
              logger.debug(e1.getMessage(), e1);
            }
            // Both parses failed, so the flag makes the else branch below report an unknown
            // protocol instead of silently clearing the status.
            schemaURL = null;
            unknownProtocol = true;
          }
        }
      }

      if (schemaURL != null) {
        try {
          // Any `Throwable` from the insertion becomes one error marker carrying the class name
          // and message, plus a failed status. The finally block always closes the compound edit
          // and returns focus to the text.
          textPage.getTextComponent().beginCompoundUndoableEdit();
          // use the schema association utility
          insertSchemaReference(schemaURL, textPage.getDocument(), position, editor.getContentType());
          xmlEditor.setStatus(new EditorStatus(SchemaAssociationUtil.getAssociateTitle(
              translator.getString("Successfull")), true, 0));
        } catch (final Throwable t) {
          List markers = new ArrayList(1);
          markers.add(
              new DocumentPositionedInfo(
                  DocumentPositionedInfo.SEVERITY_ERROR, 
                  new StringBuilder(t.getClass().getName()).append(" - ").append(t.getMessage()).toString(), 
                  xmlEditor.getSystemId()
                  )
              );
          
          ApplicationContext.getInstance().updateProblemResults(
              translator.getString("Errors"), 
              markers, 
              ProblemsView.GENERIC);
          
          xmlEditor.setStatus(new EditorStatus(
              SchemaAssociationUtil.getAssociateTitle(
                  translator.getString("Failed")), 
                  true, 
                  2));
        } finally {
          textPage.getTextComponent().endCompoundUndoableEdit();
          textPage.getTextComponent().requestFocus();
        }
      } else {
        if (unknownProtocol) {
          xmlEditor.setStatus(
              new EditorStatus(
                  SchemaAssociationUtil.getAssociateTitle(
                      translator.getString("Failed")), 
                      true, 
                      2));
          ApplicationContext
            .getInstance()
            .showErrorMessage(translator.getString("Invalid_Url_Unknown_Protocol"));
        } else {
          // No URL came back from the dialog and nothing failed, so the status is simply cleared.
          xmlEditor.setStatus(new EditorStatus("", false, 0));
        }
      }
      // Reached on every path that acquired the semaphore and completed normally, freeing the
      // editor for the next operation.
      xmlEditor.getOperationInProgressSemaphore().release();
    } else {
      if (logger.isDebugEnabled()) {
        logger.debug("Undetermined Text mode for the current editor: " + URLUtil.filterPasswords(String.valueOf(editor.getEditorLocation())));
      }
    }
  }

  /**
   * Inserts in the right position the schema declaration.
   */
  private static void insertSchemaReference(
      final String schemaUrl,
      final SyntaxDocumentBase document, 
      final int[] position,
      final String contentType) {
    // An offset of -1 means no insertion point was found, and the document is left as is.
    final int offset = position[0];
    if (offset != -1) {
      // The length of the schema value
      final int length = position[1];
      final StringBuilder text = new StringBuilder();
      if ("text/json".equals(contentType) 
          || "text/json-schema".equals(contentType)) {
        // A negative length means no `$schema` value exists. JSON then gets a new member line
        // right after "{"; with an indent size of 2 the text is "\n  \"$schema\": \"url\",".
        // Otherwise only the URL is written, replacing the old value between its quotes.
        if (length < 0) {
          // Get indent based on editor.indent.size
          int indentSize = Options.getInstance().getIntegerProperty("editor.indent.size.v9.2");
          // Builds a run of `indentSize` spaces by replacing the NUL characters of a fresh char
          // array.
          String indentSpaces = new String(new char[indentSize]).replace('\0', ' ');
          
          text.append("\n")
            .append(indentSpaces + "\"$schema\": \"")
            .append(schemaUrl)
            .append("\",");
        } else {
          text.append(schemaUrl);
        }
      } else if ("text/yaml".equals(contentType)) {
        // YAML gets a full "$schema: url" line with its newline when the key is absent, or the
        // bare URL replacing the old value.
        text.append(length < 0 ? "$schema: " : "")
          .append(schemaUrl)
          .append(length < 0 ? "\n" : "");
      }
      
      // The edit is deferred. It removes the old value (0 characters when adding a new key) and
      // inserts at the same offset, and a `BadLocationException` is dropped without any report.
      ClipboardUtil.invokeLater(new Runnable() {
        @Override
        public void run() {
          try {
            document.remove(offset, length >= 0 ? length : 0);
            document.insertString(offset, text.toString(), null);
          } catch (BadLocationException e) {
            // Ignore
          }
        }
      });
      
    }
  }
}
