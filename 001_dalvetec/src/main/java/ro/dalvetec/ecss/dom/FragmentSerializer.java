package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.component.DocumentInfo;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;

/**
 * The fragment serializer.
 */
public class FragmentSerializer {
  /**
   * Serialize.
   */
  public static Object serialize(AuthorDocumentFragment authorDocumentFragment, DocumentInfo documentInfo) {
    return null;
  }
}
