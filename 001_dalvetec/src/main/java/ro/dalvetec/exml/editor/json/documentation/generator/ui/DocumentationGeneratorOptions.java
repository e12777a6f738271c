package ro.dalvetec.exml.editor.json.documentation.generator.ui;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The options of the JSON schema documentation generator, as the command line flags of the
 * generator (<code>-fp</code> for the schema, <code>-ofp</code> for the output...).
 */
public class DocumentationGeneratorOptions {
  /** The flag of the schema file. */
  private static final String FILE_PATH_OPTION = "-fp";

  /** The options, by flag. */
  private final Map<String, String> options = new LinkedHashMap<>();

  /**
   * @return The default options: the generator's own defaults, so the documentation of a local
   *     schema is written next to it.
   */
  public static DocumentationGeneratorOptions getDefaultOptions() {
    return new DocumentationGeneratorOptions();
  }

  /**
   * Sets an option.
   *
   * @param flag The flag of the option, like <code>-ofp</code>.
   * @param value Its value.
   */
  public void setOption(String flag, String value) {
    options.put(flag, value);
  }

  /**
   * @param schemaURL The schema to document.
   * @return The options for that schema, by flag.
   */
  public Map<String, String> toOptionMap(URL schemaURL) {
    Map<String, String> map = new LinkedHashMap<>(options);
    map.put(FILE_PATH_OPTION, schemaURL.toExternalForm());
    return map;
  }
}
