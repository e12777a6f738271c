package ro.dalvetec.exml.validate.scanners;

import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.exml.editor.xslt.refactor.XslEditor;

/**
 * The validation scanner util.
 */
public class ValidationScannerUtil {
  /**
   * Tells whether an XSLT editor has no schema to check its stylesheet with: no default schema
   * manager, or one without a grammar source.
   * @param xslEditor The xsl editor.
   * @return <code>true</code> when the schema is missing.
   */
  public static boolean isSchemaMissing(XslEditor xslEditor) {
    SchemaManager schemaManager = xslEditor.getDefaultSchemaManager();
    return schemaManager == null || !schemaManager.isSchemaDefined();
  }
}
