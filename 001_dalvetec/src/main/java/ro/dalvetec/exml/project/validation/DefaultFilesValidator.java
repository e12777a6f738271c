package ro.dalvetec.exml.project.validation;

import ro.dalvetec.exml.project.schema.SchemaAssociationInfo;

/**
 * The validator of files with the default behaviour of the application: the document load task,
 * which validates the supported files against the given schema, or against each file's own
 * association when there is none.
 */
public class DefaultFilesValidator extends DocumentLoadTask {

  /**
   * Constructor.
   *
   * @param schemaSource The schema to validate against, <code>null</code> for each file's own.
   * @param checkWellFormedOnly <code>true</code> to check only well-formedness.
   */
  public DefaultFilesValidator(SchemaAssociationInfo schemaSource, boolean checkWellFormedOnly) {
    super(schemaSource, checkWellFormedOnly);
  }
}
