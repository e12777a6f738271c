package ro.dalvetec.ecss.css.functions;

import org.w3c.css.sac.LexicalUnit;

/**
 * Resolves lexical units for the CSS functions.
 */
public interface ValueResolver {
  /**
   * Resolves a lexical unit.
   *
   * @param uri The unit to resolve
   * @param fctx The function context
   * @return The resolved unit
   * @throws FunctionException Problem resolving the function
   * @throws FunctionException2 Problem resolving the function
   * @throws FunctionEvaluationException Problem evaluating the function
   */
  LexicalUnit resolve(LexicalUnit uri, FunctionContext fctx)
    throws FunctionException, FunctionException2, FunctionEvaluationException;
}
