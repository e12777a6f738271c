/*
 * Supplies the oxy_indexof CSS function by giving StringSearchFunction its search step: the first
 * position of a substring within a text, optionally starting from an offset.
 */
package ro.dalvetec.ecss.css.functions;

/**
 * Function that will return the index within text string of the first occurrence 
 * of the toFind substring.
 * 
 *
 */
public class IndexOfFunction extends StringSearchFunction {
  
  @Override
  int findIndex(String text, String strToSearch, int fromOffset) {
    // An offset of -1 selects the whole-string search; otherwise String.indexOf starts at
    // fromOffset and gives -1 when nothing matches. For 'abcdbc', 'bc', 2 the match at 1 is
    // skipped and 4 is returned.
    return fromOffset == -1 ? text.indexOf(strToSearch) : text.indexOf(strToSearch, fromOffset);
  }
  
  @Override
  public String getName() {
    return "oxy_indexof";
  }

  @Override
  public String getDescription() {
    return "This function has two signatures:\n"
        + "\n- "
        + this.getName()
        + "(text, toFind)\nReturns the index within text string of the first occurrence of the toFind substring. \n"
        + " text - Text to search in. \n"
        + " toFind - The searched substring. "
        + "\n"
        + "\n- "
        + this.getName()
        + "(text, toFind, fromOffset)\n"
        + "Returns the index within text string of the first occurrence of the toFind substring. "
        + "The search starts from fromOffset index.\n"
        + " text - Text to search in. \n"
        + " toFind - The searched substring. \n"
        + " fromOffset - The index from which to start the search. "
        + "\n\n"
        +  this.getName() + "('abcd', 'bc') returns 1.\n"
        +  "\n"
        +  this.getName() + "('abcdbc', 'bc', 2) returns 4.";
  }
}
