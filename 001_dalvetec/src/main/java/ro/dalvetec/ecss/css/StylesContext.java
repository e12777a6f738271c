package ro.dalvetec.ecss.css;

import java.util.List;

/**
 * The rules of the stylesheets of a document.
 */
public interface StylesContext {
  /**
   * @return The style rules, in the order of the stylesheets.
   */
  List<StyleRule> getRules();
}
