package ro.dalvetec.exml.editor.fb.wsdl;

import ro.dalvetec.exml.editor.fb.model.QualifiedName;

/**
 * A WSDL component that knows the message its part belongs to.
 */
public interface WsdlPartTypeHolder {

  /**
   * @return The qualified name of the message holding the part, <code>null</code> when unknown.
   */
  QualifiedName getPartType();
}
