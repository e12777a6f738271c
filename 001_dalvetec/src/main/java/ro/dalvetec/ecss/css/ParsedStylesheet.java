package ro.dalvetec.ecss.css;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A parsed style sheet: its style rules and the namespaces that it declares.
 */
public class ParsedStylesheet extends Stylesheet {
  /** The namespaces, from prefix to URI. */
  public final Map<String, String> namespaces = new LinkedHashMap<String, String>();

  /** The style rules: the same list as the rules of the style sheet. */
  public final List<StyleRule> styleRules = rules;
}
