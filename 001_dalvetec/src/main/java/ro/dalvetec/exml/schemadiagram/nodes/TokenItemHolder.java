package ro.dalvetec.exml.schemadiagram.nodes;

import ro.dalvetec.outline.ITokenItem;

/**
 * An implementation of this interface will hold a reference to a {@link ITokenItem}.
 */
public interface TokenItemHolder  {
  
  /**
   * @return The reference token item as it appears in the document.
   */
  public ITokenItem getTokenItem();
}
