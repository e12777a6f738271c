package ro.dalvetec.exml.editor.xmleditor.transform.params;

import java.util.Map;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.parameter.ANTParameter;
import ro.dalvetec.options.SerializableList;

/**
 * The parameter merger.
 */
public interface ParameterMerger {

  /**
   * Merges.
   */
  public static SerializableList<ANTParameter> merge(SerializableList<ANTParameter> serializableList, Map<String,String> parameters) {
    return null;
  }
}
