package ro.dalvetec.yaml.prettyprinter;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

import ro.dalvetec.basic.io.IOUtil;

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
   * @throws IOException If the text cannot be read.
   */
  public static String formatAndIndentYamlContent(Reader reader, int indentSize, int lineWidth)
      throws IOException {
    String text = IOUtil.read(reader).toString();
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    options.setIndent(Math.max(1, Math.min(10, indentSize)));
    options.setWidth(lineWidth);
    Yaml yaml = new Yaml(new SafeConstructor(new LoaderOptions()), new org.yaml.snakeyaml.representer.Representer(options), options);
    List<Object> documents = new ArrayList<>();
    for (Object document : yaml.loadAll(text)) {
      documents.add(document);
    }
    if (documents.size() == 1 && documents.get(0) == null
        && text.replaceAll("(?m)^(---|\\.\\.\\.|#.*|%.*)?\\s*$", "").isEmpty()) {
      // An empty document stays empty (it would be written as "null").
      return hasExplicitStart(text) ? "---\n" : "";
    }
    // Several documents are always separated; a single one keeps the start marker it had.
    if (documents.size() > 1 || hasExplicitStart(text)) {
      options.setExplicitStart(true);
    }
    return yaml.dumpAll(documents.iterator());
  }

  /**
   * @param text The YAML text.
   * @return <code>true</code> if the first line that is no comment, directive or blank line is
   *         a document start marker ("---").
   */
  private static boolean hasExplicitStart(String text) {
    for (String line : text.split("\\R")) {
      String trimmed = line.trim();
      if (!trimmed.isEmpty() && !trimmed.startsWith("#") && !line.startsWith("%")) {
        return line.equals("---") || line.startsWith("--- ") || line.startsWith("---\t");
      }
    }
    return false;
  }
}
