package ro.dalvetec.exml.editor.json.schema.documentation.ui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.json.schema.conversion.ui.FileConversionAction;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.util.BrowserUtil;
import ro.dalvetec.xsd.documentation.DocumentationPage;

/**
 * The "JSON Schema Documentation" action of the Tools menu: writes an HTML page documenting a
 * JSON Schema (its title and description, then each property and definition with its type and
 * description) and shows it in the browser.
 */
public class JsonSchemaDocumentationAction extends FileConversionAction {

  /**
   * @param editorManager The editors.
   * @param translator The translator.
   * @param key The key of the action name.
   * @param category The category of the action.
   * @param enabled The enabled state the action starts with.
   */
  public JsonSchemaDocumentationAction(DitaMapEditorManager editorManager, Translator translator, String key,
      String category, boolean enabled) {
    super(editorManager, translator, key, category, enabled, new String[] {"json"}, "html");
  }

  @Override
  protected URL convert(URL input, File output) throws IOException {
    JSONObject schema;
    try (InputStream in = input.openStream()) {
      schema = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    } catch (JSONException e) {
      throw new IOException(e.getMessage(), e);
    }
    try (Writer writer = new OutputStreamWriter(Files.newOutputStream(output.toPath()), StandardCharsets.UTF_8)) {
      writer.write(createPage(schema, URLUtil.extractFileName(input.toExternalForm())).toHtml());
    }
    BrowserUtil.openURL(output.toURI().toURL());
    // The page is shown in the browser, not in an editor.
    return null;
  }

  /**
   * @param schema A JSON Schema.
   * @param name The name of its file, the title when it has none.
   * @return Its documentation page: the properties of the root, then the definitions.
   */
  static DocumentationPage createPage(JSONObject schema, String name) {
    DocumentationPage page = new DocumentationPage(schema.optString("title", name));
    page.addDescription(schema.optString("description", null));
    addSchemas(page, "property", schema.optJSONObject("properties"));
    addSchemas(page, "definition", schema.optJSONObject("$defs"));
    addSchemas(page, "definition", schema.optJSONObject("definitions"));
    return page;
  }

  /**
   * Adds the schemas of a map, each with its type and description.
   */
  private static void addSchemas(DocumentationPage page, String kind, JSONObject schemas) {
    if (schemas != null) {
      for (String name : schemas.keySet()) {
        JSONObject schema = schemas.optJSONObject(name);
        String type = schema != null && schema.has("type") ? " (" + schema.get("type") + ")" : "";
        page.addDeclaration(kind, name + type, schema != null ? schema.optString("description", null) : null);
      }
    }
  }
}
