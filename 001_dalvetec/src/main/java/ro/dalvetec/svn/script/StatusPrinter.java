/*
 * Formats each SVNStatus it receives into a fixed-column line modelled on the svn status layout
 * and writes it to the debug log. Columns hold the item, properties, lock, copy, switch or
 * external, lock-audit and out-of-date markers, then the working revision, committed revision,
 * author and path. Only STATUS_COMPLETED is reported as accepted; the matching event logs the
 * revision the status was taken against. Cancellation is never signalled.
 */
package ro.dalvetec.svn.script;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tmatesoft.svn.core.SVNCancelException;
import org.tmatesoft.svn.core.SVNLock;
import org.tmatesoft.svn.core.wc.ISVNStatusHandler;
import org.tmatesoft.svn.core.wc.SVNEvent;
import org.tmatesoft.svn.core.wc.SVNEventAction;
import org.tmatesoft.svn.core.wc.SVNStatus;
import org.tmatesoft.svn.core.wc.SVNStatusType;

import ro.dalvetec.svn.AbstractStatusHandler;
import ro.dalvetec.svn.status.StatusUtil;

/**
 * A status printer.
 * 
 *
 */
public class StatusPrinter extends AbstractStatusHandler implements ISVNStatusHandler {

  /**
   * If to display full information.
   */
  private boolean verbose;
  /**
   * The logger;
   */
  private static final Logger logger = 
	  LoggerFactory.getLogger(StatusPrinter.class.getName());
  
  /**
   * Fixed-size single-element list, returned as is by getAcceptedActions.
   */
  private final List<SVNEventAction> completedActions = Arrays.asList(new SVNEventAction[] {SVNEventAction.STATUS_COMPLETED});
  
  /**
   * Constructor.
   * 
   * @param isVerbose Verbose flag.
   */
  public StatusPrinter(boolean isVerbose) {
    this.verbose = isVerbose;
  }
  
  /* (non-Javadoc)
   * @see org.tmatesoft.svn.core.wc.ISVNStatusHandler#handleStatus(org.tmatesoft.svn.core.wc.SVNStatus)
   */
  @Override
  public void handleStatus(SVNStatus status) {
    // The combined node and contents status picks the first column; any type not tested below
    // leaves it blank.
    SVNStatusType statUtil = status.getCombinedNodeAndContentsStatus();

    String cStatus = " ";
    boolean isCopied = status.isCopied();

    if (statUtil == SVNStatusType.STATUS_MODIFIED) {
      cStatus = "M";
    } else if (statUtil == SVNStatusType.STATUS_CONFLICTED) {
      cStatus = "C";
    } else if (statUtil == SVNStatusType.STATUS_DELETED) {
      cStatus = "D";
    } else if (statUtil == SVNStatusType.STATUS_ADDED) {
      cStatus = "A";
    } else if (statUtil == SVNStatusType.STATUS_UNVERSIONED) {
      cStatus = "?";
    } else if (statUtil == SVNStatusType.STATUS_EXTERNAL) {
      cStatus = "X";
    } else if (statUtil == SVNStatusType.STATUS_IGNORED) {
      cStatus = "I";
    } else if (statUtil == SVNStatusType.STATUS_MISSING || statUtil == SVNStatusType.STATUS_INCOMPLETE) {
      cStatus = "!";
    } else if (statUtil == SVNStatusType.STATUS_OBSTRUCTED) {
      cStatus = "~";
    } else if (statUtil == SVNStatusType.STATUS_REPLACED) {
      cStatus = "R";
    } else if (statUtil == SVNStatusType.STATUS_NONE || statUtil == SVNStatusType.STATUS_NORMAL) {
      cStatus = " ";
    }

    // Receives "*" when either the remote contents or the remote properties status differs from
    // STATUS_NONE, and is printed in the out-of-date column.
    String tree_conflict = " ";

    // is there remote change?
    SVNStatusType remoteStat = StatusUtil.getRemoteContentsStatus(status);
    if (remoteStat != SVNStatusType.STATUS_NONE || status.getRemotePropertiesStatus() != SVNStatusType.STATUS_NONE) {
      tree_conflict = "*";
    }

    SVNStatusType propStatus = status.getPropertiesStatus();
    String pStatus = " ";

    // Only modified and conflicted property states get a mark; everything else prints a blank.
    if (propStatus == SVNStatusType.STATUS_MODIFIED) {
      pStatus = "M";
    } else if (propStatus == SVNStatusType.STATUS_CONFLICTED) {
      pStatus = "C";
    } else {
      pStatus = " ";
    }

    boolean isLocked = status.isLocked();
    boolean isSwitched = status.isSwitched();
    SVNLock localLock = status.getLocalLock();
    SVNLock remoteLock = status.getRemoteLock();
    String audit = " ";

    // audit.
    if (localLock != null) {
      // K means a local lock matching the remote one, or no remote lock outside verbose mode.
      // Different lock IDs give T, a missing remote lock in verbose mode gives B, and a remote
      // lock alone gives O.
      audit = "K";

      if (remoteLock != null) {

        // might be locked by the same user: (cvs like)
        if (!remoteLock.getID().equals(localLock.getID())) {
          audit = "T";
        }
      } else if (verbose) {

        // remote lock is missing or 'broken':
        audit = "B";
      }
    } else if (remoteLock != null) {

      // remote lock is missing or 'stolen':
      audit = "O";
    }
    long revision = status.getRevision().getNumber();
    long committedRevision = status.getCommittedRevision().getNumber();

    // 32 spaces used as the padding source; every substring end is clamped at zero so oversized
    // values get no padding.
    String fmt = "                                ";
    String[] lenals = new String[3];

    // Pads revisions to 6 columns, so revision 180 gets 3 spaces. A number longer than 6
    // characters gets no padding.
    lenals[0] = fmt.substring(0, Math.max(0, 6 - String.valueOf(revision).length()));
    lenals[1] = fmt.substring(0, Math.max(0, 6 - String.valueOf(committedRevision).length()));
    // Pads the author to 32 columns; a null author is measured as the one-character "?" printed
    // for it, giving 31 spaces.
    lenals[2] = fmt.substring(0, Math.max(0, fmt.length() - (status.getAuthor() != null ? status.getAuthor().length() : 1)));

    // Only the string concatenation is skipped when debug logging is off; the column values above
    // are computed for every status.
    if (logger.isDebugEnabled()) {
      logger.debug(cStatus
          + pStatus
          + (isLocked ? "L" : " ")
          + (isCopied ? "+" : " ")
          + (isSwitched ? "S" : (status.isFileExternal() ? "X" : " "))
          + audit + "  " + tree_conflict + "  " // * out-of-date
          + revision + lenals[0]
          + (committedRevision >= 0L ? String.valueOf(committedRevision) : "?") + lenals[1]
          + (status.getAuthor() != null ? status.getAuthor() : "?") + lenals[2]
          + status.getFile().getPath());
    }
  }

  @Override
  protected List<SVNEventAction> getAcceptedActions() {
	return completedActions;
  }
  
  @Override
  protected List<SVNEventAction> getIgnoredActions() {
	// Returns null rather than an empty list.
	return null;
  }  

  /**
   * Never throws, so operations given this handler cannot be cancelled through it.
   */
  @Override
  public void checkCancelled() throws SVNCancelException {
	//No checking at the moment.  
  }
  
  @Override
  public void processEvent(SVNEvent event, double progress) {
	// Other event actions and the progress value are ignored.
	if (event.getAction() == SVNEventAction.STATUS_COMPLETED) {
      if (logger.isDebugEnabled()) {
        logger.debug("Status against revision:  " + event.getRevision());
      }
	}
  }
}
