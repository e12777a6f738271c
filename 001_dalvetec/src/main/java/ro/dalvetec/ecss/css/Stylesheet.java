package ro.dalvetec.ecss.css;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of a style sheet, in the order they were read.
 */
public class Stylesheet {
  /** The rules. */
  public final List<StyleRule> rules = new ArrayList<StyleRule>();
}
