package ro.dalvetec.xml.transformer.xquery;

import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;

/**
 * A transformer that takes a parameter with its descriptor (its namespace and local name), where
 * others take it by its Clark name.
 */
public interface DescriptorParamTransformer {

  /**
   * Sets a parameter.
   *
   * @param descriptor The name of the parameter.
   * @param value The value.
   */
  void setDescriptorParameter(ParamDescriptor descriptor, Object value);
}
