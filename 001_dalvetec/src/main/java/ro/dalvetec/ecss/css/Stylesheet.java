package ro.dalvetec.ecss.css;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stylesheet: the style rules parsed from a document's style sheets, in their order.
 */
public class Stylesheet {
  /** The rules; empty when none were parsed. */
  public final List<StyleRule> rules;

  /**
   * A stylesheet with no rules.
   */
  public Stylesheet() {
    this(Collections.<StyleRule>emptyList());
  }

  /**
   * @param rules The parsed rules, in the order of the style sheets.
   */
  public Stylesheet(List<StyleRule> rules) {
    this.rules = Collections.unmodifiableList(new ArrayList<StyleRule>(rules));
  }
}
