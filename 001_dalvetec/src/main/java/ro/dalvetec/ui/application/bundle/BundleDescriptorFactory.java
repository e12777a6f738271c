/*
 * Chooses the single product descriptor for the running installation and caches it in a static
 * field. getDescriptor loads it on first use: loadDescriptor takes a token from a system property
 * or from the first line of a bundle.descriptor file in the home folder, and createDescriptor maps
 * that token to a descriptor class, falling back to the editor one. detectDescriptorName maps back
 * from the display name to the token, and setDescriptor replaces the cached value.
 */
package ro.dalvetec.ui.application.bundle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.license.product.BaseProductInfo;
import ro.dalvetec.license.product.ProductInfo;
import ro.dalvetec.util.EditorEnvironment;

/**
 * Factory for bundle descriptors.
 */
public class BundleDescriptorFactory {
  static {
    // Runs once at class load, before any descriptor is read; the same property that selects the
    // bundle also decides whether the editor environment is initialized, so only the token
    // "webapp" skips it.
    String startupArg = System.getProperty("com.valtevik.bundle.descriptor");
    if(!"webapp".equals(startupArg)) {
      EditorEnvironment.initialize();
    }
  }
  
  /**
   * Logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(BundleDescriptorFactory.class.getName());
  
  /**
   * The cached product descriptor.
   */
  private static ProductInfo descriptor;

  /**
   * Utility class, not to be instantiated.
   */
  private BundleDescriptorFactory() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * @return The descriptor for this installation.
   */
  public static ProductInfo getDescriptor() {
    // Null means not yet loaded, so after setDescriptor(null) the next call reloads from the
    // property or the file.
    if (descriptor == null) {
      descriptor = loadDescriptor();
    }
    return descriptor;
  }

  /**
   * Load descriptor.
   * 
   * @return The descriptor.
   */
  private static ProductInfo loadDescriptor() {
    String contentDescriptor = null;

    // This can be specified as system property at startup, using the com.valtevik.bundle.descriptor system property.
    String descriptorSystemProperty = System.getProperty("com.valtevik.bundle.descriptor");
    // The emptiness check is on the raw value; a value of only spaces passes here, trims to an
    // empty string later and so ends in the editor fallback.
    if (descriptorSystemProperty != null && !"".equals(descriptorSystemProperty)) {
      contentDescriptor = descriptorSystemProperty;
    } else {
      // Otherwise read the first line of the "bundle.descriptor" file from the home folder.
      File descriptorFile = null;
      try {
        final String homeUrl = System.getProperty("com.valtevik.editor.home.url");
        // Without a home URL no file is read and the token stays null, which also ends in the
        // editor fallback.
        if (homeUrl != null && !"".equals(homeUrl.trim())) {
          File editorFolder = URLUtil.getCanonicalFileFromFileUrl(new URL(homeUrl));

          descriptorFile = new File(editorFolder, "bundle.descriptor");
          try(BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(descriptorFile), StandardCharsets.UTF_8));) {
            // Only the first line counts; an empty file makes readLine return null.
            contentDescriptor = reader.readLine();
          }
        }
      } catch (FileNotFoundException e) {
        LOG.error("Bundle descriptor file not found: " + descriptorFile);
      } catch (IOException e) {
        LOG.error("Error reading bundle descriptor file: " + descriptorFile);
      }
    }

    if(LOG.isDebugEnabled()) {
      LOG.debug("Descriptor content is: " + contentDescriptor);
    }
    // Trimming here means a line such as " author " still selects AuthorDescriptor.
    return createDescriptor(contentDescriptor == null ? null : contentDescriptor.trim());
  }

  /**
   * Create the descriptor based on the content of the descriptor file.
   * 
   * @param contentDescriptor The content of the descriptor file.
   * 
   * @return product descriptor.
   */
  private static ProductInfo createDescriptor(String contentDescriptor) {
    BaseProductInfo descriptor;
    // Matching is exact and case sensitive, and a null token matches no branch; for example
    // "Author" falls through to the editor descriptor.
    if ("editor".equals(contentDescriptor)) {
      descriptor = new EditorDescriptor2();
    } else if ("author".equals(contentDescriptor)) {
      descriptor = new AuthorDescriptor();
    } else if ("developer".equals(contentDescriptor)) {
      descriptor = new DeveloperDescriptor();
    } else if ("jsonEditor".equals(contentDescriptor)) {
      descriptor = new JsonEditorDescriptor();
    } else if ("component".equals(contentDescriptor)) {
      descriptor = new AuthorComponentDescriptor();
    } else if ("web-author".equals(contentDescriptor)) {
      descriptor = new WebAuthorDescriptor();
    } else if ("webapp".equals(contentDescriptor)) {
      descriptor = new WebAuthorComponentDescriptor();
    } else if ("content-fusion".equals(contentDescriptor)) {
      descriptor = new ContentFusionDescriptor();
    } else if ("pdf-converter".equals(contentDescriptor)) {
      descriptor = new PdfConverterDescriptor();
    } else {
      // Fallback to editor bundle
      if(LOG.isDebugEnabled()) {
        LOG.debug("Bundle descriptor could not be detected. Fallback to Editor bundle.");
      }
      descriptor = new EditorDescriptor2();
    }
    return descriptor;
  }

  /**
   * @return The name of the detected product without spaces.
   */
  public static String detectDescriptorName() {
    ProductInfo componentDescriptor = getDescriptor();
    String productName = null;
    // Compares display names rather than classes, so the result follows getDisplayName. A name
    // with no branch, such as a web author component name set through its system property, leaves
    // the result null.
    if (EditorConstants.EDITOR_NAME.equals(componentDescriptor.getDisplayName())) {
      productName = "editor";
    } else if (AuthorConstants.AUTHOR_NAME.equals(componentDescriptor.getDisplayName())) {
      productName = "author";
    } else if (DeveloperConstants.DEVELOPER_NAME.equals(componentDescriptor.getDisplayName())) {
      productName = "developer";
    } else if (JsonEditorConstants.JSON_EDITOR_NAME.equals(componentDescriptor.getDisplayName())) {
      productName = "jsonEditor";
    } else if (AuthorComponentDescriptor.AUTHOR_COMPONENT_NAME.equals(componentDescriptor.getDisplayName())) {
      productName = "component";
    } else if (WebAuthorDescriptor.WEB_AUTHOR_NAME.equals(componentDescriptor.getDisplayName())) {
      productName = "web-author";
    } else if (WebAuthorComponentDescriptor.WEB_AUTHOR_COMPONENT_NAME.equals(componentDescriptor.getDisplayName())) {
      productName = "webapp";
    } else if (ContentFusionDescriptor.CONTENT_FUSION_NAME.equals(componentDescriptor.getDisplayName())) {
      productName = "content-fusion";
    }
    return productName;
  }
  
  /**
   * Set the product descriptor. 
   * 
   * @param productDescriptor the product descriptor.
   */
  public static void setDescriptor(ProductInfo productDescriptor) {
    // Replaces the cache outright, so getDescriptor then returns this value without loading
    // anything.
    descriptor = productDescriptor;
  }
}
