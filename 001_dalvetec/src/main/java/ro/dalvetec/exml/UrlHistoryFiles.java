package ro.dalvetec.exml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.license.product.ProductInfo;
import ro.dalvetec.ui.application.AppFeatureSupport;
import ro.dalvetec.ui.application.ApplicationMainFrameDescriptor;
import ro.dalvetec.ui.application.bundle.BundleDescriptorFactory;
import ro.dalvetec.ui.application.bundle.EditorDescriptor2;

/**
 * Common operations for URL history file/menu
 */
public final class UrlHistoryFiles {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(UrlHistoryFiles.class.getName());
  
  /**
   * Utility class.
   */
  private UrlHistoryFiles() {
  }
  
  /**
   * Read the history from a file.
   * 
   * @param historyFile The history file.
   * 
   * @return The list of history URLs
   */
  public static List<URL> readUrlList(File historyFile) {
    List<URL> result = new ArrayList<URL>();
    // A missing history file yields an empty list rather than an error.
    if (historyFile.exists()) {
      String line = null;
      try (FileInputStream fis = new FileInputStream(historyFile);
           InputStreamReader fr = new InputStreamReader(fis, StandardCharsets.UTF_8); 
           BufferedReader in = new BufferedReader(fr)) {
        // Each line is one entry, read in file order. saveHistory writes the oldest entry first,
        // so adding the entries back one by one leaves the newest on top.
        line = in.readLine();
        while (line != null) {
          try {
            // A line that does not parse as a URL is taken as a local file path, so plain paths in
            // the file still load.
            URL url = new URL(line);
            result.add(url);
          } catch (MalformedURLException e) {
            // Not a URL, treat the line as a local file name
            result.add(URLUtil.correct(new File(line)));
          }
          line = in.readLine();
        }
      } catch (IOException e) {
        // A read failure is only logged, and the entries read before it are still returned.
        logger.error(e.getMessage(), e);
      }
    }
    return result;
  }

  /**
   * Append product suffix to history file
   * 
   * @param fileName the file name.
   * @param fileExtension the file extension.
   * 
   * @return the file name with appended product suffix
   */
  public static String appendProductSuffix(String fileName, String fileExtension) {
    String name = fileName;
    ApplicationMainFrameDescriptor desc = AppFeatureSupport.getMainFrameDescriptor();
    ProductInfo info = BundleDescriptorFactory.getDescriptor();
    // When this is not the main installed product, use different names
    // for the Author and Developer products
    if (desc != null && !desc.isMainInstalledProduct() && info instanceof EditorDescriptor2) {
        if (desc instanceof AuthorFrameDescriptor) {
          name += "Author";
        } else if (desc instanceof DeveloperFrameDescriptor) {
          name += "Developer";
        }
    }
    name += fileExtension;
    return name;
  }

}
