package ro.dalvetec.exml.editor.completion;

import ro.dalvetec.outline.xml.XmlTokenItem;

/**
 * Element source: a page that tells which element its caret is in.
 */
public interface ElementSource {

  /**
   * @return The start tag of the element the caret is in, <code>null</code> for none.
   */
  XmlTokenItem getElementAtCaret();
}
