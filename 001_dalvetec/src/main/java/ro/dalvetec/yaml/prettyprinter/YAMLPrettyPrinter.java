package ro.dalvetec.yaml.prettyprinter;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * Formats YAML documents with a given indent and line width.
 */
public final class YAMLPrettyPrinter {

  /**
   * Utility class.
   */
  private YAMLPrettyPrinter() {
  }

  /**
   * @param reader The YAML text.
   * @param indentSize The indent, from 1 to 10.
   * @param lineWidth The preferred line width.
   * @return The formatted documents.
   */
  public static String formatAndIndentYamlContent(Reader reader, int indentSize, int lineWidth) {
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    options.setIndent(Math.max(1, Math.min(10, indentSize)));
    options.setWidth(lineWidth);
    Yaml yaml = new Yaml(new SafeConstructor(new LoaderOptions()), new org.yaml.snakeyaml.representer.Representer(options), options);
    List<Object> documents = new ArrayList<>();
    for (Object document : yaml.loadAll(reader)) {
      documents.add(document);
    }
    if (documents.size() > 1) {
      options.setExplicitStart(true);
    }
    return yaml.dumpAll(documents.iterator());
  }
}
