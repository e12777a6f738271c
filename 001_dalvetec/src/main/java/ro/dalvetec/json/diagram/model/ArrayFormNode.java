package ro.dalvetec.json.diagram.model;

/**
 * A keyword node whose value can be written as a single schema or as an array of schemas.
 */
public interface ArrayFormNode extends SchemaNodeSupport {

  /**
   * @return <code>true</code> when the value is written as an array.
   */
  boolean isArrayForm();
}
