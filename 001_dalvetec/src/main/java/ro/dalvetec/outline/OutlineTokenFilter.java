/*
 * Accepts outline items whose names match a wildcard pattern. setPattern must run before accepts,
 * because accepts uses the matcher it builds. A pattern wrapped in double quotes is matched
 * without its quotes, with the last matcher flag fixed to false. Otherwise that flag is the
 * negated "outline.search.exact-matches" option.
 */
package ro.dalvetec.outline;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.find.filter.WildcardMatcher;
import ro.dalvetec.outline.xml.EmptyElementTag;

/**
 * Filters tree nodes
 *
 */
public class OutlineTokenFilter implements NodeFilter<ITokenItem> {
  
  /**
   * Pattern
   */
  private String pattern;
  /**
   * Matcher
   */
  private WildcardMatcher matcher;

@Override
public boolean accepts(ITokenItem element) {
	boolean result = false;
	// Only collection items and empty element tags can match. Every other item, and any item with
	// a null name, is rejected.
	if (element instanceof CollectionTokenItem || element instanceof EmptyElementTag) {
		if (element.getName() != null) {
		    String key = element.getName();
			String tmp = BasicXmlUtil.getLocalName(key);
			// When getLocalName returns a different string, the item is accepted if either the
			// full name or that result matches.
			if (key.equals(tmp)) {
				result = matcher.matches(key);
			} else {
				result = matcher.matches(key) || matcher.matches(tmp);  
			}
		}
	}
    return  result;
  }

  @Override
  public void setPattern(String pattern) {
    this.pattern = pattern;

    // Quotes are stripped only when the length is above 2, so at least one character lies between
    // them. The pattern "\"\"" takes the else branch and keeps its quotes.
    if (pattern != null 
         && pattern.length() > 2 
         && pattern.startsWith("\"") 
         && pattern.endsWith("\"")) {
      matcher = new WildcardMatcher(pattern.substring(1, pattern.length() - 1), true, false, false);
    } else {
      matcher = new WildcardMatcher(this.pattern, true, false, !Options.getInstance().getBooleanProperty("outline.search.exact-matches"));
    }
  }

  @Override
  public String getPattern() {
    return pattern;
  }

}
