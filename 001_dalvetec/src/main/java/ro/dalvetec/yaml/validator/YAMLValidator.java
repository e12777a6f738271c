package ro.dalvetec.yaml.validator;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.Mark;
import org.yaml.snakeyaml.error.MarkedYAMLException;

/**
 * Loads YAML documents and reports the first well-formedness problem with its position.
 */
public final class YAMLValidator {

  /**
   * Utility class.
   */
  private YAMLValidator() {
  }

  /**
   * @param reader The YAML text, with one or more documents.
   * @return The documents, as maps, lists and scalar values.
   * @throws YAMLWellformedException The text is not well-formed YAML.
   */
  public static List<Object> loadYaml(Reader reader) throws YAMLWellformedException {
    Yaml yaml = new Yaml(new SafeConstructor(new LoaderOptions()));
    List<Object> documents = new ArrayList<>();
    try {
      for (Object document : yaml.loadAll(reader)) {
        documents.add(document);
      }
    } catch (MarkedYAMLException e) {
      Mark mark = e.getProblemMark() != null ? e.getProblemMark() : e.getContextMark();
      String message = e.getProblem() != null ? e.getProblem() : e.getMessage();
      throw new YAMLWellformedException(message, mark != null ? mark.getLine() + 1 : 1,
          mark != null ? mark.getColumn() + 1 : 1);
    }
    return documents;
  }
}
