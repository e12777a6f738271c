package ro.dalvetec.ecss.webapp.css;

import java.util.Map;
import org.w3c.flute.css.sac.Selector;
import org.w3c.flute.parser.selectors.ElementSelectorImpl;

/**
 * The selector converter2.
 */
public class SelectorConverter2 {
  /** The any node selector. */
  public static final int ANY_NODE_SELECTOR = 0;

  /** The map. */
  private Map<String,String> map;

  /**
   * Constructor.
   */
  public SelectorConverter2(Map<String,String> map) {
    this.map = map;
  }

  /**
   * Constructor.
   */
  public SelectorConverter2() {
  }

  /**
   * Convert.
   */
  public Selector convert(Selector selector) {
    return null;
  }

  /**
   * Convert element.
   */
  public Selector convertElement(ElementSelectorImpl elementSelectorImpl) {
    return null;
  }
}
