package ro.dalvetec.exml.version.checker;

import java.io.InputStream;
import java.net.URL;
import java.security.PrivilegedAction;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

import org.apache.xerces.impl.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.VersionMismatchException;
import ro.dalvetec.net.protocol.http.abstraction.WebdavFacade;
import ro.dalvetec.security.Sandbox;
import ro.dalvetec.ui.application.SearchWorkerThread;
import ro.dalvetec.version.VersionProvider;

/**
 * Searches for newer versions of the editor on the product site.
 */
public class VersionCheckThread extends SearchWorkerThread {

	private static final Logger LOG = LoggerFactory
			.getLogger(VersionCheckThread.class.getName());
	
	private CheckerView callback = null;
	
	/**
	 * URL on which the releases are available.
	 */
	private final String releasesUrl;

	/**
	 * <code>true</code> if the check was manually initiated by the user, <code>false</code> if it
	 * is an automatic check. 
	 */
	private final boolean userInitiated;
	
	/** The application name */
	private String applicationName;

	private VersionSource versionProvider;

	/**
	 * Delay for starting this thread.
	 */
	private int startDelay = 0;

	/**
	 * Ctor.
	 * 
	 * @param callback Check callback.
	 * @param applicationName Application name.
	 * @param releasesUrl URL of the file describing the latest releases.
	 * @param userInitiated Flag indicating if it is a manual or automatic check.
	 */
	public VersionCheckThread(CheckerView callback,
							String applicationName,
							String releasesUrl,
							boolean userInitiated) {
		super("Version Checker");
		this.callback = callback;
		this.applicationName = applicationName;
		this.releasesUrl = releasesUrl;
		this.userInitiated = userInitiated;
		this.versionProvider = createVersionProvider();
	}

	/**
	 * Create the version provider to use.
	 * 
	 * @return the {@link ResourceVersionSource} instance this function created.
	 */
	protected VersionSource createVersionProvider() {
		return new ResourceVersionSource();
	}
	
	/**
	 * Download the configuration info and compare.
	 * @see ro.dalvetec.ui.application.SearchWorkerThread#runCheck()
	 */
	@Override
	protected void runCheck() {
		// Every outcome ends in the finally block, which re-enables the proxy and calls
		// callback.finish(). Any Throwable ends with callback.clear(); this includes an interrupt
		// during the start delay and a negative delay rejected by Thread.sleep.
		try {
			// Will wait for the 'startDelay' time
			Thread.sleep(startDelay);
			
			// reset() runs after the delay, so the view is not touched while the thread waits.
			callback.reset();
			String currentVersion = versionProvider.getVersion2();

			if (!userInitiated) {
				// Automatic checks go out with the proxy disabled. The finally block then sets it
				// to enabled unconditionally and does not restore an earlier value.
				WebdavFacade.setProxyEnabled(false);
			}
			
			if (releasesUrl != null) {
				// fetchReleasedVersions handles its own failures and returns null, so a download
				// or parse error arrives here as null, not as an exception.
				ReleasedVersionsCollection releasedVersions = Sandbox.runInSafeConnectContext(new PrivilegedAction<ReleasedVersionsCollection>() {
					@Override
					public ReleasedVersionsCollection run() {
						return fetchReleasedVersions(releasesUrl);
					}
				});
				
				// A null collection ends the check with no view call other than finish().
				if (releasedVersions != null) {
					String major = versionProvider.getMajorVersion2();
					// Only the two statuses tested below are singled out; every other status falls
					// into case 2.
					ReleasedVersionsCollection.VersionStatus majorVersionType = releasedVersions.getLatestMajorVersionType(major);
					
					// Case 0: development version -- don't check anything
					if (majorVersionType == ReleasedVersionsCollection.VersionStatus.LATEST_UNPUBLISHED_VERSION) {
					}
					// Case 1: current version is same as latest major one
					else if (majorVersionType == ReleasedVersionsCollection.VersionStatus.SAME_VERSION) {
						ReleasedVersionInfo latestReleaseInfo = releasedVersions.getLatestReleasedVersion();
						// Can be null if there are no releases for major!!!
						if (latestReleaseInfo != null && latestReleaseInfo.buildFileUrl != null) {
							SiteVersionInfo siteVersionInfo = new SiteVersionInfo(latestReleaseInfo.buildFileUrl);
							
							String latestVersion = siteVersionInfo.getCurrentVersion(); 
							if (latestVersion != null) {
								if (LOG.isDebugEnabled()) {
									LOG.debug("Current version: " + currentVersion + ", site version: " + latestVersion);
									}

								// Case 1.1: current version is less than site version
								if(VersionProvider.compareVersions(latestVersion, currentVersion) > 0) {
									// A failing view call here is only logged at debug level, and
									// the check still ends as successful.
									try {
										notifyCallback(siteVersionInfo);
									} catch (Exception e) {
										if (LOG.isDebugEnabled()) {
											LOG.debug("Got exception on callback: " + e, e);
										}
									}
								} 
								// Case 1.2: current version is same as site version
								else if(VersionProvider.compareVersions(latestVersion, currentVersion) == 0) {
									// With equal versions, the choice between load and showUpdates
									// depends on whether the site lists any build newer than the
									// installed build number for this application name.
									if(siteVersionInfo.isUpToDate(versionProvider.getBuildNumber(), applicationName)) {
										// Up to date, load site info
										callback.load(siteVersionInfo);
									} else {
										// Case 1.3: there are new builds
										callback.showUpdates(siteVersionInfo, versionProvider, true);
									}
								} else {
									// Site version less than current version
									callback.load(siteVersionInfo);
								}
							}
						}
					}
					// Case 2: A new major has been released
					else {
						// Fetch the latest update and notify it's version
						ReleasedVersionInfo latestReleaseInfo = releasedVersions.getLatestReleasedVersion();
						// Can be null if there are no releases for major!!!
						if (latestReleaseInfo != null && latestReleaseInfo.buildFileUrl != null) {
							SiteVersionInfo siteVersionInfo = new SiteVersionInfo(latestReleaseInfo.buildFileUrl);
							// Unlike case 1, this call has no try/catch. An exception here skips
							// the current-major check below and goes to the outer catch, which
							// clears the view.
							notifyCallback(siteVersionInfo);
						}
						
						// Get latest release info of the current major and notify if needed
						ReleasedVersionInfo currentMajorReleaseInfo = releasedVersions.getReleasedVersion(major);
						// Can be null if there are no releases for major!!!
						if (currentMajorReleaseInfo != null && currentMajorReleaseInfo.buildFileUrl != null) {
							SiteVersionInfo siteVersionInfo = new SiteVersionInfo(currentMajorReleaseInfo.buildFileUrl);
							String latestVersion = siteVersionInfo.getCurrentVersion(); 
							if (latestVersion != null) {
								// If site version is newer than current version notify it
								if(VersionProvider.compareVersions(latestVersion, currentVersion) > 0) {
									try {
										callback.showVersions(siteVersionInfo, versionProvider, false);
									} catch (Exception e) {
										if (LOG.isDebugEnabled()) {
											LOG.debug("Got exception on callback: " + e, e);
										}
									}
								}
								// If they are the same and site version has updates, notify updates
								else if(VersionProvider.compareVersions(latestVersion, currentVersion) == 0 &&
										!siteVersionInfo.isUpToDate(versionProvider.getBuildNumber(), applicationName)) {
									callback.showUpdates(siteVersionInfo, versionProvider, false);
								}
							}
						}
					}
				}
			} else {
				// Without a releases URL nothing is fetched and the view is cleared.
				callback.clear();
			}
			
			if (LOG.isDebugEnabled()) {
				LOG.debug("Version Checker ended succesfully !");
			}
			
		} catch (Throwable t) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(t.getMessage(), t);
		  }
	    callback.clear();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Version Checker ended with error !");
			}
		} finally {
			WebdavFacade.setProxyEnabled(true);
			callback.finish();
		}
	}
	
	/**
	 * Notify the callback.
	 * 
	 * @param siteVersionInfo Site version info resulted from check.
	 */
	private void notifyCallback(SiteVersionInfo siteVersionInfo) {
		// Manual checks always show versions. Automatic checks show the update list only when the
		// descriptor lists more than one build.
		if (userInitiated) {
			// The user manually asked for the latest information
			callback.showVersions(siteVersionInfo, versionProvider, true);
		} else {
			if (siteVersionInfo.hasMultipleBuilds()) {
				callback.showUpdates(siteVersionInfo, versionProvider, true);
			} else {
				callback.showVersions(siteVersionInfo, versionProvider, true);
			}
		}
	}

	/**
	 * Check if the xerces buils is the right one !
	 * @throws VersionMismatchException 
	 */
	public static void checkXercesVersion() throws VersionMismatchException {
		final String expectedVersion = "Xerces-J 2.12.2-xml-schema-1.1";
		// Only an exact string match passes; any other running Xerces throws, and the exception
		// carries the class location.
		String xercesVersion = Version.getVersion();
		
		// Check only if the running version is not the required 
		if (!expectedVersion.equals(xercesVersion)) {
			// Resolve the Version class from the given package
			URL classLocation = VersionCheckThread.class.getResource("/org/apache/xerces/impl/Version.class");
			if (LOG.isDebugEnabled()) {
				LOG.debug("VersionChecker: Expected Xerces version: " + expectedVersion + " but was " +
				    xercesVersion + " located in: " + classLocation);
			}
			throw new VersionMismatchException(expectedVersion, xercesVersion, classLocation);
		}
	}
	
	@Deprecated
	@Override
	public void start() {
		// Plain start() is blocked so the delay is always set first. startAfter calls
		// super.start() and so bypasses this override.
		throw new IllegalAccessError("");
	}
	
	/**
	 * Start this thread with the given delay.
	 * 
	 * @param startDelay The start delay.
	 */
	public void startAfter(int startDelay) {
		// Written before super.start(), so the new thread sees this value when runCheck reads it.
		this.startDelay = startDelay;
		super.start();
	}

	/**
	 * Fetch the released versions from given URL.
	 * 
	 * @param releasesUrl URL to fetch releases from.
	 * 
	 * @return Released versions or <code>null</code>.
	 */
	ReleasedVersionsCollection fetchReleasedVersions(String releasesUrl) {
		// Any failure (bad URL, network, JAXB) is logged at debug level only and yields null.
		ReleasedVersionsCollection releasedVersions = null;
		try { 
			JAXBContext context = JAXBContext.newInstance(ReleasedVersionsCollection.class);
			Unmarshaller unmarshaller = context.createUnmarshaller();
			// External entities of the downloaded document are not resolved
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			// Only readers created after this call get the setting, so it must precede
			// createXMLStreamReader.
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			// try-with-resources closes the stream even when unmarshalling fails.
			try (InputStream in = new URL(URLUtil.correct(releasesUrl, false)).openStream()) {
				releasedVersions = (ReleasedVersionsCollection)unmarshaller.unmarshal(inputFactory.createXMLStreamReader(in));
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("Released version collection: " + releasedVersions);
			}
		} catch (Exception e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Could not retrieve released versions!", e);
			}
		}
		return releasedVersions;
	}
}
