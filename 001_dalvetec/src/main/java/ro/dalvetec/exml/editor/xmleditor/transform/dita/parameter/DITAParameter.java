package ro.dalvetec.exml.editor.xmleditor.transform.dita.parameter;

/**
 * The ditaparameter.
 */
public interface DITAParameter {

  /**
   * Returns the name.
   */
  String getName();
}
