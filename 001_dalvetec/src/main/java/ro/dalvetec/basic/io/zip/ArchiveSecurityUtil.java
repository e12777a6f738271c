package ro.dalvetec.basic.io.zip;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;

/**
 * Archive security utilities.
 * 
 */
public final class ArchiveSecurityUtil 
{
    /**
     * Utility class. 
     */
    private ArchiveSecurityUtil() 
    {
        throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
    }

    /**
     * Logger object for this class.
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(ArchiveSecurityUtil.class.getName());

    /**
     * Checks if the given archive entry tries to extract outside of the target directory. If so then throw
     * {@link TraversalPathException}.
     * @param entryName                   Entry name.
     * @param zipEntryFile                Archive entry file.
     * @param targetDir                   Target directory.
     * @throws TraversalPathException     If the entry is located outside of the target directory.
     */
    public static void checkSafe(
        String entryName,
        File zipEntryFile,
        File targetDir) throws TraversalPathException 
    {
        
        // Canonical paths resolve ".." and symbolic links before comparison, so "target/../x" is
        // judged by where it actually lands.
        File entryFile = URLUtil.getCanonicalFile(zipEntryFile);
        File targetFile = URLUtil.getCanonicalFile(targetDir);
        isTraversalPathExploit(entryName, entryFile.getAbsolutePath(), targetFile.getAbsolutePath());
    }

    /**
     * Checks if the entry is a path traversal exploit.
     * <p>
     * (i.e. if the archive entry is located outside of the target directory).
     * </p>
     * 
     * @param entryName                 Archive entry name.
     * @param zipEntryCanonicalPath     Canonical path for the archive entry
     * @param targetDirCanonicalPath    Canonical path for the target directory. Must NOT have a trailing File.separator!
     * @throws TraversalPathException   File does not start with target directory path.
     */
    private static void isTraversalPathExploit(
        String entryName,
        String zipEntryCanonicalPath,
        String targetDirCanonicalPath) throws TraversalPathException 
    {

      // Both paths are logged before the check so a rejected entry can be diagnosed.
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("zipEntryCanonicalPath: {}", zipEntryCanonicalPath);
        LOGGER.debug("targetDirCanonicalPath: {}", targetDirCanonicalPath);
      }
      
      
      
      // The separator is appended so a sibling such as "/tmp/out2" does not pass as inside
      // "/tmp/out"; the target directory itself also fails this test.
      if (!zipEntryCanonicalPath.startsWith(targetDirCanonicalPath + File.separator)) 
      {
        throw new TraversalPathException(createExceptionMessage(entryName));
      }
    }

    /**
     * Creates a message that will be displayed to user, informing him about the traversal path issue.
     * 
     * @param entryName             Archive entry name.
     * @return                      Proposed user message. 
     */
    private static String createExceptionMessage(String entryName) 
    {
        StringBuilder exceptionMessage = new StringBuilder();
        exceptionMessage.append("Cannot extract archive content.\n");
        exceptionMessage.append("For security reasons, archive entries cannot be extracted outside of the target directory.\n\n");
        exceptionMessage.append("The following entry appears to be a path traversal:\n");
        exceptionMessage.append(entryName);
        return exceptionMessage.toString();
    }
}
