package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.ecss.persistance.CSSDescriptorPO;

/**
 * A document whose document type gives the CSS stylesheets it is rendered with.
 */
public interface ScenarioPropertySource {

  /**
   * Returns the CSS stylesheets of the document type of the document.
   *
   * @return The stylesheets, or <code>null</code> if the document has no document type.
   */
  CSSDescriptorPO[] getCSSDescriptors();
}
