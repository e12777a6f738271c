package ro.dalvetec.ecss.css;

import java.util.List;

/**
 * The stylesheet.
 */
public interface Stylesheet {
  /** The rules. */
  List<StyleRule> rules = null;
}
