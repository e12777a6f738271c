package ro.dalvetec.ecss.extensions.api.component.sync;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Synchronization information manager.
 */
@API(type=APIType.INTERNAL, src=SourceType.PRIVATE)
public class SyncInfoManager {
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(SyncInfoManager.class.getName());

	/**
	 * File name used to store the synchronization information 
	 */
	private final String INFO_FILE_NAME = "sync.info";

	
	/**
	 * File used to store the synchronization information
	 */
	private File infoFile;

	/**
	 * Constructor.
	 * 
	 * @param syncDir Synchronization directory.
	 */
	public SyncInfoManager(File syncDir) {
		// The info file lives in the sync directory next to the lock file and the extracted
		// resources.
		infoFile = new File(syncDir,INFO_FILE_NAME);
	}

	/**
	 * Get the synched info.
	 * @return the synched info.
	 */
	public List<ExpandedSyncInfo> getSyncInfo() {
		ObjectInputStream is = null;
		List<ExpandedSyncInfo> syncInfo = null;
		// A missing, unreadable or incompatible info file is logged only at debug level and
		// treated as empty, which makes every resource install again.
		try {
			is = new ObjectInputStream(new FileInputStream(infoFile));
			syncInfo = (List<ExpandedSyncInfo>) is.readObject();
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e.getMessage(), e);
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {}
			}
		}
		// An empty mutable list is returned instead of null, so callers can remove entries from
		// it.
		if (syncInfo == null) {
			syncInfo = new ArrayList<ExpandedSyncInfo>(0);
		}
		return syncInfo;
	}

	/**
	 * Updates the synchronization info.
	 * @param newInfo New synchronization info.
	 */
	public void updateSyncInfo(List<ExpandedSyncInfo> newInfo) {
		ObjectOutputStream os = null;
		try {
			// The file is overwritten in full each time; a write failure is logged only at debug
			// level and can leave the file partly written.
			os = new ObjectOutputStream(new FileOutputStream(infoFile));
			// Also include the expanded info.
			os.writeUnshared(newInfo);
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e.getMessage(), e);
			}
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {}
			}
		}
	}
}
