package ro.dalvetec.exml.editor.json.documentation.generator.ui;

import java.net.URL;
import java.util.Optional;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.cmdline.json.schema.doc.GenerateDocumentationJsonSchema;
import ro.dalvetec.ui.application.ErrorDisplay;

/**
 * Launches the JSON schema documentation generator (the JSON Schema Documentation add-on, which
 * the command line tool drives too) for a schema, in a thread of its own, and tells the user how
 * it went.
 */
public class DocumentationGeneratorLauncher {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(DocumentationGeneratorLauncher.class.getName());

  /**
   * Private constructor, static access only.
   */
  private DocumentationGeneratorLauncher() {
  }

  /**
   * Generates the documentation of a schema.
   *
   * @param schemaURL The JSON schema, <code>null</code> when the document has none.
   * @param options The options of the generator.
   */
  public static void launch(URL schemaURL, DocumentationGeneratorOptions options) {
    if (schemaURL == null) {
      ErrorDisplay.showError("No JSON schema to document: the document is not a schema and names none.");
      return;
    }
    Thread generation = new Thread(() -> {
      String message;
      int type = JOptionPane.ERROR_MESSAGE;
      try {
        Optional<ClassLoader> addOn = GenerateDocumentationJsonSchema.findGeneratorAddOn();
        if (!addOn.isPresent()) {
          message = "The JSON Schema Documentation add-on is not installed.";
        } else if (new GenerateDocumentationJsonSchema().generateJsonSchemaDocumentation(
            options.toOptionMap(schemaURL), addOn)) {
          message = "The documentation of " + schemaURL + " was generated.";
          type = JOptionPane.INFORMATION_MESSAGE;
        } else {
          message = "The documentation of " + schemaURL + " could not be generated.";
        }
      } catch (Exception e) {
        logger.debug(e.getMessage(), e);
        message = e.getMessage();
      }
      final String shown = message;
      final int messageType = type;
      SwingUtilities.invokeLater(() -> ErrorDisplay.showMessage(shown, messageType));
    }, "JSON Schema Documentation");
    generation.setDaemon(true);
    generation.start();
  }
}
