package ro.dalvetec.schemaconverter;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;

import com.thaiopensource.relaxng.translate.Driver;
import com.thaiopensource.xml.sax.ErrorHandlerImpl;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.ui.application.BaseDialog;

/**
 * The schema converter of the Tools menu: converts a schema between the RELAX NG (XML and compact
 * syntax), DTD and W3C XML Schema languages, or infers a schema from XML documents, through the
 * Trang translator.
 */
public final class SchemaConverterLoader {

  /**
   * The formats a schema can be converted to, as the translator names them.
   */
  static final String[] OUTPUT_FORMATS = {"xsd", "rng", "rnc", "dtd"};

  /**
   * No instances.
   */
  private SchemaConverterLoader() {
  }

  /**
   * Creates the dialog of the schema converter.
   *
   * @param editorManager Opens the converted schema, may be null.
   * @param input The schema proposed for conversion, may be null.
   * @param output The file proposed for the result, may be null.
   * @return The dialog, to be shown.
   */
  public static BaseDialog createDialog(DitaMapEditorManager editorManager, URL input, File output) {
    return new SchemaConverterDialog(editorManager, input, output);
  }

  /**
   * Converts a schema. Its language comes from the extension of its name: rng, rnc, dtd, or xml
   * for an XML document whose schema is inferred.
   *
   * @param input The location of the schema.
   * @param output The file the result goes in.
   * @param outputFormat The language of the result, one of {@link #OUTPUT_FORMATS}.
   * @throws SchemaConverterException When the schema cannot be read or converted; the message
   *     holds the translator's errors.
   */
  public static void convert(String input, File output, String outputFormat) throws SchemaConverterException {
    StringWriter errors = new StringWriter();
    ErrorHandlerImpl errorHandler = new ErrorHandlerImpl(new PrintWriter(errors));
    int status = new Driver(errorHandler).run(
        new String[] {"-O", outputFormat, input, output.getAbsolutePath()});
    errorHandler.close();
    if (status != 0) {
      String message = errors.toString().trim();
      throw new SchemaConverterException(message.isEmpty() ? input : message);
    }
  }
}
