package ro.dalvetec.ecss.webapp.actions;

/**
 * The webapp actions manager impl.
 */
public interface WebappActionsManagerImpl {
}
