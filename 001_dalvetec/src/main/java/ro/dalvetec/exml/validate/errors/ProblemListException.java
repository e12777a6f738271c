package ro.dalvetec.exml.validate.errors;

import java.util.List;

import org.apache.xerces.xni.parser.XMLParseException;

/**
 * Exception holding a list of problems.
 */
public class ProblemListException extends XMLParseException {

  /**
   * List of problems.
   */
  private List problems;

  /**
   * Constructor.
   * 
   * @param errors The problems.
   */
  public ProblemListException(List errors) {
    // Has no message and no location. It only carries the list. DpiProblemBuilder.report casts
    // each element to Exception.
    super(null, null);
    this.problems = errors;
  }

  /**
   * Get collected problems.
   * 
   * @return The collected problems.
   */
  public List getProblems() {
    return problems;
  }
}
