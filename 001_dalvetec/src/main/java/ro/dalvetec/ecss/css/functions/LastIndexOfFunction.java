/*
 * Implements the backward substring search for the shared string-search function, together with
 * its name and help text. findIndex chooses between a search of the whole text and a backward
 * search from an offset.
 */
package ro.dalvetec.ecss.css.functions;

/**
 * Searches for the rightmost occurrence of a given text within a text. 
 */
public class LastIndexOfFunction extends StringSearchFunction {

  @Override
  int findIndex(String textToLookIn, String searchedString, int startIndex) {
    // A startIndex of -1 searches the whole text; otherwise String.lastIndexOf searches backwards
    // from startIndex, and a match that begins at that index still counts. For 'abcdbccdbc' and
    // 'bc' from 2, the matches at 1, 4 and 8 give 1. The result is -1 when nothing matches.
    return startIndex == -1 ? textToLookIn.lastIndexOf(searchedString) : textToLookIn.lastIndexOf(searchedString, startIndex);
  }
  
  @Override
  public String getName2() {
    return "oxy_lastindexof";
  }
  
  @Override
  public String getDescription() {
	  StringBuilder builder = new StringBuilder();
	  builder.append("This function has two signatures:\n\n- ").append(getName2())
	  	.append("(text, toFind)\nReturns the index within text string of the rightmost occurrence of the toFind substring.")
      	.append("\n text - Text to search in. \n toFind - The searched substring. \n\n- ")
      .append(getName2())
      	.append("(text, toFind, fromOffset)\nThe search starts from fromOffset index. Returns the index within text string of the last occurrence of the toFind substring,"
      			+ " searching backwards starting from the fromOffset index.\n text - Text to search in. \n toFind - The searched substring. \n fromOffset - The index from which to start the search backwards.")
        .append("\n\n").append(getName2()).append("('abcdbc', 'bc') returns 4.")
        .append("\n\n").append(getName2()).append("('abcdbccdbc', 'bc', 2) returns 1.");
    return builder.toString();
  }
  
}
