package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import javax.naming.Context;

/**
 * The transformation controller.
 */
public interface TransformationController {

  /**
   * Returns the context.
   */
  Context getContext();
}
