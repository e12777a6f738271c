package ro.dalvetec.find.filter;

/**
 * String matcher interface.
 *
 */
public interface StringMatcher {

  /**
   * Return true if the input string matches.
   * 
   * @param inputString The input string.
   * @return true if matching, false otherwise.
   */
  public boolean matches(String inputString);
}
