package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.exceptions.RequestException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.db.actions.custom.QueryAction;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.I18nSupport;

/**
 * The context menu action of a debugger connection. Executing it disconnects
 * the connection from the debugger, if it is connected.
 * 
 */
public class ExecuteQueryAction implements QueryAction{
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(ExecuteQueryAction.class.getName());

  /**
   * I18N messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  /**
   * The provider.
   */
  private final MarkLogicProvider provider;
  /**
   * The debugger connection identifier.
   */
  private final String connectionName;
  /**
   * The tooltip for this node
   */
  private final String tooltip;


  /**
   * @param provider The MarkLogic provider.
   * @param connectionName Name of the connection
   */
  public ExecuteQueryAction(MarkLogicProvider provider, String connectionName, String tooltip) {
    super();
    this.provider = provider;
    this.connectionName = connectionName;
    this.tooltip = tooltip;
  }

  @Override
  public String getDisplayName() {
    return messages.getString("Use_it_to_execute_queries");
  }
  /**
   * @return the string value to identify this action type
   */
  public String getActionId() {
    return "Use_it_to_execute_queries";
  }

  @Override
  public int getActionType() {
    return 6;
  }

  @Override
  public boolean execute() {
    boolean result = false;
    try{
      XccQueryEvaluator queryEvaluator = provider.createQueryEvaluator();
      try {
        // Disconnect only if the connection is among the connected debugger ids.
        StringBuilder queryBuilder = new StringBuilder("if (not(empty(index-of(dbg:connected(), ");
        queryBuilder.append(connectionName)
                    .append(") ))) then dbg:disconnect(")
                    .append(connectionName).append(") else ()");
        queryEvaluator.execute(queryBuilder.toString(), null);
        // Set only when the query completes. Both exception paths leave false.
        result = true;
      } catch (RequestException e) {
        LOG.error(String.valueOf(e), e);
        if (LOG.isDebugEnabled()) {
          LOG.debug("Request exception " + e.getMessage());
        }
      }
    }catch (Exception e) {
      LOG.error(String.valueOf(e), e);
    }
    return result;
  }

  @Override
  public String getIconPath() {
    return null;
  }

  @Override
  public String getTooltip() {
    return tooltip;
  }
}
