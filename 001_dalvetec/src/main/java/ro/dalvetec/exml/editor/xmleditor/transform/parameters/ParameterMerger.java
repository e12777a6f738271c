package ro.dalvetec.exml.editor.xmleditor.transform.parameters;

import java.util.Map;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformationParameter;
import ro.dalvetec.options.SerializableList;

/**
 * The parameter merger.
 */
public interface ParameterMerger {

  /**
   * Merges.
   */
  public static void merge(SerializableList<TransformationParameter> serializableList, Map<String,String> paramsMap) {
  }
}
