package ro.dalvetec.xml.transformer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.transform.SourceLocator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.BasicTextUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.customscanners.MessageCollector;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Message collector implementation that replaces occurrences of certain file
 * paths with source and target replacements.
 * 
 */
public class FilePathReplacer extends MessageCollector {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(FilePathReplacer.class.getName());

  /**
   * The file paths to match.
   */
  private File sourceFile = null;
  private File targetFile = null;

  /**
   * The file paths replacements.
   */
  private String sourceReplacement;
  private String targetReplacement;
  
  /**
   * The source locator for Saxon 6.
   */
  protected SourceLocator locator = new PositionLocator(0, 0, "");

  /**
   * Set the source file path to match.
   * @param sourceFile The source file path to match.
   */
  public void setSourceFile(File sourceFile) {
    this.sourceFile = sourceFile;
  }

  /**
   * Set the target file path to match.
   * @param targetFile The Target file path to match.
   */
  public void setTargetFile(File targetFile) {
    this.targetFile = targetFile;
  }

  /**
   * Set the source replacement path.
   * @param sourceReplacement The source replacement path.
   */
  public void setSourceReplacement(String sourceReplacement) {
    this.sourceReplacement = sourceReplacement;
  }

  /**
   * Set the target replacement path.
   * @param targetReplacement The target replacement path.
   */
  public void setTargetReplacement(String targetReplacement) {
    this.targetReplacement = targetReplacement;
  }
  
  /**
   * Replace file paths.
   * 
   * @param urlStr 
   * @see ro.dalvetec.customscanners.MessageCollector#translatePaths(java.lang.String)
   */
  @Override
  public String translatePaths(String urlStr) {
    // The superclass translation runs first, and the file path replacement is applied to its
    // result.
    return replaceFilePaths(super.translatePaths(urlStr));
  }

  /**
   * Replace file paths with source and target replacements.
   * @param urlStr The initial url.
   * @return The new url.
   */
  public String replaceFilePaths(String urlStr) {
    // The target file is tried before the source file, and only the first match is replaced. Each
    // file is tried as an absolute path, then as a URL, then against the message converted to a
    // URL, and finally by bare file name.
    if (targetFile != null) {
      // replace in case the target file path is "found" in the url string
      // use an absolute path for the target file
      String path = targetFile.getAbsolutePath();
      if (urlStr.indexOf(path) != -1) {
        // path found
        // replace the path
        return BasicTextUtil.replaceAll(urlStr, path, targetReplacement);
      }
      // convert the file path to url and try again
      try {
        path = URLUtil.correct(targetFile).toString();
        if (urlStr.indexOf(path) != -1) {
          // url path found
          // replace the url path
          return BasicTextUtil.replaceAll(urlStr, path, targetReplacement);
        }
      } catch (MalformedURLException e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e.getMessage(), e);
        }
      }
      
      // Last check: compare against the message converted to a URL
      try {
        String targetPath = URLUtil.correct(targetFile).toString();
        // The message is normalized to a URL so it can match when its spelling differs from the
        // corrected file URL. A message that cannot become a URL falls through to the file name
        // check.
        String messageUrlPath = new URL(URLUtil.correct(URLUtil.uncorrect(urlStr.trim()), true)).toString();
        
        // URL found
        // replace the URL path
        if (messageUrlPath.indexOf(targetPath) != -1) {
          // On a match, the normalized URL form of the message is returned, not the original text.
          return BasicTextUtil.replaceAll(messageUrlPath, targetPath, targetReplacement);
        }
      } catch (MalformedURLException e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e.getMessage(), e);
        }
      }
      
      String filename = targetFile.getName();
      if (urlStr.indexOf(filename) != -1) {
        // Only the file name is replaced here, with the file name of the replacement path.
        return BasicTextUtil.replaceAll(urlStr, filename, URLUtil.extractFileName(targetReplacement));
      }
    }
    if (sourceFile != null) {
      // replace in case the source file path is "found" in the url string
      // use an absolute path for the source file
      String path = sourceFile.getAbsolutePath();
      if (urlStr.indexOf(path) != -1) {
        // path found
        // replace the path
        return BasicTextUtil.replaceAll(urlStr, path, sourceReplacement);
      }
      // convert the file path to url and try again
      try {
        path = URLUtil.correct(sourceFile).toString();
        if (urlStr.indexOf(path) != -1) {
          // url path found
          // replace the url path
          return BasicTextUtil.replaceAll(urlStr, path, sourceReplacement);
        }
      } catch (MalformedURLException e1) {
        if (logger.isDebugEnabled()) {
          logger.debug(e1.getMessage(), e1);
        }
      }
      
      // Last check: compare against the message converted to a URL
      try {
        String sourcePath = URLUtil.correct(sourceFile).toString();
        String messageUrlPath = new URL(URLUtil.correct(URLUtil.uncorrect(urlStr.trim()), true)).toString();
        
        // URL found
        // replace the URL path
        if (messageUrlPath.indexOf(sourcePath) != -1) {
          return BasicTextUtil.replaceAll(messageUrlPath, sourcePath, sourceReplacement);
        }
      } catch (MalformedURLException e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e.getMessage(), e);
        }
      }
      
      String filename = sourceFile.getName();
      if (urlStr.indexOf(filename) != -1) {
        return BasicTextUtil.replaceAll(urlStr, filename, URLUtil.extractFileName(sourceReplacement));
      }
    }
    return urlStr;
  }

  /**
   * Report located message for Saxon 6.
   * 
   * @param message The message.
   * @param locator The message locator.
   */
  protected void reportLocatedMessage(String message, SourceLocator locator) {
    // The system id from the locator is used as given. Only the message text is rewritten, in
    // emitMessage.
    emitMessage(new DocumentPositionedInfo(
        DocumentPositionedInfo.SEVERITY_INFO, 
        message, 
        locator.getSystemId(),
        locator.getLineNumber(), 
        locator.getColumnNumber()));
  }

  /**
   * @param info  the data that needs to be pushed to the result
   * @see ro.dalvetec.customscanners.MessageCollector#emitMessage(ro.dalvetec.document.DocumentPositionedInfo)
   */
  @Override
  protected void emitMessage(DocumentPositionedInfo info) {
    // Every message passes through path replacement before the superclass handles it.
    info.setMessage(replaceFilePaths(info.getMessage()));
    super.emitMessage(info);
  }
}
