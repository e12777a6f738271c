package ro.dalvetec.exml.workspace.api.editor.page.author.css;

import java.util.List;
import ro.dalvetec.exml.workspace.api.editor.page.author.WSAuthorEditorPage;

/**
 * The author cssalternatives customizer.
 */
public abstract class AuthorCSSAlternativesCustomizer {
  /**
   * Customize available cssgroups.
   * @param authorPage The author page.
   * @param availableCSSGroups The available cssgroups.
   */
  public abstract void customizeAvailableCSSGroups(WSAuthorEditorPage authorPage, List<CSSGroup> availableCSSGroups);

  /**
   * Customize cssgroups to apply.
   * @param authorPage The author page.
   * @param availableCSSGroups The available cssgroups.
   * @param definedCSSGroupsToApply The defined cssgroups to apply.
   */
  public abstract void customizeCSSGroupsToApply(WSAuthorEditorPage authorPage, List<CSSGroup> availableCSSGroups, List<CSSGroup> definedCSSGroupsToApply);

  /**
   * Css groups about to be changed.
   * @param authorPage The author page.
   * @param availableCSSGroups The available cssgroups.
   * @param previouslyAppliedCSSGroups The previously applied cssgroups.
   */
  public abstract void cssGroupsAboutToBeChanged(WSAuthorEditorPage authorPage, List<CSSGroup> availableCSSGroups, List<CSSGroup> previouslyAppliedCSSGroups);
}
