package ro.dalvetec.ecss.webapp.ditamap;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.webapp.dita.DITAMapEntryTitleInfo;

/**
 * Provide title for a DITA map entry.
 */
public interface DITAMapTitleProvider {
  
  /**
   * Return a title that should be used to render the given element as a title entry in the ditamap tree.
   * 
   * @param ditaMapElem The map element (topicref, chapter, etc).
   * @param computeChildrenTitle TRUE if the children title should be considered in computation.
   * @param displayIcons TRUE to display the icons if available for the item.
   * 
   * @return The title information for the given element.
   */
  public DITAMapEntryTitleInfo getDitamapEntryTitle(AuthorElement ditaMapElem, boolean computeChildrenTitle, boolean displayIcons);

  /**
   * Invalidate the title for the given element.
   *  
   * @param ditaMapElem The map element (topicref, chapter, etc).
   */
  public void invalidateTitle(AuthorElement ditaMapElem);
  
}
