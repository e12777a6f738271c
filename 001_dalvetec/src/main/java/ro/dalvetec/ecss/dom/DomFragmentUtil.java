package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.component.DocumentSerializationContext;
import ro.dalvetec.ecss.dom.builder.provider.SpacePolicy;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.xml.parser.ParserCache;

/**
 * The dom fragment util.
 */
public class DomFragmentUtil {
  /**
   * Parse fragment.
   */
  public static AuthorDocumentFragment parseFragment(String text, Object value, ParserCache parserCache, SpacePolicy spacePolicy, boolean flag) {
    return null;
  }

  /**
   * Serialize.
   */
  public static String serialize(Object value, DocumentSerializationContext documentSerializationContext) {
    return null;
  }
}
