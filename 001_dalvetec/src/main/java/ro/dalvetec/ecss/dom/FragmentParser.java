package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;

/**
 * The fragment parser.
 */
public class FragmentParser {
  /**
   * Parse.
   */
  public static AuthorDocumentFragment parse(String text, ContainerNode containerNode) {
    return null;
  }
}
