package ro.dalvetec.ecss.extensions.api.webapp;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Workspace actions manager extension to permit CSS internal listeners.
 * 
 *  <p><strong>INTERNAL: </strong>
 *  The interface is marked <code>private</code> because it is not intended to be visible/implemented by partners and any
 * of its methods could change in future.</p>
 * 
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public interface WebappActionsManagerExt extends WebappActionsManager {
  /**
   * Adds a CSS action listener.
   * 
   * @param listener The CSS action listener.
   * 
   */
  void addCssActionListener(CssActionListener listener);
  
  /**
   * Removes a CSS action listener.
   * 
   * @param listener The CSS action listener.
   * 
   */
  void removeCssActionListener(CssActionListener listener);
}
