package ro.dalvetec.exml.editor.javagen.ui.actions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.sun.tools.xjc.Driver;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.json.schema.conversion.ui.FileConversionAction;
import ro.dalvetec.exml.project.ProjectDropHandler;
import ro.dalvetec.i18n.Translator;

/**
 * The "Generate Java Classes from XML Schema" action of the Tools menu: the JAXB binding compiler
 * (XJC) writes the Java classes that bind the documents of a schema into the output folder.
 */
public class GenerateJavaClassesAction extends FileConversionAction {

  /**
   * @param editorManager The editors.
   * @param translator The translator.
   * @param key The key of the action name.
   * @param category The category of the action.
   * @param enabled The enabled state the action starts with.
   */
  public GenerateJavaClassesAction(DitaMapEditorManager editorManager, Translator translator, String key,
      String category, boolean enabled) {
    super(editorManager, translator, key, category, enabled, new String[] {"xsd"}, "");
  }

  @Override
  protected URL convert(URL input, File output) throws IOException {
    generate(input, output);
    ApplicationContext context = ApplicationContext.getInstance();
    if (context != null) {
      context.refreshFilesInProject(new ProjectDropHandler(output, null));
    }
    // The classes are many files: none is opened.
    return null;
  }

  /**
   * Generates the classes of a schema.
   *
   * @param schema The schema.
   * @param folder The folder of the Java sources (made when missing).
   * @throws IOException When the compiler fails; the message holds its report.
   */
  static void generate(URL schema, File folder) throws IOException {
    if (!folder.isDirectory() && !folder.mkdirs()) {
      throw new IOException("Cannot create " + folder);
    }
    ByteArrayOutputStream report = new ByteArrayOutputStream();
    int status;
    try (PrintStream out = new PrintStream(report, true, StandardCharsets.UTF_8.name())) {
      status = Driver.run(new String[] {"-quiet", "-encoding", "UTF-8", "-d", folder.getAbsolutePath(),
          schema.toExternalForm()}, out, out);
    } catch (Exception e) {
      throw new IOException(e.getMessage(), e);
    }
    if (status != 0) {
      throw new IOException(report.toString(StandardCharsets.UTF_8.name()).trim());
    }
  }
}
