package ro.dalvetec.io;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.FileSystemUtil;

/**
 * Removes the temporary files that earlier sessions left in the application's temporary folder.
 * Only files older than two days are removed, so those of a running instance stay.
 */
public class StreamCleaner {
  private static final Logger logger = LoggerFactory.getLogger(StreamCleaner.class.getName());

  /**
   * How old a leftover must be to be removed.
   */
  private static final long MAX_AGE = TimeUnit.DAYS.toMillis(2);

  /**
   * Removes the old leftovers.
   */
  public void clean() {
    File[] files = TemporaryFilesFactory.getOxygenTempDirectory().listFiles();
    if (files == null) {
      return;
    }
    long limit = System.currentTimeMillis() - MAX_AGE;
    for (File file : files) {
      if (file.lastModified() < limit) {
        FileSystemUtil.deleteRecursivelly(file);
        if (logger.isDebugEnabled()) {
          logger.debug("Removed the leftover " + file);
        }
      }
    }
  }
}
