package ro.dalvetec.exml.editor.xmleditor.transform.ant.parameter;

/**
 * ANT parameter filter.
 *
 */
public interface ANTParameterFilter {
  /**
   * Decide if the parameter must be excluded.
   * @param param The ANT parameter to be checked.
   * @return <code>true</code> if the parameter is excluded.
   */
  public boolean isExcluded(ANTParameter param);
  
}
