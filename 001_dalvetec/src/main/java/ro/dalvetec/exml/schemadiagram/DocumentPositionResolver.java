package ro.dalvetec.exml.schemadiagram;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.outline.TokenItem;

/**
 * Resolves an XSD token to positioned document stubs
 */
public interface DocumentPositionResolver {

  /**
   * Take the provided XSD token and return positioned stubs for the use of the pop-up menu.
   * @param token The provided XSD token.
   * @return DocumentPositionedInfo objects.
   */
  public DocumentPositionedInfo[] 
  findPositions(TokenItem token); 
}
