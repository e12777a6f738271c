package ro.dalvetec.ecss.webapp.actions;

/**
 * The actions delegate.
 */
public interface ActionsDelegate {
}
