package ro.dalvetec.exml.version.checker;

import java.awt.event.ActionEvent;

import ro.dalvetec.license.LicenseManager;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.ApplicationMainFrameDescriptor;
import ro.dalvetec.ui.application.ScheduledTask;
import ro.dalvetec.ui.application.TimerCallback;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Action to check if a more recent version is available.
 * 
 * @see			ToolbarAction
 */
public class CheckNewVersionAction extends ToolbarAction {

	/**
	 * Pointer to the main frame descriptor
	 */
	private final ApplicationMainFrameDescriptor mainFrameDescriptor;

	/**
	 * The time interval between two automatic checks. 24 hours expressed in milliseconds
	 */
	static long checkIntervalMillis = 24 * 60 * 60 * 1000; // 24 hours in milliseconds

	/**
	 * The delay before the initial automatic update check is executed. 5 seconds expressed in milliseconds.
	 */
	static int autoCheckDelayMillis = 5000;

	/**
	 * The system property that gives the location of the released versions document.
	 */
	public static final String VERSIONS_URL_PROPERTY = "ro.dalvetec.versions.url";

	/**
	 * Shared by all instances; it holds the pending automatic check so the next schedule can
	 * cancel it.
	 */
	private static ScheduledTask scheduledTask;
	
	/**
	 * Constructor.
	 * 
	 * @param mainFrameDescriptor The main frame descriptor.
	 */
	public CheckNewVersionAction(ApplicationMainFrameDescriptor mainFrameDescriptor) {
		super(toolbarInfo, "Check_for_new_version", "Help");
		this.mainFrameDescriptor = mainFrameDescriptor;
	}

	
	/**
	 * DO the default action when the button is pressed.
	 */
	@Override
	protected void performAction(ActionEvent e) {
		checkForNewVersion(true);
	}
	
	/**
	 * Check for new version.
	 * 
	 * User initiated checks will show also the results even if there are no new versions.
	 * 
	 * @param userInitiated <code>false</code> for initial auto-check, <code>true</code> for user initiated check.
	 */
	public void checkForNewVersion(final boolean userInitiated) {
		ClipboardUtil.runLater(new Runnable() {
			@Override
			public void run() {
				// A manual check made before any timer exists does not start the periodic checks.
				// Once a timer exists, every check restarts the interval from now.
				if (scheduledTask != null || !userInitiated) {
					scheduleAutoCheck();
				}
				
				// If nothing was loaded, don't start
				if (LicenseManager.getInstance().getLicense() == null) {
					return;
				}
				
				UpdateCheckDialog updCheck = UpdateCheckDialog.show(mainFrameDescriptor);
				if (userInitiated) {
					updCheck.setAutoCheck(false);
					updCheck.setVisible(true);
				} else {
					updCheck.setAutoCheck(true);
				}

				VersionCheckThread checkThread = new VersionCheckThread(updCheck, 
				    mainFrameDescriptor.getApplicationName(), getReleasesUrl(), userInitiated);
				if (userInitiated) {
					// Start without delay
					checkThread.startAfter(0);
				} else {
					// Automatic runs wait autoCheckDelayMillis (5000 ms) before contacting the
					// site.
					checkThread.startAfter(autoCheckDelayMillis);
				}
			}
		});
	}

	/**
	 * The location of the document that lists the released versions is a setting: the system
	 * property {@link #VERSIONS_URL_PROPERTY} (a file or server of this machine). Without it
	 * nothing is fetched.
	 *
	 * @return The location of the released versions document, <code>null</code> when not set.
	 */
	static String getReleasesUrl() {
		String url = System.getProperty(VERSIONS_URL_PROPERTY);
		return url != null && !url.trim().isEmpty() ? url.trim() : null;
	}

	/**
	 * Schedules the next automatic check.
	 */
	private void scheduleAutoCheck() {
		// Cancel and dispose the previous task so at most one timer is pending.
		if (scheduledTask != null) {
			scheduledTask.cancel();
			scheduledTask.dispose();
		}
		
		scheduledTask = new ScheduledTask("Check for new version", false);
		// Each automatic run calls scheduleAutoCheck again, so the chain repeats every
		// checkIntervalMillis (24*60*60*1000 = 86,400,000 ms).
		scheduledTask.schedule(new TimerCallback() {
			@Override
			protected void onTimer() {
				checkForNewVersion(false);
			}
		}, checkIntervalMillis);
	}
}
