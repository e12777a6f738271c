package ro.dalvetec.db.nxd.marklogic;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.db.common.DatabaseSession;
import ro.dalvetec.db.core.ErrorMessage;
import ro.dalvetec.db.actions.spec.DebugModeActionSpec;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Action that enables or disables the debug mode.
 */
public class DebugModeAction implements DebugModeActionSpec {
    /**
     * Logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(DebugModeAction.class.getName());
    
    /**
     * I18n translations.
     */
    protected static final Translator resources = I18nSupport.getTranslator();
    /**
     * Provides to us the means to make XCC calls.
     */
    private final NXDProvider connection;
    /**
     * Status, connected/disconnected.
     */
    private boolean connected;
    /**
     * The request id.
     */
    private final String requestId;
    /**
     * The context.
     */
    private final DatabaseSession context;
    
    /**
     * @param context The database context.
     * @param connection The XCC connection.
     * @param requestId The request id.
     * @param connected The current status.
     */
    public DebugModeAction(DatabaseSession context, NXDProvider connection, String requestId, boolean connected) {
        this.context = context;
        this.connection = connection;
        this.requestId = requestId;
        this.connected = connected;
    }
    
    /**
     * @return Enable/disable debug mode.
     */
    public String getDisplayName() {
        // The label shows the opposite of the current state, since executing the action switches
        // it.
        return connected ? resources.getString("Disable_debug_mode") : resources.getString("Enable_debug_mode");   
    }

    /**
     * @return "Enable_debug_mode"
     */
    public String getActionId() {
        // The id stays the same in both states, so "Enable_debug_mode" also stands for disabling.
        return "Enable_debug_mode";
    }

    /**
     * @return The action type.
     */
    public int getActionType() {
        return 6;
    }

    /**
     * Enable disable the debugger.
     * 
     * @return Always <code>true</code>
     */
    public boolean execute() {
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("State " + requestId);
            }
            
            XccQueryEvaluator evaluator = connection.createQueryEvaluator();

            // connected is only the state given to the constructor and is never updated after
            // execute. A new action object is needed to reflect the new state.
            if (connected) {
                // requestId is placed directly into the XQuery call, so it must be a numeric id.
                evaluator.execute("dbg:disconnect(" + requestId + ")", null);
            } else {
                evaluator.execute("dbg:connect(" + requestId + ")", null);
            }
        } catch (Exception e) {
            // connection or other error.
            logger.error(e.getMessage(), e);
            // The failure is both logged and shown to the user, and execute still returns true.
            this.context.presentMessage(new ErrorMessage(e, null));
        }
        
        return true;
    }

    /**
     * Nothing.
     * 
     * @return 
     * <ul>
     * <li><code>null</code> - no icon.</li>
     * </ul>
     */
    public String getIconPath() {
        return null;
    }

}
