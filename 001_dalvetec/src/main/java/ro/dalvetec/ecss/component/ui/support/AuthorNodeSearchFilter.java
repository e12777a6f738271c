/*
 * Filters outline nodes by element name: setSearchText builds the TextMatcher that accept then
 * uses. setSearchText must run before accept, since searchMatcher stays null until then.
 */
package ro.dalvetec.ecss.component.ui.support;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.find.matcher.TextMatcher;
import ro.dalvetec.outline.OutlineFilter;

/**
 * Filter used to highlight matched Element names by searching.
 */
public class AuthorNodeSearchFilter implements OutlineFilter<AuthorNode>{

  /**
   * The search text.
   */
  private String searchText;
  
  /**
   * Text matcher used for matching text.
   */
  private TextMatcher searchMatcher;
  
  /**
   * @see ro.dalvetec.outline.OutlineFilter#accept(java.lang.Object)
   */
  @Override
  public boolean accept(AuthorNode userObject) {
    boolean accept = false;
    // Only element nodes (type 0) are matched.
    if (userObject.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
      String nodeName = userObject.getName();
      String localName = BasicXmlUtil.getLocalName(nodeName);
      // When the local name equals the full name, a single match check is enough; otherwise a
      // match on either the prefixed or the local name accepts the node.
      if (nodeName.equals(localName)) {
        accept = searchMatcher.matches(nodeName);
      } else {
        accept = searchMatcher.matches(nodeName) || searchMatcher.matches(localName);
      }
    }
    
    return accept;
    
  }

  /**
   * @see ro.dalvetec.outline.OutlineFilter#setSearchText(java.lang.String)
   */
  @Override
  public void setSearchText(String searchText) {
    this.searchText = searchText;
    // Text wrapped in quotes, such as "para" with its quotes, is stripped to para and matched with
    // the last flag fixed to false. A bare pair of quotes (length 2) falls through to the else
    // branch.
    if (searchText != null && searchText.length() > 2 && searchText.startsWith("\"") && searchText.endsWith("\"")) {
      searchMatcher = new TextMatcher(searchText.substring(1, searchText.length() - 1), true, false, false);
    } else {
      // The last flag is the negation of the exact-matches outline option.
      searchMatcher = new TextMatcher(this.searchText, true, false, !Options.getInstance().getBooleanProperty("outline.search.exact-matches"));
    }
  }

  /**
   * @see ro.dalvetec.outline.OutlineFilter#getSearchText()
   */
  @Override
  public String getSearchText() {
    return searchText;
  }

}
