package ro.dalvetec.ecss.css;

import org.w3c.flute.css.sac.Selector;

/**
 * Writes selectors back as CSS, for messages.
 */
public class SelectorSerializer {

  /**
   * @param selector A selector.
   * @return The selector written as CSS, without namespace prefixes.
   */
  public static String serialize(Selector selector) {
    return selector.getSerialization(null);
  }
}
