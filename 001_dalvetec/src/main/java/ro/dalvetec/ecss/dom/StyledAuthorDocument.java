package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.css.CssStyleTree;

/**
 * The styled author document.
 */
public class StyledAuthorDocument extends AuthorDocumentImpl {
  /** The author document impl. */
  private AuthorDocumentImpl authorDocumentImpl;

  /** The css style tree. */
  private CssStyleTree cssStyleTree;

  /**
   * Constructor.
   */
  public StyledAuthorDocument(AuthorDocumentImpl authorDocumentImpl, CssStyleTree cssStyleTree) {
    this.authorDocumentImpl = authorDocumentImpl;
    this.cssStyleTree = cssStyleTree;
  }
}
