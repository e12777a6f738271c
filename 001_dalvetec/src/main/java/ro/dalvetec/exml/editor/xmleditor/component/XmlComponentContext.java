package ro.dalvetec.exml.editor.xmleditor.component;

import ro.dalvetec.ecss.extensions.api.link.IDTypeIdentifier;

/**
 * The xml component context.
 */
public interface XmlComponentContext {

  /**
   * Returns the id type identifier.
   */
  IDTypeIdentifier getIdTypeIdentifier();
}
