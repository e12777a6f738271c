package ro.dalvetec.ecss.strictediting;

import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.editing.AuthorEditor;

/**
 * The content walker.
 */
public class ContentWalker {
  /** The author document controller impl. */
  private AuthorDocumentControllerImpl authorDocumentControllerImpl;

  /** The author document controller impl2. */
  private AuthorDocumentControllerImpl authorDocumentControllerImpl2;

  /** The css style tree. */
  private CssStyleTree cssStyleTree;

  /** The value. */
  private int value;

  /** The value2. */
  private int value2;

  /** The flag. */
  private boolean flag;

  /** The flag2. */
  private boolean flag2;

  /**
   * Constructor.
   */
  public ContentWalker(AuthorDocumentControllerImpl authorDocumentControllerImpl, AuthorDocumentControllerImpl authorDocumentControllerImpl2, CssStyleTree cssStyleTree, int value, int value2, boolean flag, boolean flag2) {
    this.authorDocumentControllerImpl = authorDocumentControllerImpl;
    this.authorDocumentControllerImpl2 = authorDocumentControllerImpl2;
    this.cssStyleTree = cssStyleTree;
    this.value = value;
    this.value2 = value2;
    this.flag = flag;
    this.flag2 = flag2;
  }

  /** The author editor. */
  private AuthorEditor authorEditor;

  /** The author editor2. */
  private AuthorEditor authorEditor2;

  /** The flag3. */
  private boolean flag3;

  /**
   * Constructor.
   */
  public ContentWalker(AuthorEditor authorEditor, AuthorEditor authorEditor2, CssStyleTree cssStyleTree, int value, int value2, boolean flag, boolean flag2, boolean flag3) {
    this.authorEditor = authorEditor;
    this.authorEditor2 = authorEditor2;
    this.cssStyleTree = cssStyleTree;
    this.value = value;
    this.value2 = value2;
    this.flag = flag;
    this.flag2 = flag2;
    this.flag3 = flag3;
  }

  /**
   * Advance.
   */
  public boolean advance() {
    return false;
  }

  /**
   * Gets the character.
   */
  public Object getCharacter() {
    return null;
  }

  /**
   * Gets the offset.
   */
  public int getOffset() {
    return 0;
  }

  /**
   * Gets the position.
   */
  public int getPosition() {
    return 0;
  }

  /**
   * Has next.
   */
  public boolean hasNext() {
    return false;
  }

  /**
   * Move to.
   */
  public void moveTo(int value) {
  }
}
