package ro.dalvetec.exml.validate.problem;

import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.exml.validate.NamedValidator;

/**
 * A problem reporter interface.
 */
public interface ProblemReporter<V extends NamedValidator> {
  
  /**
   * Maximum number of problems to report.
   */
  public static final int MAX_PROBLEMS = 15;
  
  /**
   * Report a validation problem.
   * 
   * @param problem The reported problem.
   * @param validator The validator that found the problem.
   */
  public void report(ValidationProblemDPI problem, V validator);
}
