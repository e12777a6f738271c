package ro.dalvetec.exml.zip.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.FileHistory;
import ro.dalvetec.ui.application.action.BaseAction;

/**
 * Clear history from archive navigation.
 *
 */
public class ClearHistoryAction extends BaseAction {

    /**
     * The history.
     */
    private final FileHistory history;

    /**
     * Constructor.
     *
     * @param history File history from archive navigation.
     */
    public ClearHistoryAction(FileHistory history) {
        super(bundle, "Clear_history", null, null, "Archive_Browser", false, null);
        this.history = history;
    }

    /**
     * Asks for confirmation and clears the history.
     */
    @Override
    protected void handleAction(ActionEvent e) {
        ApplicationContext appContext = ApplicationContext.getInstance();
        String title = bundle.getString("Clear_history");
        String message = bundle.getString("Clear_history_confirmation");
        // Only answer 0 clears the history. Any other answer leaves it intact.
        int answer = appContext.showConfirmDialog(title, message);
        if (answer == 0) {
            history.clearHistory();
        }
    }

    /**
     * Enables the action only when the history has entries.
     */
    public final void updateEnabledFromHistory() {
        // An empty history disables the action. Call this after the history changes so the state
        // stays current.
        setEnabled(!history.getHistoryEntries().isEmpty());
    }
}
