package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.util.List;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSGroup;

/**
 * The author csshistory po.
 */
public class AuthorCSSHistoryPO {

  /**
   * Proposes the selection.
   */
  public List<CSSGroup> proposeSelection(List<CSSGroup> cssGroups) {
    return null;
  }

  /**
   * Remembers the selection.
   */
  public void rememberSelection(List<CSSGroup> allGroups, List<CSSGroup> selectedGroups) {
  }
}
