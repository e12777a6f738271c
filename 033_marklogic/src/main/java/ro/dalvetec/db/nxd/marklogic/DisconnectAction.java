/*
 * Detaches a connection ID from the MarkLogic debugger. execute builds an XQuery that calls
 * dbg:disconnect only when the ID appears in dbg:connected(), so an ID that is not connected
 * produces an empty result instead of a server error. Failures are logged, not rethrown, and are
 * reported only through the false return value. The URI is kept solely to answer getUri.
 */
package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.exceptions.RequestException;

import org.apache.log4j.Logger;

import ro.dalvetec.db.actions.executable.UriExecutableAction;
import ro.dalvetec.exml.Translator;
import ro.dalvetec.exml.TranslatorProvider;

/**
 * Disconnect action executed on one connection.
 */
public class DisconnectAction implements UriExecutableAction {
  /**
   * Logger for logging.
   */
  @SuppressWarnings("hiding")
  private static final Logger logger = Logger.getLogger(DisconnectAction.class.getName());
  /**
   * The resources used in this module.
   */
  protected final static Translator resources = TranslatorProvider.getTranslator();
  /**
   * The connection URI.
   */
  private final String uri;

  /**
   * Evaluator factory.
   */
  private final EvaluatorFactory evaluatorFactory;

  /**
   * The ID of the connection to disconnect.
   */
  private final String connectionId;

  /**
   * Constructor.
   * 
   * @param evaluatorFactory The evaluator factory.
   * @param connectionId     The connection ID.
   * @param uri              The URI.
   */
  public DisconnectAction(EvaluatorFactory evaluatorFactory, String connectionId, String uri) {
    this.evaluatorFactory = evaluatorFactory;
    this.connectionId = connectionId;
    this.uri = uri;
  }

  @Override
  public String getDisplayName() {
    return resources.getTranslation("Use_it_to_execute_queries");
  }

  @Override
  public String getActionId() {
    return "Use_it_to_execute_queries";
  }

  @Override
  public int getPriority() {
    return 6;
  }

  @Override
  public boolean execute() {
    // success becomes true only after the evaluation returns without an exception.
    boolean success = false;
    try {
      QueryEvaluator queryEvaluator = evaluatorFactory.createQueryEvaluator();
      String seId = connectionId;
      try {
        // Example: connection ID 42 yields "if (not(empty(index-of(dbg:connected(), 42) ))) then
        // dbg:disconnect(42) else ()"; the ID is inserted unquoted, so it must be a numeric
        // literal.
        StringBuilder queryBuilder =
                  new StringBuilder("if (not(empty(index-of(dbg:connected(), ");
        queryBuilder
                  .append(seId)
                  .append(") ))) then ")
                  .append("dbg:disconnect(")
                  .append(seId)
                  .append(") ")
                  .append("else ()");
        queryEvaluator.evaluateToString(
                  queryBuilder.toString(),
                  null
                  );
        success = true;
      } catch (RequestException e) {
        // A request failure is logged as an error, and at debug level its message is logged again;
        // success stays false.
        logger.error(e, e);
        if (logger.isDebugEnabled()) {
          logger.debug("Request exception " + e.getMessage());
        }
      }
    } catch (Exception e) {
      // Any other failure, including one from creating the evaluator, is logged and leaves the
      // result false.
      logger.error(e, e);      
    }
    
    return success;
  }

  @Override
  public String getSecondaryText() {
    return null;
  }

  @Override
  public String getUri() {
    return uri;
  }

}
