package ro.dalvetec.exml.schemadiagram.abstracts;

import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * The scenario property source.
 */
public interface ScenarioPropertySource<T> {
  /**
   * Get magic xrectangle.
   * @return The magic xrectangle.
   */
  Rectangle getMagicXRectangle();
}
