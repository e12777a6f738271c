package ro.dalvetec.exml.workspace.impl2;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.workspace.api.editor.page.author.WSAuthorEditorPage;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.AuthorCSSAlternativesCustomizer;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSGroup;

/**
 * Composite AuthorCSSAlternativesCustomizer which holds multiple sub-customizers,
 * using the a single-instance pattern.
 */
public class CompositeCSSCustomizer extends AuthorCSSAlternativesCustomizer {

  /**
   * Internal list of sub-customizers.
   */
  private final List<AuthorCSSAlternativesCustomizer> customizers
      = new ArrayList<AuthorCSSAlternativesCustomizer>(1);

  /**
   * The singleton instance of the CompositeCSSCustomizer.
   */
  private static CompositeCSSCustomizer instance;

  /**
   * Gets the singleton instance of the CompositeCSSCustomizer.
   *
   * @return The singleton instance of the CompositeCSSCustomizer.
   */
  public static CompositeCSSCustomizer getInstance() {
    // Created on first call; every caller then shares this instance and its list of customizers.
    if (instance == null) {
      instance = new CompositeCSSCustomizer();
    }
    return instance;
  }

  /**
   * Customizes the available CSS groups of styles that can be applied on
   * the current document.
   *
   * @param authorPage The author page in which the CSS styles will be applied.
   * @param availableCSSGroups The list of all available CSSGroups.
   */
  @Override
  public void customizeAvailableCSSGroups(
      WSAuthorEditorPage authorPage, List<CSSGroup> availableCSSGroups) {
    // Sub-customizers run in insertion order on the same lists, so each one sees the changes made
    // by those before it.
    for (int i = 0; i < customizers.size(); i++) {
      customizers.get(i).customizeAvailableCSSGroups(authorPage, availableCSSGroups);
    }
  }

  /**
   * Customized the CSS groups of styles that will be applied on the current document.
   *
   * @param authorPage The author page in which the CSS styles will be applied.
   * @param availableCSSGroups The list of all available CSSGroups.
   * @param definedCSSGroupsToApply The CSS groups to apply on the document.
   */
  @Override
  public void customizeCSSGroupsToApply(WSAuthorEditorPage authorPage,
      List<CSSGroup> availableCSSGroups, List<CSSGroup> definedCSSGroupsToApply) {
    for (int i = 0; i < customizers.size(); i++) {
      customizers.get(i).customizeCSSGroupsToApply(
          authorPage, availableCSSGroups, definedCSSGroupsToApply);
    }
  }

  /**
   * Called before changing the list of applied CSS groups of styles.
   *
   * @param authorPage The author page in which the CSS styles will be applied.
   * @param availableCSSGroups All the available CSS groups of styles
   *                           (including disabled CSS groups, if any).
   * @param previouslyAppliedCSSGroups The list of CSS groups that were applied in the document.
   */
  @Override
  public void cssGroupsAboutToBeChanged(WSAuthorEditorPage authorPage,
      List<CSSGroup> availableCSSGroups,
      List<CSSGroup> previouslyAppliedCSSGroups) {    
    for (int i = 0; i < customizers.size(); i++) {
      customizers.get(i).cssGroupsAboutToBeChanged(
          authorPage, availableCSSGroups, previouslyAppliedCSSGroups);
    }
  }

  /**
   * Add a sub-customizer to the customizers list.
   *
   * @param customizer The new sub-customizer.
   */
  public void addCustomizer(AuthorCSSAlternativesCustomizer customizer) {
    // Duplicates are not checked, so adding the same customizer twice makes it run twice.
    customizers.add(customizer);
  }

  /**
   * Remove a sub-customizer from the customizers list.
   *
   * @param customizer The sub-customizer to remove.
   */
  public void removeCustomizer(AuthorCSSAlternativesCustomizer customizer) {
    // List.remove(Object) drops only the first equal entry and does nothing if the customizer is
    // absent.
    customizers.remove(customizer);
  }
}
