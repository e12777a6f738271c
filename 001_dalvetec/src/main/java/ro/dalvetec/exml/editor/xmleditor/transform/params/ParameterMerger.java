package ro.dalvetec.exml.editor.xmleditor.transform.params;

import java.util.Map;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.parameter.ANTParameter;
import ro.dalvetec.options.SerializableList;

/**
 * Gives new values to the ANT parameters of a scenario, by name.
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
  public static SerializableList<ANTParameter> merge(SerializableList<ANTParameter> parameters,
      Map<String, String> values) {
    SerializableList<ANTParameter> merged = new SerializableList<>();
    if (parameters != null) {
      for (ANTParameter parameter : parameters) {
        ANTParameter copy = (ANTParameter) parameter.clone();
        if (values != null && values.containsKey(copy.getName())) {
          copy.setValue(values.get(copy.getName()));
        }
        merged.add(copy);
      }
    }
    return merged;
  }
}
