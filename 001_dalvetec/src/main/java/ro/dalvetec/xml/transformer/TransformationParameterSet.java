/*
 * Keeps transformation parameters sorted by name, ignoring case, so names differing only in case
 * count as the same parameter and only the first one added is kept.
 */
package ro.dalvetec.xml.transformer;

import java.util.Comparator;
import java.util.TreeSet;

import ro.dalvetec.exml.editor.xmleditor.transform.TransformationParameter;

/**
 * Sorted set for transformation parameters.
 * 
 */
@SuppressWarnings("serial")
public class TransformationParameterSet extends TreeSet<TransformationParameter> {
  /**
   * Construct a sorted set of <code>TransformationParameter</code>.
   */
  public TransformationParameterSet() {
    super(new Comparator<TransformationParameter>() {
      @Override
      public int compare(TransformationParameter object1, TransformationParameter object2) {
        // For example, "Base" and "base" compare as 0, so adding the second returns false.
        return object1.getName().compareToIgnoreCase(object2.getName());
      }
    });
  }
}
