package ro.dalvetec.ecss.webapp.css;

/**
 * The selector converter2.
 */
public class SelectorConverter2 {
  /** The any node selector. */
  public static final int ANY_NODE_SELECTOR = 0;
}
