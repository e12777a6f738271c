package ro.dalvetec.exml.editor.finders;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.resource.DocumentResource;

/**
 * Reference match inside a document.
 *
 */
public class FinderMatch {
  
  /**
   * The document position where the match is.
   */
  private final DocumentPositionedInfo positionedInfo;
  
  /**
   * Reference to the owner of the match.
   */
  private final DocumentResource owner;
  
  /**
   * Match object.
   */
  private final Match match;
  
  /**
   * Flag stored with the match.
   */
  private final boolean flag;
  
  /**
   * Reference match inside a document. 
   * 
   * @param positionedInfo Location in the document.
   * @param owner Owner of the match.
   * @param match The match.
   * @param flag The flag stored with the match.
   */
  public FinderMatch(DocumentPositionedInfo positionedInfo, DocumentResource owner, Match match, boolean flag) {
    // All fields are final, so a match is fixed once built. No argument is checked for null.
    super();
    this.positionedInfo = positionedInfo;
    this.owner = owner;
    this.match = match;
    this.flag = flag;
  }


  /**
   * @return The document position where the match was found.
   */
  public DocumentPositionedInfo getPositionedInfo() {
    return positionedInfo;
  }

  
  /**
   * @return The flag stored with the match.
   */
  public boolean getFlag() {
    // The meaning of the flag is decided by whoever creates the match.
    return this.flag;
  }
  
  /**
   * @return The location of the document that uses the reference.
   */
  public DocumentResource getOwner() {
    return owner;
  }
  
  /**
   * @return The match.
   */
  public Match getMatch() {
    return match;
  }
}
