/*
 * Loads and shows the history of the single selected repository node. showHistory fills fields
 * describing the request and starts a load through the SVN manager with historyCallback. The
 * callback copies those fields, schedules the history view update and resets them.
 * showHistoryWithFilter loads without a callback and passes the entries to the view straight away.
 * cancelHistory affects only loads started with the default filter; the callback then skips
 * showing results.
 */
package ro.dalvetec.svn.repository.actions;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.callbacks.OperationCallback;
import ro.dalvetec.svn.callbacks.OperationCallbackAdapter;
import ro.dalvetec.svn.history.HistoryFilter;
import ro.dalvetec.svn.operations.HistoryOperation;
import ro.dalvetec.svn.operations.PathInfoFactory;
import ro.dalvetec.svn.repository.RepositoryNode;
import ro.dalvetec.svn.support.ActionId;
import ro.dalvetec.svn.ui.dialogs.HistoryFilterDialog;
import ro.dalvetec.svn.util.RevisionUtil;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.ClipboardUtil;

public class ShowHistoryAction extends RepositoryAction {
    /**
     * Logger for logging.
     */
    private static final Logger log = LoggerFactory
            .getLogger(ShowHistoryAction.class.getName());
	/**
	 * Fields describing the current request. historyCallback reads and clears them, so they hold
	 * meaningful values only until the callback next runs.
	 */
	private RepositoryNode selectedNode;
	private SVNURL selectedUrl;
	private HistoryFilter historyFilter;
	private HistoryOperation historyHandle;
	private boolean usingDefaultFilter;
	private boolean cancelled;
	private SVNRevision startRevision;
	private SVNRevision endRevision;

	/**
	 * Returns the revision determined for the given URL, or the given
	 * revision when it cannot be determined.
	 */
	private SVNRevision resolveRevision(final SVNURL url, final SVNRevision pegRevision) {
		SVNRevision toReturn = pegRevision;
		SVNRevision info = RevisionUtil.getRevision(context.getSvnManager(), url);
		if(info != SVNRevision.UNDEFINED){
			toReturn = info;
		}
		
		return toReturn;
	}
	
	private final OperationCallback historyCallback = new OperationCallbackAdapter() {
		@Override
		public boolean statusChanged(String debugKey, int sequenceNo, boolean last) {
			// Results are shown only for sequence number 0, and they are skipped when a
			// default-filter load was cancelled.
			if (sequenceNo == 0 && (!usingDefaultFilter || !cancelled)) {
				// The fields are copied into locals because the reset below can happen before the
				// scheduled task runs.
				final RepositoryNode node = selectedNode;
				final SVNURL url = selectedUrl;
				final SVNRevision startRev = startRevision;
				final SVNRevision endRev = endRevision;
				final HistoryFilter filter = historyFilter;
				final List list = historyHandle
						.getEntries();
				ClipboardUtil.invokeLater(new Runnable() {
					@Override
					public void run() {
						SVNRevision toResolve = startRev;
						// Only a HEAD start is resolved through resolveRevision; the result is
						// passed in two argument positions, and startRev itself is passed
						// unchanged.
						if(startRev == SVNRevision.HEAD){
							toResolve = resolveRevision(url, startRev);
						}
						
						context
								.getHistoryView()
								.showHistory(
										url,
										node.getEntry().isDirectory(),
										startRev,
										toResolve,
										endRev,
										toResolve,
										list,
										new PathInfoFactory(
												context.getSvnManager())
												.create(new RepositoryNode[] { node }),
										filter, false);
					}
				});
			}
			// The reset runs on every notification, including those that show nothing.
			selectedNode = null;
			selectedUrl = null;
			historyFilter = null;
			startRevision = null;
			endRevision = null;
			historyHandle = null;
			usingDefaultFilter = false;
			cancelled = false;
			return true;
		}
	};

	public ShowHistoryAction(SVNContext svnContext, JComponent parent,
			int rootGroup) {
		super(messages.getString("Show_history") + "...", null, Icons
				.getIcon("/images/SVNDockableFrameHistory16.png"), svnContext,
				parent, rootGroup, "Show_history", "History");
	}

	@Override
	public ActionId getActionId() {
		return ActionId.ACTION_REPOSITORY_SHOW_HISTORY_ID;
	}

	@Override
	public void updateEnabledState() {
		boolean enable = !busy;
		if (enable) {
			TreePath treePaths[] = getSelectedPaths();
			enable = treePaths != null && treePaths.length == 1
					&& treePaths[0] != null && treePaths[0].getPathCount() > 1;
		}
		setEnabled(enable);
	}

	@Override
	protected void performAction(ActionEvent actionEvent) {
		showHistory(false);
	}

	/**
	 * With showWithDefaultFilter false, the user picks a filter in a dialog seeded with the start
	 * and end revisions. With true, the default preset is used and endRevision is not set. A
	 * dialog result other than 1 leaves historyFilter null, and nothing is loaded.
	 */
	public void showHistory(boolean showWithDefaultFilter) {
		updateEnabledState();
		if (isEnabled()) {

			selectedNode = (RepositoryNode) getSelectedPaths()[0]
					.getLastPathComponent();
			if (selectedNode != null) {
				try {
					selectedUrl = selectedNode.getURL();
					long r = selectedNode.getBrowsingRevision();
					// A browsing revision of -1 means HEAD; for example, 300 starts the history at
					// revision 300.
					startRevision = r == -1 ? SVNRevision.HEAD : SVNRevision
							.create(r);
					if (!showWithDefaultFilter) {
						endRevision = SVNRevision.create(selectedNode.getEntry()
								.getRevision());
						if (endRevision == SVNRevision.UNDEFINED) {
							endRevision = startRevision;
						}
						HistoryFilterDialog dialog = HistoryFilterDialog.getInstance();
						dialog.showDialog(context, selectedUrl, selectedNode
								.getEntry().isDirectory(), startRevision,
								startRevision, endRevision, true, messages
										.getString("History"), "History", false);
						if (dialog.getResult() == 1) {
							historyFilter = dialog.getFilter();
						} else {
							historyFilter = null;
						}
					} else {
						historyFilter = HistoryFilter.create(HistoryFilter.Preset.DEFAULT_FILTER);
					}
					if (historyFilter != null) {
						// The filter's peg becomes the start revision, and both flags are set
						// before the load so the callback sees this request's values.
						historyFilter.setPegRevision(startRevision);
						usingDefaultFilter = showWithDefaultFilter;
						cancelled = false;
						context.getViewManager().showView("History");
						historyHandle = context.getSvnManager()
								.loadHistory(selectedUrl,
										historyFilter, historyCallback, true);
					}
				} catch (SVNException e) {
	                if (log.isDebugEnabled()) {
	                    log.debug(e.toString(), e);
	                }
					ErrorDisplay.showMessage(e.getMessage(), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * Uses the caller's filter and loads with no callback and false as the last argument. It then
	 * reads the entries from the handle at once and passes them to the history view. SVNException
	 * from the URL or the load reaches the caller.
	 */
	public void showHistoryWithFilter(HistoryFilter historyFilter) throws SVNException {
		updateEnabledState();
		if (isEnabled()) {
			selectedNode = (RepositoryNode) getSelectedPaths()[0]
					.getLastPathComponent();
			selectedUrl = selectedNode.getURL();
			this.historyFilter = historyFilter;
			context.getViewManager().showView("History");
			historyHandle = context.getSvnManager()
					.loadHistory(selectedUrl,
							this.historyFilter, null, false);

			// At HEAD browsing, the start comes from RevisionUtil and falls back to HEAD when its
			// number is -1; a fixed browsing revision leaves startRev null.
			long r = selectedNode.getBrowsingRevision();
			SVNRevision startRev = null;
			if (r == -1) {
				startRev = RevisionUtil.getRevision(context.getSvnManager(), selectedUrl);
				if (startRev.getNumber() == -1) {
					startRev = SVNRevision.HEAD;
				}
			}
			SVNRevision endRev = SVNRevision.create(selectedNode.getEntry()
					.getRevision());
			// An entry revision numbered -1 becomes the browsing revision, or HEAD when the
			// browsing revision is -1.
			if (endRev.getNumber() == -1) {
				endRev = r == -1 ? SVNRevision.HEAD : SVNRevision.create(r);
			}
			context
					.getHistoryView()
					.showHistory(
							selectedUrl,
							selectedNode.getEntry().isDirectory(),
							r == -1 ? SVNRevision.HEAD : SVNRevision
									.create(r),
							startRev,
							endRev,
							startRev,
							historyHandle.getEntries(),
							null,
							this.historyFilter, false);
		}
	}

	/**
	 * Acts only on loads started with the default filter. cancelled is set in finally, so the
	 * callback skips showing results even if cancel throws.
	 */
	public void cancelHistory() {
		if (usingDefaultFilter) {
			try {
				if (historyHandle != null) {
					historyHandle.cancel();
				}
			} finally {
				cancelled = true;
			}
		}
	}
}
