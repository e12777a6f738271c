package ro.dalvetec.basic.io;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.io.zip.TraversalPathException;
import ro.dalvetec.basic.io.zip.ZipUtil;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;

/**
 * Utility class for familiar operations with file systems.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED,
    methods = SkipLevel.PUBLIC)
public class FileSystemUtil extends FileSystemUtilBasic {

  /**
   * Construct a valid file name from <code>name</code>.
   * The method replace forbidden characters with '_' and remove redundant '_' from
   * start and end. 
   *
   * @param name The input string.
   * @return The valid value
   */
  public static String proposeValidFileName(String name) {
    return proposeValidFileName(name, false);
  }
  
  /**
   * Construct a valid file name from <code>name</code>.
   * The method replace forbidden characters with '_' and remove redundant '_' from
   * start and end. 
   *
   * @param name The input string.
   * @param filterDots <code>true</code> if the dots should be filtered too.
   * @return The valid value
   */
  public static String proposeValidFileName(String name, boolean filterDots) {
    // Returns null for null input. Credentials are filtered out of the name first, so they never
    // reach the result.
    String toReturn = null;
    if (name != null) {
      toReturn = URLUtil.filterPasswords(name);      
      StringBuilder validBuilder = new StringBuilder();
      int len = toReturn.length();
      for (int i = 0; i < len; i++) {
        char ch = toReturn.charAt(i);
        // Whitespace, punctuation and symbols become '_', while letters and digits of any script
        // are kept. For example, " my file.xml " gives "my_file.xml", or "my_file_xml" when dots
        // are filtered.
        if (Character.isWhitespace(ch)) {
          ch = '_';
        } else if (
            !(Character.isAlphabetic(ch)) && !(Character.isDigit(ch))) {
          if (filterDots || ch != '.') {
            // invalid char, replace with '_'
            ch = '_';
          }
        }
        validBuilder.append(ch);
      }
      toReturn = validBuilder.toString();
      // Remove the '_' characters from the start and the end of string.
      toReturn = toReturn.replaceAll("^_+", "");
      toReturn = toReturn.replaceAll("_+$", "");
      // Remove the repetitive '_'.
      toReturn = toReturn.replaceAll("_+", "_");
    }
    return toReturn;
  }
  
  /**
   * Get resource name from URL.
   *
   * @param name The path URL.
   *  
   * @return The name.
   */
  public static String getName(String name) {
    String resourceName = "";   
    if (name != null) {
      // Both the platform separator and '/' count, so this works for local paths and URLs. No
      // separator returns the whole string, and a trailing separator returns "".
      int lastFileSeparatorIdx = name.lastIndexOf(File.separatorChar);
      int lastURLSeparatorIdx = name.lastIndexOf('/');
      int lastIndex = 
          lastFileSeparatorIdx > lastURLSeparatorIdx ? lastFileSeparatorIdx : lastURLSeparatorIdx;
      resourceName = name.substring(lastIndex + 1);
    }
    return resourceName;
  }
  
  /**
   * Utilitary method that deletes recursivelly a given @link java.io.File
   * @param file the given file
   */
  public static void deleteRecursivelly(File file) {
    if (!file.exists()) {
      return;
    }

    // Children are deleted first because File.delete fails on a non-empty directory. Any failure
    // is silently ignored, and listFiles may return null on an I/O error.
    if (file.isDirectory()) {
      File files[] = file.listFiles();
      if (files != null) {
        for (int i = 0; i < files.length; i++) {
          deleteRecursivelly(files[i]);
        }
      }

      // At this point directory is empty and it will be deleted
      file.delete();
    } else {
      file.delete();
    }
  }
  
  /**
   * Zip the content of a folder.
   * 
   * @param zipFile        The produced zip file 
   * @param dir2Zip        The folder to be zipped
   * @param fileFilter     A given file filter
   * @param recursive      <code>true</code> to also zip the content of the subfolders.
   * @param useDirNameAsArchiveRoot <code>true</code> to use the name of {@code dir2Zip} as 
   *                      the root of the archive.
   * @throws Exception
   */
  public static void zip(File zipFile, File dir2Zip, FileFilter fileFilter, 
      boolean recursive, boolean useDirNameAsArchiveRoot) throws Exception {
    ZipUtil.zip(zipFile, dir2Zip, fileFilter, recursive, useDirNameAsArchiveRoot);
  }
  
  /**
   * Unzip a file
   * 
   * @param zippedFile           File to be unzipped
   * @param destinationDirectory Destination directory
   * @param filenameFilter       File filter
   * @return The list of unzipped files.
   * @throws IOException         If any io problem present
   * @throws TraversalPathException If it is detected a call of type ../../../../../
   */
  public static List<File> unzip(File zippedFile, File destinationDirectory, FileFilter filenameFilter) 
      throws IOException, TraversalPathException {
    return ZipUtil.unzip(zippedFile, destinationDirectory, filenameFilter);
  }

  /**
   * Replace the extension of the given file name with the given one.
   * If the file doesn't have the same extension and it doesn't have an extension one is 
   * appended to it.
   *
   * @param name The original file name.
   * @param newExtension The new extension.
   *
   * @return The new name containing the new extension
   */
  public static String replaceExtension(String name, String newExtension) {
    // The extension is taken from the last path segment only, and the comparison is
    // case-sensitive. Examples: "a.txt" becomes "a.xml", "a." becomes "a.xml", "a" becomes
    // "a.xml", and "d.v2/f" becomes "d.v2/f.xml".
    String existingExtension = FileSystemUtil.getExtension(name);
    if (!newExtension.equals(existingExtension)) {
      if (existingExtension.length() > 0) {
        // Cut the existing extension, keep the dot.
        return name.substring(0, name.length() - existingExtension.length()) + newExtension;
      } else if (name.endsWith(".")) {
        // Just append.
        name += newExtension;
      } else {
        name += "." + newExtension;
      }
    }
    return name;
  }

  /**
   * Finds a certain file starting from a given parent folder.
   * 
   * @param currentFile the current file being processed.
   * @param fileName the searched file name. Can be <code>null</code> when you search a file based on a pattern.
   * @param patternFileFilter the file filter holding a certain pattern. <code>null</code> if not used.
   * @return the found file, <code>null</code> otherwise.
   */
  public static File findFile(File currentFile, String fileName, FileFilter patternFileFilter) {
    // Depth-first search that returns the first match in listFiles order, which is not guaranteed
    // to be sorted. Directories themselves are never returned. A match by name wins over a match
    // by the filter.
    if (currentFile.isDirectory()) {
      File[] files = currentFile.listFiles();
      if (files != null) {
        for (int i = 0; i < files.length; i++) {
          File found = findFile(files[i], fileName, patternFileFilter); 
          if (found != null) {
            return found;
          }
        }
      }
    } else {
      if (fileName != null 
          && Equaler.verifyEquals(currentFile.getName(), fileName)) {
        return currentFile;
      } else if (patternFileFilter != null && patternFileFilter.accept(currentFile)) {
        return currentFile;
      }
    }
    return null;
  }
  
  /**
   * Finds a certain file starting from a given parent folder.
   * 
   * @param currentFile the current file being processed.
   * @param extension the searched file extension.
   * @return the file with a certain extension if found, <code>null</code> otherwise.
   */
  public static File findFileByExtension(File currentFile, String extension) {
    // Same traversal as findFile. The extension match is exact and case-sensitive, and an empty
    // extension matches files that have no dot.
    if (currentFile.isDirectory()) {
      File[] files = currentFile.listFiles();
      if (files != null) {
        for (int i = 0; i < files.length; i++) {
          File found = findFileByExtension(files[i], extension); 
          if (found != null) {
            return found;
          }
        }
      }
    } else {
      if (Equaler.verifyEquals(getExtension(currentFile.getName()), extension)) {
        return currentFile;
      }
    }
    return null;
  }
  
  /**
   * Get the nearest common ancestor or null if no common ancestor.
   * 
   * @param file1 The first file.
   * @param file2 The second file.
   *  
   * @return The nearest common ancestor, null if the two files have no common ancestor.
   */
  public static File getCommonAncestor(File file1, File file2) {
    File commonAncestor = null;
    // Anything that is not an existing directory, including a missing path, starts from its
    // parent. Paths are compared as given, without canonicalization, so a relative path and an
    // absolute path never meet.
    if (!file1.isDirectory()) {
      // It is not a folder, start from its parent.
      file1 = file1.getParentFile();
    }
    while (file1 != null) {
      if (FileSystemUtil.isAncestor(file1, file2)) {
        commonAncestor = file1;
        break;
      }
      file1 = file1.getParentFile();
    }
    return commonAncestor;
  }
  
  /**
   * Suffix for a duplicate file name.
   */
  public static final String COPY_NAME_SUFFIX = " - Copy";
  
  /**
   * Get the destination for duplicating a file
   * 
   * @param sourceFile      The source file
   * @param destinationFile The prospected destination file
   * @return The destinationFile adapted so it does not collide with other files
   */
  public static File getDuplicateDestinationFile(File sourceFile, File destinationFile) {
    // Only renames when copying onto itself. For example, "a.txt" becomes "a - Copy.txt", then "a
    // - Copy (2).txt", and so on. Directories and files without an extension keep their whole
    // name.
    if (sourceFile.equals(destinationFile)) {
      String name = destinationFile.getName();
      String extension = "";
      if (destinationFile.isFile()) {
        int index = name.lastIndexOf('.');
        if (index != -1) {
          //the destinationFile has an extension
          extension = name.substring(index);
          name = name.substring(0, index);
        } 
      }
      int count = 1;
      File parentFile = destinationFile.getParentFile();
      while (destinationFile.exists()) {
        String countStr = "";
        if (count > 1) {
          countStr = " (" + count + ")";
        }
        destinationFile = new File(parentFile, name + COPY_NAME_SUFFIX + countStr + extension);
        count++;
      }
    }
    return destinationFile;
  }
  
  /**
   * Get the file size as string value.
   * 
   * @param fileSize The file size as bytes.
   * @return The string format value.
   */
  public static String getFileSize(long fileSize) {
    double doubleValue = Long.valueOf(fileSize).doubleValue();
    String fileSizeStringValue = "";

    // Negative sizes give "". Sizes up to and including 1024 bytes are shown as "1 KB".
    if (doubleValue == 0) {
      fileSizeStringValue = "0" + SIZE_UNIT[0];
    } else if (doubleValue > 0) {
      // Initially take the size in bytes.
      int unitIndex = -1;

      // For example, 1536 bytes becomes 1.5 with index 0 and is rounded to "2 KB", while 1572864
      // bytes becomes 1.5 with index 1 and gives "1.5 MB".
      while (doubleValue > 1024.0 && unitIndex < SIZE_UNIT.length - 1) {
        doubleValue /= 1024.0;
        unitIndex++;
      }
      if (unitIndex == -1) {
        doubleValue = 1;
        unitIndex++;
      }

      DecimalFormat FILE_SIZE_FORMATTER = new DecimalFormat("###.##");
      fileSizeStringValue = (unitIndex > 0 ? FILE_SIZE_FORMATTER.format(doubleValue)
          : (Object) Math.round(doubleValue)) + SIZE_UNIT[unitIndex];
    }
    return fileSizeStringValue;
  }
  
  /**
   * Check if <code>file1</code> is an ancestor (all the way to the top) of <code>file2</code>
   * or the same file.
   * @param file1 The possible ancestor file.
   * @param file2 The file whose ancestors are checked.
   * @return <code>true</code> If <code>file1</code> is found among the ancestors of <code>file2</code>.
   */
  public static boolean isAncestor(File file1, File file2) {
    // A file counts as its own ancestor. Comparison uses File.equals, which is path based with no
    // canonicalization.
    boolean toReturn = false;
    if (file1 != null) {
      while (file2 != null) {
        if (file2.equals(file1)) {
          toReturn = true;
          break;
        }
        file2 = file2.getParentFile();
      }
    }
    return toReturn;
  }
  
  /**
   * Traverse the given files and add the result to the files list.
   *
   * @param files                   Files to traverse.
   * @param folderNeedsToBeAdded    If <code>true</code> the folder needs to be added to the list.
   * @param customRecursionFilter   Custom recursion filter.
   * @param fileList                Resulted files list.
   */
  public static void listRecursively(
      File[] files, 
      boolean folderNeedsToBeAdded,
      FileFilter customRecursionFilter, 
      List<File> fileList) {
    // The recursion filter applies only to the children of directories, never to the top-level
    // array. It filters both files and subfolders at every level.
    for (int i = 0; i < files.length; i++) {
      File file = files[i];
      // Check if the file still exists.
      if (file.exists()) {
        if (file.isDirectory()) {
          if (folderNeedsToBeAdded) {
            // Add the folder to the list only if the add folders is on
            fileList.add(file);
          }
          File[] children = file.listFiles(customRecursionFilter);
          if (children != null) {
            listRecursively(children, folderNeedsToBeAdded, customRecursionFilter, fileList);
          }
        } else {
          // Add as source the file.
          fileList.add(file);
        }
      }
    }
  }  
  
  /**
   * Rename file.
   * 
   * @param src the source file.
   * @param dst the destination file.
   * @return <code>true</code> if the file was renamed,
   *         <code>false</code> if renaming failed.
   */
  public static boolean renameFileTo(File src, File dst) {
    boolean renamed = false;
    boolean sameFile = false;
    
    // Outside Linux the source and destination may denote the same file
    // (for example when only the letter case differs).
    if (!PlatformDetector.isLinux()) {
      File srcCanonicalFile = URLUtil.getCanonicalFile(src);
      File dstCanonicalFile = URLUtil.getCanonicalFile(dst);
      
      sameFile = srcCanonicalFile.compareTo(dstCanonicalFile) == 0;
      
      if (PlatformDetector.isMacOS()) {
        if (!sameFile) {
          sameFile = srcCanonicalFile.getPath().equalsIgnoreCase(dstCanonicalFile.getPath());
        }
      }
    }
    // An existing destination blocks the rename, unless it is the same file with a different case.
    if (sameFile || !dst.exists()) {
      renamed = src.renameTo(dst);
      // The copy fallback is skipped for the same file, because copying a file onto itself would
      // truncate it. If the copy succeeds but the delete fails, the result is still true and both
      // files remain.
      if (!renamed && !sameFile) {
        // Fallback: copy to destination and delete the old one
        try {
          copyFile(src, dst, false);
          renamed = true;
          if (!src.delete()) {
            logger.warn("Cannot delete the source file: " + src);
          }
        } catch (IOException e) {
          logger.error("Cannot copy " + src + " to " + dst, e);
        }
      }
    }
    return renamed;
  }
  
  /** Oxygen temporary directory. */
  public static final String OXYGEN_TEMP_DIR = "ValteVikTemp";
  
  /** Existing measure units. */
  private static final String[] SIZE_UNIT = {" KB", " MB", " GB"};

  /**
   * <code>Logger</code> object.
   */
  private static final Logger logger = LoggerFactory.getLogger(FileSystemUtil.class.getName());
  
  /**
   * Check if we is able to create a file in a folder & then able to rename that file.
   * 
   * @param folder The folder where to write.
   * @return <code>true</code> if a file can be created and renamed to folder.
   */
  public static boolean canCreateAndRename(File folder) {
    boolean canCreateAndRename = false;
    if (folder != null && folder.exists() && folder.isDirectory()) {
      // The "0" and "1" suffixes keep the two names distinct even when both calls return the same
      // millisecond.
      String fileName = System.currentTimeMillis() + "0";
      File toCreate = new File(folder, fileName);
      try {
        boolean created = toCreate.createNewFile();
        if (created && toCreate.exists()) {       
          String newFileName = System.currentTimeMillis() + "1";
          File renamed = new File(folder, newFileName);
          boolean couldRename = (toCreate.renameTo(renamed));
          if (couldRename) {
            canCreateAndRename = true;
          }
          renamed.delete();
        }
      } catch (IOException e) {
        // Nothing to do.
      } finally {
        // Also removes the original when the rename failed, so no probe file is left behind.
        toCreate.delete();
      }
    }
    return canCreateAndRename;
  }
  
  /**
   * Check if the file is writable.
   * 
   * @param file The file to check.
   * @return <code>true</code> if the file is writable or can be created.
   */
  public static boolean canWrite(File file) {
    boolean canWrite = false;
    // If the file exists and it cannot write don't even attempt it
    if (file.exists() && !(file.canWrite())) {
      return false;
    }
    RandomAccessFile raf = null;
    boolean wrote = false;
    boolean fileExisted = file.exists();
    long timestamp = file.lastModified();
    try {
      raf = new RandomAccessFile(file, "rw");
      // Go to the end of file.
      raf.seek(raf.length());
      raf.write(' ');
      wrote = true;
      raf.setLength(raf.length()-1);
      canWrite = true;
    } catch (IOException e) {
      // Not writable.
      canWrite = false;
    } finally {
      if (raf != null) {
        try {
          raf.close();
        } catch (IOException e1) {
          // Ignore.
        }
      }
      // Restores the timestamp changed by the probe write. Only done when the file already had a
      // timestamp.
      if (wrote && timestamp > 0) {
        // Restore last modified.
        file.setLastModified(timestamp);
      }
      if (!fileExisted) {
        file.delete();
      }
    }
    return canWrite;
  }
  
  /**
   * Check if it is possible to write a test file on the provided path.
   * 
   * @param path The path to check.
   * @return <code>true</code> if the file can save into given folder.
   */
  public static boolean canWriteInDir(File path) {
    boolean isWritable = false;
    if (path != null) {
      // Find the nearest existing folder.
      while (path != null && !path.exists()) {
        path = path.getParentFile();
      }
      if (path != null) {
        // First test against the OS File system API.
        isWritable = Files.isWritable(path.toPath());
        if (!isWritable) {
          if (path.isDirectory()) {
            // Try to create a temp file
            path = new File(path, "test.xml");
          }
          isWritable = canWrite(path);
        }
      }
    }
    return isWritable;
  }
  
  /**
   * Copy a source folder with all folders and all files to a destination folder
   * 
   * @param source The source folder
   * @param destination The destination path
   * @param recursive The boolean flag indicating if the copying is recursive or not
   * @param ignoreReadOnlyFlag If <code>true</code> then the read only flags will be ignored and both
   * the copied files and folders will be writable.
   * @throws FileNotFoundException
   * @throws IOException
   */
  public static void copyDir(File source, File destination, boolean recursive, boolean ignoreReadOnlyFlag) 
      throws FileNotFoundException, IOException {
    copyDir(source, destination, recursive, ignoreReadOnlyFlag, null);
  }

  /**
   * Copy a source folder with all folders and all files to a destination folder
   * 
   * @param source The source folder
   * @param destination The destination path
   * @param recursive The boolean flag indicating if the copying is recursive or not
   * @param ignoreReadOnlyFlag If <code>true</code> then the read only flags will be ignored and both
   * the copied files and folders will be writable.
   * @param filter file filter; can be null
   * @throws FileNotFoundException
   * @throws IOException
   */
  public static void copyDir(File source, File destination, boolean recursive, boolean ignoreReadOnlyFlag, FileFilter filter) 
      throws FileNotFoundException, IOException {
    if (source == null) {
      return;
    }
    if (!source.isDirectory()) {
      // This should not be a file
      return;
    }
    if (!destination.exists()) {
      if (!destination.mkdirs()) {
        throw new IOException("The destination folder \"" + destination.getAbsolutePath() + "\" cannot be created.");
      }
      // Read-only state is copied only for a destination folder created here. Existing folders
      // keep their flags.
      if (!ignoreReadOnlyFlag && !source.canWrite()) {
        destination.setReadOnly();
      }
    } else if (!destination.canWrite()) {
      throw new IOException("The destination folder \"" + destination.getAbsolutePath() + "\" is not accessible.");
    }

    // The filter is applied at every level, to folders as well as files.
    File[] content = filter == null ? source.listFiles() : source.listFiles(filter);
    if (content != null) {
      for (int i = 0; i < content.length; i++) {
        if (content[i].isDirectory()) {
          if (recursive) {
            // Recursive files copy only if the recursive flag is true
            copyDir(content[i], new File(destination, content[i].getName()), true, ignoreReadOnlyFlag, filter);
          }
        } else {
          // The copy file can ignore the file flags if the ignoreReadOnlyFlag is true
          copyFile(content[i],  new File(destination, content[i].getName()), ignoreReadOnlyFlag);
        }
      }
    }
  }
  
  /**
   * Copy files using standard buffer one buffer size
   * @param srcFile the source file
   * @param dstFile the destination file
   * @param ignoreFileFlags this flag indicates if the destination file is set based on the source file properties
   * @throws IOException
   */
  public static void copyFile(File srcFile, File dstFile, boolean ignoreFileFlags) throws IOException {
    // Verify if base folder exists
    File parentFolder = dstFile.getParentFile();
    if (parentFolder != null && !parentFolder.exists()) {
      if (!parentFolder.mkdirs()) {
        throw new IOException("Could not create folder: " + parentFolder);
      }
    }

    FileInputStream fis = new FileInputStream(srcFile);
    try {
      // The output stream is closed by the copy call. The input is closed here even if opening the
      // output fails.
      FileOutputStream fos = new FileOutputStream(dstFile);
      copyInputStreamToOutputStream(fis, fos, true);
    } finally {
      IOStreamUtil.closeQuietly(fis);    
    }

    // The last modified time stamp and the read ability need to be preserved
    try {
      long srcLastModified = srcFile.lastModified();
      if (srcLastModified > 0) {
        dstFile.setLastModified(srcLastModified);
      }

      if (!ignoreFileFlags) {
        // setWritable runs after setReadOnly, so the final writability matches the source.
        if (!srcFile.canWrite()) {
          // Setting the destination to read only
          dstFile.setReadOnly();
        }
        dstFile.setExecutable(srcFile.canExecute());
        //Setting the source and dest to have the same readability/writability of the original file.
        dstFile.setReadable(srcFile.canRead());
        dstFile.setWritable(srcFile.canWrite());
      }
    } catch (SecurityException e) {
      // Failing to copy attributes does not fail the copy.
      logger.debug(e.getMessage(), e);
    }
  }
  
  /**
   * Get ValteVikTemp folder.
   * 
   * @return the folder used for tmp storage.
   */
  public static File getOxygenTempDirectory() {
    String systemTempDir = System.getProperty("java.io.tmpdir");
    File oxygenTempDir = null;
    // Use a different dir for each user on Linux.
    String userName = System.getProperty("user.name");
    // On Linux the user name is appended, giving each user their own folder under a shared temp
    // directory. The folder is not created here.
    if (PlatformDetector.isLinux() && userName != null) {
      oxygenTempDir = new File(systemTempDir, OXYGEN_TEMP_DIR + "-" + userName);
    } else {
      // Use the old tmp dir
      oxygenTempDir = new File(systemTempDir, OXYGEN_TEMP_DIR);
    }
    return oxygenTempDir;
  }
}
