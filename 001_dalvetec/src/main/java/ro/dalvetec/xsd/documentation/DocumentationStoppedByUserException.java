package ro.dalvetec.xsd.documentation;

/**
 * The user stopped the generation of a schema documentation or of its diagram images.
 */
public class DocumentationStoppedByUserException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * Constructor.
   */
  public DocumentationStoppedByUserException() {
    super("The documentation generation was stopped by the user.");
  }
}
