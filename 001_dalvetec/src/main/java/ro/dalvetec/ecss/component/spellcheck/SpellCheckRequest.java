package ro.dalvetec.ecss.component.spellcheck;

import ro.dalvetec.ecss.component.AuthorComponent4;

/**
 * The spell check request.
 */
public class SpellCheckRequest {
  /** The author component4. */
  private AuthorComponent4 authorComponent4;

  /**
   * Constructor.
   */
  public SpellCheckRequest(AuthorComponent4 authorComponent4) {
    this.authorComponent4 = authorComponent4;
  }

  /**
   * @return The page whose spelling is checked.
   */
  public AuthorComponent4 getAuthorComponent() {
    return authorComponent4;
  }
}
