package ro.dalvetec.contentcompletion.xml.extensibility.elements;

import javax.xml.namespace.QName;

/**
 * Definition of a proposals bundle.
 *
 */
interface ProposalsBundle{
  
  /**
   * Checks if the given name is a potential possible
   * match.
   * Note however that the method reject test might "upset" a successful possible
   * match.
   * 
   * @param namespace The namespace to use for testing.
   * @param localName The local name of the element to check.
   * @return {@code true} if the element is a possible match.
   */
  public boolean isPossible(String namespace, String localName);
  
  /**
   * Checks if the element with the given name will result
   * in the filtering removing it from the list of possible
   * proposals.
   * @param namespace The namespace to use for testing.
   * @param localName The local name of the element to check.
   * @return true if the given element will be removed by
   *   the filtering, false otherwise.
   */
  public boolean isRejected(String namespace, String localName);
  
  /**
   * Checks if the element is marked as required. In this case a default
   * value can be gathered with {@link ProposalsBundle#getDefaultValue(String, String)}.
   * @param namespace The namespace of the element being tested.
   * @param elementName The local name of the element being specified.
   * @return true if the given element is marked as required and
   *   false otherwise.
   */
  public boolean isRequired(String namespace, String elementName);
  
  /**
   * Gets the default value for the given element.
   * 
   * @param namespace The namespace of the element being tested.
   * @param elementName The local name of the element being tested.
   * @return A default value for the given element if there is one
   *   or null if not.
   */
  public String getDefaultValue(String namespace, String elementName);
  
  /**
   * The content type that should be set if this
   * model controls the content completion against
   * the associated context element. A value of 
   * {@code -1} means not content completion configuration.
   * @return The content type.
   */
  public int getContentType();
  
  
  /**
   * Gets the elements that are to be inserted by default.
   * @return An array of elements; may be {@code null}.
   */
  public QName[] getInsertElements();
}
