package ro.dalvetec.ecss.conditions;

import java.util.Set;
import ro.dalvetec.ecss.dom.DocumentNodeImpl;

/**
 * The map checker rules reader.
 */
public class MapCheckerRulesReader {
  /** The document node impl. */
  private DocumentNodeImpl documentNodeImpl;

  /**
   * Constructor.
   */
  public MapCheckerRulesReader(DocumentNodeImpl documentNodeImpl) {
    this.documentNodeImpl = documentNodeImpl;
  }

  /**
   * Read rules.
   */
  public Set<String> readRules() {
    return null;
  }
}
