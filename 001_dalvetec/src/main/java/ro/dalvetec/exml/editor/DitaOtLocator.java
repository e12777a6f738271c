package ro.dalvetec.exml.editor;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ui.application.bundle.BundleDescriptorFactory;
import ro.dalvetec.ui.application.bundle.WebAuthorDescriptor;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Determines the location of the DITA-OT directory.
 */
public class DitaOtLocator {
  /**
   * Logger for logging.
   */
  private static final Logger logger  = LoggerFactory.getLogger(DitaOtLocator.class.getName());
  
  /**
   * Private constructor for preventing instantiation.
   */
  private DitaOtLocator() {
    // Throwing also blocks creation through reflection.
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * Returns the root directory of DITA-OT.
   *
   * @return the path of DITA-OT root.
   */
  public static String getDitaOtDirectory() {
    final String relativePathToDitaOtDir =
            "frameworks/dita/DITA-OT/";
    // Candidates are checked in the order they are added, and the first existing one wins.
    List<File> possibleDirectories = new ArrayList<File>();

    // When this property is unset the URL string starts with "null" and creation fails; the
    // exception is only logged and this candidate is skipped.
    String applicationHome = System.getProperty("com.valtevik.editor.home.url");
    try {
      possibleDirectories.add(
              URLUtil.getCanonicalFileFromFileUrl(
                      new URL(applicationHome + "/" + relativePathToDitaOtDir)));
    } catch (Exception e) {
      logger.info("Could not calculate the DitaOT folder for base dir:" + applicationHome + ". Message:" + e.getMessage());
    }

    String userHome = System.getProperty("user.home");
    // Web Author alone adds the user home folder and the configured folder as candidates.
    boolean isAuthor = WebAuthorDescriptor.WEB_AUTHOR_ID.equals(BundleDescriptorFactory.getDescriptor().getProductType());
    if(isAuthor) {
      try {
        possibleDirectories.add(new File(userHome, relativePathToDitaOtDir).getCanonicalFile());
      } catch (IOException e) {
        logger.info("Could not calculate the DitaOT folder for Web Author base dir:" + userHome 
            + ". Message:" + e.getMessage());
      }
      
      String configuredDitaOtDir = EditorVariables.expandEditorVariables("${configured.ditaot.dir}", null);
      // An unchanged result means the variable was not expanded, so no candidate is added.
      if (!"${configured.ditaot.dir}".equals(configuredDitaOtDir)) {
        possibleDirectories.add(new File(configuredDitaOtDir).getAbsoluteFile());
      }
    }

    // Return the first found existing location.
    String ditaOTPath = possibleDirectories.stream()
        .filter(File::exists)
        .findFirst()
        .orElse(new File(relativePathToDitaOtDir))
        .getAbsolutePath();
    
    if (logger.isDebugEnabled()) {
      logger.debug("Using DITA-OT directory: " + ditaOTPath);
    }

    // When no candidate exists, this is the relative path made absolute against the working
    // directory, which may not exist either.
    return ditaOTPath;
  }

  /**
   * Collect URLs from directory.
   *
   * @param dir directory
   * @param urls Resulting list with URLs.
   */
  public static void collectClasspathUrls(File dir, List<URL> urls) {
    // listFiles returns null when dir is not a directory or cannot be read; nothing is added then.
    File[] files = dir.listFiles();
    if(files != null) {
      for(int i=0; files.length > 0 && i< files.length; i++) {
          File aFile = files[i];
          // Every other entry is added, subdirectories and non-jar files included; entries whose
          // URL cannot be built are dropped without logging.
          if((aFile.getName() != null) && (aFile.getName().startsWith("xercesImpl")
                  || aFile.getName().startsWith("logback-") || aFile.getName().startsWith("slf4j-"))) {
              // Exclude these jars from the classpath.
          } else {
              try {
                urls.add(URLUtil.correct(aFile));
              }  catch(MalformedURLException e) {
        }
      }
    }
    }
  }
}
