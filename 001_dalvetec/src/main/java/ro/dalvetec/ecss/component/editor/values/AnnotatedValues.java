/*
 * Wraps a lazy list of completion values so that each get() re-reads it and copies a lazy list of
 * annotation strings onto the values by position.
 */
package ro.dalvetec.ecss.component.editor.values;

import java.util.List;

import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.extensions.api.editor.LazyValue;

/**
 * Add annotations to values.
 *
 */
public class AnnotatedValues implements LazyValue<List<CIValue>> {
  /**
   * Values.
   */
  private LazyValue<List<CIValue>> values;
  /**
   * Annotations.
   */
  private LazyValue<List<String>> annotations;

  /**
   * Constructor.
   * @param values Values.
   * @param annotations The annotations.
   */
  public AnnotatedValues(
      LazyValue<List<CIValue>> values,
      LazyValue<List<String>> annotations) {
    this.values = values;
    this.annotations = annotations;
  }
  
  @Override
  public List<CIValue> get() {
    List<CIValue> vls = values.get();

    if (annotations != null) {
      List<String> annotations = this.annotations.get();
      // Annotations are set only when both lists have the same length, e.g. 3 values with 3
      // annotations; 3 values with 2 leaves every value untouched.
      if (vls.size() == annotations.size()) {
        // annotate values
        for(int i = 0; i < vls.size(); i++) {
          CIValue value = vls.get(i);
          // The annotation is set on the returned value objects themselves, not on copies.
          value.setAnnotation(annotations.get(i));
        }
      }
    }
    return vls;
  }

}
