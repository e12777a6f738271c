package ro.dalvetec.exml.editor.xmleditor.transform.parameters;

import java.util.Map;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformationParameter;
import ro.dalvetec.options.SerializableList;

/**
 * Gives new values to the transformation parameters of a scenario, by name.
 */
public final class ParameterMerger {

  /**
   * Static methods only.
   */
  private ParameterMerger() {
  }

  /**
   * Copies the parameters, giving those named in the map the value the map has for them.
   *
   * @param parameters The parameters; not changed.
   * @param values The new values, by parameter name.
   * @return The copies, in the same order; names of the map that are no parameter are not added.
   */
  public static SerializableList<TransformationParameter> merge(
      SerializableList<TransformationParameter> parameters, Map<String, String> values) {
    SerializableList<TransformationParameter> merged = new SerializableList<>();
    if (parameters != null) {
      for (TransformationParameter parameter : parameters) {
        TransformationParameter copy = (TransformationParameter) parameter.clone();
        if (values != null && values.containsKey(copy.getName())) {
          copy.setValue(values.get(copy.getName()));
        }
        merged.add(copy);
      }
    }
    return merged;
  }
}
