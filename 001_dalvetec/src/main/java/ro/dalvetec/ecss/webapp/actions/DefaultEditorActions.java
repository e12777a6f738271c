package ro.dalvetec.ecss.webapp.actions;

import ro.dalvetec.ecss.component.PageController;

/**
 * The default editor actions of a Web Author page, bound to the page they act on.
 */
public class DefaultEditorActions {
  /** The page the actions act on. */
  private final PageController pageController;

  /**
   * Constructor.
   *
   * @param pageController The page the actions act on.
   */
  public DefaultEditorActions(PageController pageController) {
    this.pageController = pageController;
  }
}
