package ro.dalvetec.exml.toolbars;

import ro.dalvetec.exml.controllers.bars.BarComponent;

/**
 * A toolbar that gives its own bar components instead of those built from its actions.
 */
public interface ToolbarProvider {

  /**
   * @return The bar components, or <code>null</code> to use those built from the actions.
   */
  BarComponent[] getBarComponents();
}
