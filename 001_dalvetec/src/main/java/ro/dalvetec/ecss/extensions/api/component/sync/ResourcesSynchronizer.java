/*
 * Keeps a local directory in step with a set of remote ZIP resources. A lock file in the directory
 * stops two runs from overlapping. Each sync reads the stored entries from SyncInfoManager and
 * deletes installed resources that are no longer requested or are missing on disk. It then
 * reinstalls any resource whose timestamp or content length changed, by downloading its ZIP to a
 * temporary file and unzipping it into the directory. Finally it writes back only the kept and
 * newly installed entries. The listener is told when refreshing starts, before each resource (and
 * may cancel there), and when the run finishes.
 */
package ro.dalvetec.ecss.extensions.api.component.sync;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.io.TemporaryFilesFactory;

/**
 * Synchronizes a set of remote file resources with a local directory.
 */
@API(type=APIType.INTERNAL, src=SourceType.PRIVATE)
public class ResourcesSynchronizer {
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ResourcesSynchronizer.class.getName());
	
	/**
	 * Synched information
	 */
	private SyncInfoManager syncManager;
	/**
	 * Synchronization directory
	 */
	private final File syncDir;
	/**
	 * Resources synchronization listener.
	 */
	private ResourcesSynchronizerListener listener;
	/**
	 * Name of the synchronization lock file.
	 */
	private static final String LOCK_FILE_NAME = "sync.lock";
	
	/**
	 * Constructor.
	 * 
	 * @param syncDir Synchronization directory.
	 * @param listener Resources synchronization listener.
	 */
	public ResourcesSynchronizer(File syncDir, ResourcesSynchronizerListener listener) {
		this.syncDir = syncDir;
		syncManager = new SyncInfoManager(syncDir);
		this.listener = listener;
	}

	/**
	 * Returns the synchronization information manager.
	 * 
	 * @return The synchronization information manager.
	 */
	public SyncInfoManager getSyncManager() {
		return syncManager;
	}

	/**
	 * Synchronize resources.
	 * @param resources Resources to synchronize.
	 */
	public void sync(Resource2Synchronize[] resources) {
		if (logger.isDebugEnabled()) {
			logger.debug("Synchronize frameworks in " + URLUtil.filterPasswords(syncDir.getAbsolutePath()));
		}
		
		// Declared outside the try blocks so the outer finally can still delete the temporary ZIP
		// if an exception escapes the loop.
		File unpackDir = null;
		
		// The lock lives inside syncDir, so runs over different directories do not block each
		// other.
		File lockFile = new File(syncDir, LOCK_FILE_NAME);
		if (lockFile.exists()) {
			if (logger.isDebugEnabled()) {
				logger.debug("Frameworks update already in progress, returning.");
			}
			return;
		}
		boolean lockCreated = false;
		try {
			if (lockFile.getParentFile() != null) {
				lockFile.getParentFile().mkdirs();
			}
			// createNewFile is atomic, so if two runs pass the exists() check at once, only one
			// gets true; the other returns here.
			lockCreated = lockFile.createNewFile();
			if (!lockCreated) {
				if (logger.isDebugEnabled()) {
					logger.debug("Frameworks update already in progress, returning.");
				}
				return;
			}
			// An interrupted run's lock is removed when the JVM exits normally, so later runs are
			// not blocked for good.
			lockFile.deleteOnExit();
		} catch (IOException e) {
			// If creating the lock fails with an I/O error, the sync still goes ahead, but
			// lockCreated stays false, so the finally block will not delete a lock this call does
			// not own.
			logger.warn(e.getMessage(), e);
		}
		try {
			List<ExpandedSyncInfo> remainingInfo = new ArrayList<ExpandedSyncInfo>();
			List<ExpandedSyncInfo> syncInfo = syncManager.getSyncInfo();
			// Remove old frameworks
			if(logger.isDebugEnabled()) {
				logger.debug("Current frameworks info " + syncInfo);
			}
			if (listener != null) {
				listener.refreshing();
			}
			for (Iterator<ExpandedSyncInfo> itSync = syncInfo.iterator(); itSync.hasNext();) {
				boolean removeFramework = true;
				ExpandedSyncInfo infoToSynchronize = itSync.next();
				for (int i = 0; i < resources.length; i++) {
					// For jndi URLs only the path is compared, so a stored entry matches any jndi
					// URL with the same path; other protocols need the whole URL to be equal.
					if ((resources[i].getURL().getProtocol().equals("jndi") && resources[i].getURL().getPath().equals(infoToSynchronize.getRemoteZIPURL().getPath()))
							|| infoToSynchronize.getRemoteZIPURL().equals(resources[i].getURL())) {

						removeFramework = false;
						break;
					}
				}
				if (!removeFramework) {
					// check if resources still exist on disk
					String[] resNames = infoToSynchronize.getResourceNames();
					// A kept entry whose recorded top-level resources are gone from disk is
					// treated as removed, so it is installed again below.
					if (resNames != null && resNames.length > 0) {
						for (int i = 0; i < resNames.length; i++) {
							if (!new File(syncDir, resNames[i]).exists()) {
								removeFramework = true;
								break;
							}
						}
					}
				}

				if (removeFramework) {
					// Remove
					itSync.remove();
					// Remove the installed resources from disk;
					String[] resNames = infoToSynchronize.getResourceNames();
					for (String resName : resNames) {
						File resDir = new File(syncDir, resName);
						if (logger.isDebugEnabled()) {
							logger.debug("Remove from disk " + URLUtil.filterPasswords(resDir.getAbsolutePath()));
						}
						FileSystemUtil.deleteRecursivelly(resDir);
					}
				}
			}
			// Synchronize
			for (int i = 0; i < resources.length; i++) {
				try {
					URL urlToSynchronize = resources[i].getURL();
					if (logger.isDebugEnabled()) {
						logger.debug("ZIP is " + URLUtil.filterPasswords(String.valueOf(urlToSynchronize)));
					}
					// If the listener returns true, the run stops; the finally block still runs,
					// but the info file is not rewritten, while removals already made on disk
					// stay.
					if (listener != null && listener.synchronizing(urlToSynchronize)) {
						// Canceled.
						return;
					}
					if (urlToSynchronize == null) {
						// How did we get here?
						logger.warn("URL of the ZIPPED frameworks is NULL");
						continue;
					}
					int updateInfoIndex = -1;
					for (int k = 0; k < syncInfo.size(); k++) {
						if ((resources[i].getURL().getProtocol().equals("jndi")
								&& resources[i].getURL().getPath().equals(syncInfo.get(k).getRemoteZIPURL().getPath()))
								|| syncInfo.get(k).getRemoteZIPURL().equals(urlToSynchronize)) {
							updateInfoIndex = k;
							break;
						}
					}
					// If the frameworks were not changed update only the remaining info.
					boolean synchronizeFrameworks = true;
					if (updateInfoIndex != -1) {
						if (logger.isDebugEnabled()) {
							logger.debug("Framework already present");
						}
						// The matched entry leaves syncInfo, so it reaches the saved info only if
						// it is kept unchanged or reinstalled successfully.
						ExpandedSyncInfo frameworkInfo = syncInfo.remove(updateInfoIndex);
						// Example: a stored entry with timestamp 1000 and length 5000 is kept for
						// a resource reporting 1000 and 5000; if it reports 1001, the old
						// directories are deleted and the ZIP is fetched again.
						if (resources[i].getTimestamp() == frameworkInfo.getRemoteZIPTimestamp() &&
								resources[i].getContentLength() == frameworkInfo.getRemoteZIPContentLength()) {
							// Same timestamp and length.
							synchronizeFrameworks = false;
							remainingInfo.add(frameworkInfo);
							if (logger.isDebugEnabled()) {
								logger.debug("No update necessary");
							}
						} else {
							if(logger.isDebugEnabled()) {
								logger.debug("Update necessary, timestamp changed");
							}
							// Remove the currently installed resources.
							String[] resNames = frameworkInfo.getResourceNames();
							for (String resName : resNames) {
								File resDir = new File(syncDir, resName);
								if(logger.isDebugEnabled()) {
									logger.debug("Remove from disk " + URLUtil.filterPasswords(resDir.getAbsolutePath()));
								}
								FileSystemUtil.deleteRecursivelly(resDir);
							}
						}
					}

					if (synchronizeFrameworks) {
						// Frameworks changed or not installed yet.
						if (logger.isDebugEnabled()) {
							logger.debug("Update from " + URLUtil.filterPasswords(String.valueOf(urlToSynchronize)));
						}
						InputStream in  = resources[i].getInputStream();
						// Despite its name, this is the temporary file that holds the downloaded
						// ZIP, not an unpack directory.
						unpackDir =
								TemporaryFilesFactory.createNonConfidentialTempFile("resource", ".zip", null);

						List<String> unzippedResourcesNames = new ArrayList<String>();
						try {
							// Download ZIP.
							FileSystemUtil.copyInputStreamToOutputStream(in, new FileOutputStream(unpackDir), true);
							// Unzip in package dir.
							List<File> topResources = FileSystemUtil.unzip(unpackDir, syncDir, null);
							for (File topRes : topResources) {
								if(logger.isDebugEnabled()) {
									logger.debug("Top resource " + URLUtil.filterPasswords(topRes.getAbsolutePath()));
								}
								// Only the names of the top-level entries returned by unzip are
								// recorded, and these are what later removals delete recursively.
								unzippedResourcesNames.add(topRes.getName());
							}
						} finally {
							// Delete the zip
							if (!unpackDir.delete()) {
								logger.warn("Could not delete temporary unpacked resources.");
							}
						}

						// A ZIP that yields no top-level resources gets no entry, so it is
						// downloaded again on the next sync.
						if (!unzippedResourcesNames.isEmpty()) {
							// Create new sync infos.
							remainingInfo.add(new ExpandedSyncInfo(urlToSynchronize,
									unzippedResourcesNames.toArray(new String[0]),
									resources[i].getTimestamp(),
									resources[i].getContentLength()));
						}
					}
				} catch (Exception e) {
					// A failure on one resource is logged and the loop goes on with the next; that
					// resource keeps no entry in the saved info.
					logger.warn(e.getMessage(), e);
				} finally {
					// Each resource is disconnected once it is handled, whether it failed, was
					// skipped or succeeded.
					resources[i].disconect();
				}
			}
			// The saved list replaces the stored one whole, so entries neither kept nor
			// reinstalled are forgotten.
			syncManager.updateSyncInfo(remainingInfo);
		} finally {
			// remove sync lock
			if(lockCreated && !lockFile.delete()) {
				logger.warn("Could not delete lock file '" + lockFile.getAbsolutePath() + "' and the frameworks will never get updated. Please delete it manually.");
			}
			if(unpackDir != null){
				unpackDir.delete();
			}
			if(listener != null){
				listener.finished();
			}
		}
	}
}
