package ro.dalvetec.exml.editor.validate;

import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;

/**
 * An editor that validates its document and keeps the problems found on each component, for the
 * components views.
 */
public interface ValidatingEditor {
  /**
   * @return The problems found on the components of the document.
   */
  ComponentRegistry getComponentRegistry();
}
