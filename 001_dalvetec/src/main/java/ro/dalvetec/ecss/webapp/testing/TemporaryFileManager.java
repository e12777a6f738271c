package ro.dalvetec.ecss.webapp.testing;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.util.PlatformDetector;

/**
 * Manages temporary files and folders for testing purposes. 
 * <p>
 * Can easily delete all created files and folders.
 *
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class TemporaryFileManager {
  /** 
   * Internal file list that kept track of what files were created. 
   */
  private final List<File> files = new ArrayList<File>();

  /**
   * Add a file to the list of files to be deleted.
   * 
   * @param file The file that was created.
   */
  public void registerFile(File file) {
    // No duplicate check; a file registered twice is deleted twice.
    files.add(file);
  }

  /**
   * Delete all files and folders that were created. 
   */
  public void deleteAllFiles() {
    // The list is not cleared, so a second call tries the same paths again.
    for (File file : files) {
      FileSystemUtil.deleteRecursivelly(file);
    }
  }

  /**
   * Create a temporary file containing the source text.
   * <p>
   * On Linux the file is /tmp/&lt;targetName&gt;, elsewhere it is relative to the working directory.
   * </p>
   * @param source The source.
   * @param targetFileName The name of the file.
   * @return The temporary File created.
   * @throws IOException
   */
  public File createTemporaryFile(String source, String targetFileName) throws IOException {
    // Only relative file names are allowed.
    Preconditions.checkArgument(new File(targetFileName).isAbsolute() == false);

    // The relative-name check above keeps this result absolute, e.g. "a.css" becomes "/tmp/a.css".
    if (PlatformDetector.isLinux()) { // use /tmp
      targetFileName = "/tmp/" + targetFileName;
    }

    File target = new File(targetFileName);
    // The result is ignored; an existing file is kept and its content overwritten by the writer.
    target.createNewFile();
    registerFile(target);
    // PrintWriter(File) writes with the platform default charset.
    try (Writer writer = new PrintWriter(target)) {
      writer.write(source);
    }
    return target;
  }

  /**
   * Create a temporary directory. The directory will not be automatically deleted.
   * 
   * @param directory A directory path.
   * @return The created directory.
   */
  public File createTemporaryDirectory(String directory) {
    File dir = new File(directory);
    // The mkdirs result is ignored; a folder that already existed is still registered and
    // deleteAllFiles removes it.
    dir.mkdirs();
    registerFile(dir);
    return dir;
  }
}
