package ro.dalvetec.document;

import ro.dalvetec.syntaxhighlight.marker.TokenMarker;

/**
 * A document whose text is split into tokens by a token marker, with the live tree of its
 * markup: the token marked document under the name its users know it by.
 */
public class SyntaxDocument extends TokenMarkedDocument {

  /**
   * Constructor. The live tree is created.
   *
   * @param tokenMarker The token marker.
   * @param expanded <code>true</code> to set the document as expanded.
   */
  public SyntaxDocument(TokenMarker tokenMarker, boolean expanded) {
    super(tokenMarker, expanded);
  }

  /**
   * Constructor.
   *
   * @param tokenMarker The token marker.
   * @param expanded <code>true</code> to set the document as expanded.
   * @param createLiveTree <code>true</code> to create the live tree.
   */
  public SyntaxDocument(TokenMarker tokenMarker, boolean expanded, boolean createLiveTree) {
    super(tokenMarker, expanded, createLiveTree);
  }
}
