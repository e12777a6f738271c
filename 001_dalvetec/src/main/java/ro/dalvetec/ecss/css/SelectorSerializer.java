package ro.dalvetec.ecss.css;

import org.w3c.flute.css.sac.Selector;

/**
 * The selector serializer.
 */
public class SelectorSerializer {
  /**
   * Serialize.
   */
  public static Object serialize(Selector selector) {
    return null;
  }
}
