package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * What a transformation produced.
 */
public interface TransformResult {

  /**
   * @return The location the transformation was run for (its input), the base of the relative
   *         locations of the result; may be <code>null</code>.
   */
  String getBaseLocation();
}
