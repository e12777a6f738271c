package ro.dalvetec.exml.editor.gb.schemaactions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.contentcompletion.json.JsonSchemaListener;
import ro.dalvetec.contentcompletion.json.JsonSchemaManager;
import ro.dalvetec.document.IndentUtils;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.SaveErrorReporter;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Schema support utility methods.
 */
public class SchemaSupport {
  /**
   * Internationalized messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SchemaSupport.class.getName());

  /**
   * Private constructor.
   */
  private SchemaSupport() {
    // No instances
  }

  /**
   * Read/Generate schema from document
   *
   * @param stream The stream where the data to read/generate the schema from is.
   * @param l      The listener for schema change.
   * @return <code>true</code> if the schema was correctly read, <code>false</code> else.
   * @throws SchemaLoadException When schema load failed.
   */
  public static boolean readSchema(Reader stream, JsonSchemaListener l)
      throws SchemaLoadException {
    // Each call builds a new manager, so the listener receives a schema generated only from this
    // stream.
    JsonSchemaManager schemaManager = new JsonSchemaManager();
    boolean ok = schemaManager.generateSchemaFromInstance(stream);
    // The listener is notified only on success. A failure that recorded an error is rethrown to
    // the caller; a failure with no recorded error only returns false.
    if (ok) {
      l.onSchemaChanged(schemaManager);
    } else if (schemaManager.getError() != null) {
      throw (SchemaLoadException) schemaManager.getError();
    }

    return ok;
  }
  
  /**
   * Generate and save the schema.
   * 
   * @param syntaxDocument      Editor document. 
   * @param documentSystemId    Document system ID.
   * @param jsonSchemaContent   JSON schema content.
   * @return <code>true</code> if the schema was correctly saved, <code>false</code> else.
   */
  public static boolean saveSchemaAs(
      SyntaxDocumentBase syntaxDocument,
      String documentSystemId, 
      String jsonSchemaContent) {
    // One-element array so the Runnable passed to invokeAndWait can hand back its result. It stays
    // false when the user cancels, a URL is malformed or the write fails.
    final boolean[] result = new boolean[1];
    ApplicationContext applicationContext = ApplicationContext.getInstance();

    // Compute the initial schema file name.
    String currentFile = URLUtil.uncorrect(documentSystemId);
    // Example: "/docs/order.json" gives path "/docs" and suggested name "order.jschema".
    // "archive.tar.json" loses only its last extension and becomes "archive.tar.jschema". A name
    // with no dot just gets ".jschema" appended.
    int lastSlashIdx = currentFile.lastIndexOf('/');
    String path = null;
    if (lastSlashIdx != -1) {
      path = currentFile.substring(0, lastSlashIdx);
      currentFile = currentFile.substring(lastSlashIdx + 1);
    }
    int lastDotIdx = currentFile.lastIndexOf('.');
    if (lastDotIdx != -1) {
      currentFile = currentFile.substring(0, lastDotIdx);
    }
    currentFile += ".jschema";

    // Determine the initial dir.
    try {
      URL selectedUIRL = null;
      // With no slash there is no parent folder, so the name is resolved against the project URL.
      if (path == null) {
        // Project folder.
        selectedUIRL = URLUtil.correct(new URL(applicationContext.getProjectURL(), currentFile));
      } else {
        // From opened file parent folder.
        selectedUIRL = URLUtil.correct(new File(path, currentFile));
      }

      // Let the user choose where to save the schema.
      URL frameworkURL = applicationContext.chooseURL(
          messages.getString("File_Save"),
        new String[] { "jschema" }, "JSON Schema", currentFile, selectedUIRL);

      // A null URL means the chooser was dismissed; nothing is written and false is returned.
      if (frameworkURL != null) {
        // Save schema
        try {
          File selectedFile = new File(URLUtil.uncorrect(frameworkURL.getPath()));
          // Analyze the existence of the selected file to serialize
          if (selectedFile.exists()) {
            // Declining leaves the existing file unchanged, but execution still continues to the
            // reference insertion below.
            if (applicationContext.showConfirmDialog(
                messages.getString("Confirm_save_as"),
                MessageFormat.format(
                  messages.getString("The_named_file_already_exists"), 
                  selectedFile.getName())
                    + "\n"
                    + messages.getString("Overwrite_it_question")
                  
                    ) == JOptionPane.YES_OPTION) {
              // Save into the file
              try (OutputStreamWriter fw = new OutputStreamWriter(
                  new FileOutputStream(selectedFile), StandardCharsets.UTF_8)) {
                // UTF-8 is written whatever the platform default encoding is.
                fw.write(jsonSchemaContent);
              }
            } 
          } else {
            // Save into the file
            try (OutputStreamWriter fw = new OutputStreamWriter(
              new FileOutputStream(selectedFile), StandardCharsets.UTF_8)) {
              fw.write(jsonSchemaContent);
            }
          }

          // Insert the schema reference in document.
          try {
            // Make the schema URL relative
            String systemID = URLUtil.makeRelative(
              URLUtil.correct(new File(URLUtil.uncorrect(documentSystemId))), frameworkURL);

            // The document is edited on the UI thread. invokeAndWait blocks, so result[0] is set
            // before this method returns.
            applicationContext.invokeAndWait(new Runnable() {
              @Override
              public void run() {
                result[0] = insertSchemaReference(syntaxDocument, systemID);
              }
            });

          } catch (MalformedURLException ex) {
            // The schema file stays written; only the reference insertion is skipped.
            SchemaSupport.logger.warn("Could not insert the doctype: {}", frameworkURL, ex);
          }
        } catch (IOException ex) {
          // Save failed. Show an error.
          ex.printStackTrace();
          // A write failure skips the reference insertion, so the document is left unchanged.
          SaveErrorReporter.reportError(ex);
        }
      }
    } catch (MalformedURLException e) {
      SchemaSupport.logger.error(e.getMessage(), e);
    }

    return result[0];
  }
  
  /**
   * Insert the schema into the JSON document under the "$schema" key.
   * 
   * @param syntaxDocument Document to insert the schema reference in.
   * @param schemaURL      Schema URL.  
   * 
   * @return <code>true</code> if the schema reference was written, <code>false</code> otherwise.   
   */
  private static boolean insertSchemaReference(
      SyntaxDocumentBase syntaxDocument,
      String schemaURL) {
    boolean result = false;
    // Insert a new schema reference.
    int[] jsonSchemaPosition = SchemaAssociationUtil.getJsonSchemaPosition(syntaxDocument);
    // A null position means no place was found; the document is not touched and false is returned.
    if (jsonSchemaPosition != null) {
      StringBuilder valueToInsert = new StringBuilder();
      final String indentForProperty = IndentUtils.createIndentString(
          Options.getInstance().getBooleanProperty(
              "editor.use.tabs"),
          Options.getInstance().getIntegerProperty(
              "editor.indent.size.v9.2"),
          Options.getInstance().getBooleanProperty(
              "enable.zero.indent.detection"));
      // Index 0 is the offset and index 1 the length of the current value. 0 means an empty value,
      // -1 means no "$schema" property, and a positive length means an existing value that is
      // replaced.
      switch(jsonSchemaPosition[1]) {
        case 0: 
          // The property exits, but no value is specified. Insert the schema reference between the quotation marks
          valueToInsert.append(schemaURL);
          break;
        // A whole new property is inserted at the offset, on a new line with the configured indent
        // and a trailing comma.
        case -1: 
          // There's no property to delete.
          valueToInsert
            .append(syntaxDocument.getDefaultLineDelimiter())
            .append(indentForProperty)
            .append("\"$schema\": \"")
            .append(schemaURL)
            .append("\",");
          break;
        default: 
          // Something here. We need to delete it before inserting the new data.
          valueToInsert.append(schemaURL);
          try {
            // Removing first and then inserting at the same offset replaces the value. If removal
            // fails, the new value is still inserted in front of the old text.
            syntaxDocument.remove(jsonSchemaPosition[0], jsonSchemaPosition[1]);
          } catch (BadLocationException e) {
            logger.warn(e.getMessage(), e);
          }
          break;
      }
  
      try {
        syntaxDocument.insertString(jsonSchemaPosition[0], valueToInsert.toString(), null);
        // True only once the insertion itself succeeded.
        result = true;
      } catch (BadLocationException e) {
        logger.warn(e.getMessage(), e);
      }
    }
    
    return result;
  }
}
