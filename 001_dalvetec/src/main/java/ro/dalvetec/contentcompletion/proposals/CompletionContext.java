package ro.dalvetec.contentcompletion.proposals;

import java.util.List;

/**
 * Position information used to build and insert JSON completion proposals. Implementations answer
 * either from an editor document's live token tree or from an XPath context. The comma queries
 * tell whether separators must be added on either side of the inserted text. The indent settings
 * shape multi-line insertions.
 */
public interface CompletionContext {
  /**
   * Returns the location of the <i>insertion</i> offset.
   * 
   * @return The location, as a JSON Pointer in the form "#/book/chapter[1]"
   */
  public String getLocation();
  
  /**
   * Returns a list of tokens at outline-level "above" the token 
   * at the <i>insertion</i> offset.
   * 
   * @return The list of sibling names
   */
  public List<String> getSiblingNames();

  /**
   * Returns a list of tokens at outline-level "below" the token 
   * at the <i>insertion</i> offset.
   * 
   * @return A list of value names
   */
  public List<String> getValueNames();
  
  /**
   * Check if the location is for the document.
   * 
   * @return <code>true</code> if the location is in the document.
   */
  public boolean isRoot();
  
  /**
   * Determine is we need a comma before the completion item.
   * 
   * @return <code>true</code> if the comma is needed.
   */
  public boolean needsCommaBefore();
  
  /**
   * Determine is we need a comma after the completion item.
   * 
   * @return <code>true</code> if the comma is needed.
   */
  public boolean needsCommaAfter();
  
  /**
   * Returns the "index" of this token item within the parent's list of child items;
   * used to determine the location of multiple same-named children of the parent.
   * 
   * @return The index, or -1 if we cannot currently compute an index.
   */
  public int getItemIndex();
  
  /**
   * Returns <code>true</code> if we are currently in a CLOSED object or array.
   * 
   * @return <code>true</code> if inside a closed container.
   */
  public boolean isInsideBraces();

  /**
   * Returns <code>true</code> if we are currently in a CLOSED array.
   * 
   * @return <code>true</code> if inside a closed array.
   */
  public boolean isInArray();
  
  /**
   * Returns <code>true</code> if we use spaces instead of tab for indentation.
   * 
   * @return <code>true</code> if spaces are used.
   */
  public boolean usesSpaces();
  
  /**
   * Returns the indent size.
   * 
   * @return The indent size.
   */
  public int getIndentSize();

}
