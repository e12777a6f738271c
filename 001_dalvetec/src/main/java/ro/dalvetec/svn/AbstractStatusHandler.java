package ro.dalvetec.svn;

import java.util.List;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.wc.ISVNEventHandler;
import org.tmatesoft.svn.core.wc.SVNEvent;
import org.tmatesoft.svn.core.wc.SVNEventAction;

/**
 * Receives the events of a Subversion operation and passes on those whose action the subclass
 * accepts.
 */
public abstract class AbstractStatusHandler implements ISVNEventHandler {

  /**
   * @return The actions passed on, null to accept every action that is not ignored.
   */
  protected abstract List<SVNEventAction> getAcceptedActions();

  /**
   * @return The actions never passed on, may be null.
   */
  protected abstract List<SVNEventAction> getIgnoredActions();

  /**
   * Handles an accepted event.
   *
   * @param event The event.
   * @param progress The progress of the operation.
   */
  public abstract void processEvent(SVNEvent event, double progress);

  @Override
  public final void handleEvent(SVNEvent event, double progress) throws SVNException {
    List<SVNEventAction> accepted = getAcceptedActions();
    List<SVNEventAction> ignored = getIgnoredActions();
    SVNEventAction action = event.getAction();
    if ((accepted == null || accepted.contains(action)) && (ignored == null || !ignored.contains(action))) {
      processEvent(event, progress);
    }
  }
}
