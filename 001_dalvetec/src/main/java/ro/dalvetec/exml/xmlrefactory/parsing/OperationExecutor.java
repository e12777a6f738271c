package ro.dalvetec.exml.xmlrefactory.parsing;

import java.io.Reader;
import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.dalvetec.exml.xmlrefactory.command.ParameterValueStore;
import ro.dalvetec.exml.xmlrefactory.parsing.errors.ErrorCollector;

/**
 * The operation executor.
 */
public class OperationExecutor {
  /**
   * Execute.
   * @param text The text.
   * @param reader The reader.
   * @param operation The operation.
   * @param parameterValueStore The parameter value store.
   * @param object The object.
   * @param errorCollector The error collector.
   * @param xQueryErrorReporter The x query error reporter.
   * @return The execute.
   */
  public Object execute(String text, Reader reader, IXMLRefactoryOperation operation, ParameterValueStore parameterValueStore, Object object, ErrorCollector errorCollector, XQueryErrorReporter xQueryErrorReporter) { /*W6?*/
    // W6 TODO
    return null;
  }
}
