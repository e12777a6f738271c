package ro.dalvetec.contentcompletion.external.ant.element;

/**
 * Represents an Ant attribute inside an XML element.
 *
 */
public class AntAttribute implements IAntAttribute
{
  /**
   * Attribute name.
   */
  private final String name;
  /**
   * The possible values for the attribute.
   */
  private final String[] possibleValues;
  /**
   * Flag: Attribute may have multiple values.
   */
  private boolean hasMultipleValues;
  /**
   * Attribute description.
   */
  private String description;
  /**
   * Documentation base URL.
   */
  private String docBaseURL;
  
  /**
   * Constructor.
   * 
   * @param name Attribute name.
   */
  public AntAttribute(String name)
  {
    this(name, null);
  }

  /**
   * Constructor.
   * 
   * @param name Attribute name.
   * @param possibleValues The possible values for the attribute. 
   *   Can be <code>null</code>.
   */
  public AntAttribute(String name, String[] possibleValues)
  {
    this.name = name;
    // The array is stored and returned as given; null means no known value set, which
    // collectAttributes uses to let a later setter with values replace this attribute.
    this.possibleValues = possibleValues;
  }

  @Override
  public String getName()
  {
    return name;
  }

  @Override
  public String[] getPossibleValues()
  {
    return possibleValues;
  }
  
  /**
   * Check if the attribute may have multiple values.
   * 
   * @return <code>true</code> if it may have multiple values.
   */
  @Override
  public boolean hasMultipleValues()
  {
    return hasMultipleValues;
  }
  
  /**
   * Set if attribute may have multiple values.
   * 
   * @param hasMultipleValues <code>true</code> if it may have multiple values.
   */
  public void setHasMultipleValues(boolean hasMultipleValues) {
    this.hasMultipleValues = hasMultipleValues;
  }
  
  /**
   * Get the attribute description.
   * 
   * @return HTML attribute description.
   */
  @Override
  public String getDescription() {
    return description;
  }

  /**
   * Set the attribute description, HTML format.
   * 
   * @param description Attribute description.
   */
  @Override
  public void setDescription(String description) {
    // Wraps the text in an HTML document so the base href can resolve relative links in the
    // description; a null description is stored as null, unwrapped.
    if(description != null) {
      StringBuilder sb = new StringBuilder();
      sb.append("<html>");
      // The base URL is read at call time, so setDocumentationBaseURL must run before this method
      // to take effect; set afterwards, it never reaches an already stored description.
      if(docBaseURL != null) {
        sb.append("<head><base href=\"").append(docBaseURL).append("\"/></head>");
      }
      sb.append("<body>").append(description).append("</body></html>");
      description = sb.toString();
    }
    this.description = description;
  }
  
  /**
   * Set the documentation base URL.
   * 
   * @param docBaseURL Documentation base URL.
   */
  public void setDocumentationBaseURL(String docBaseURL) {
    this.docBaseURL = docBaseURL;
  }
}
