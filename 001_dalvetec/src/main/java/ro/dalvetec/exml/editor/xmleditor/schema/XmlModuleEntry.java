package ro.dalvetec.exml.editor.xmleditor.schema;

/**
 * The xml module entry.
 */
public interface XmlModuleEntry {

  /**
   * Returns the dtd system id.
   */
  String getDtdSystemId();

  /**
   * Returns the schema system id.
   */
  String getSchemaSystemId();
}
