package ro.dalvetec.ecss.css;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parsed stylesheet: the style rules of the parsed style sheets and their @namespace
 * declarations.
 */
public class ParsedStylesheet extends Stylesheet {
  /** The @namespace declarations, prefix to namespace URI. */
  public final Map<String, String> namespaces;

  /** The style rules, in the order of the style sheets: the same list as {@link #rules}. */
  public final List<StyleRule> styleRules;

  /**
   * @param styleRules The parsed rules, in the order of the style sheets.
   * @param namespaces The @namespace declarations, prefix to namespace URI.
   */
  public ParsedStylesheet(List<StyleRule> styleRules, Map<String, String> namespaces) {
    super(styleRules);
    this.styleRules = rules;
    this.namespaces = Collections.unmodifiableMap(new LinkedHashMap<String, String>(namespaces));
  }
}
