/*
 * Presents a persisted document type (a framework) through the DocumentTypeInfo API. Folders and
 * files are derived from the framework's store location and the base location the repository
 * computes. Identity, state and resource-bundle queries delegate to the persisted object. Web
 * resource folders come either from the framework's explicit list, with the base framework's web
 * folder put first, or from default web folders. Validation opens every CSS href and returns one
 * message per unreachable file.
 */
package ro.dalvetec.ecss.webapp.doctype;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.extensions.CssGroupFactory;
import ro.dalvetec.ecss.extensions.api.AuthorResourceBundle;
import ro.dalvetec.ecss.extensions.api.webapp.doctype.DocumentTypeInfo;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.persistance.DocumentTypeUtil;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSGroup;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Information about a document type.
 */
public class WebappDocumentTypeInfo implements DocumentTypeInfo {
  /**
   * Used document type.
   */
  private final DocumentTypePO documentType;

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(WebappDocumentTypeInfo.class.getName());

  /**
   * Constructor.
   *
   * @param documentType The document type
   */
  public WebappDocumentTypeInfo(DocumentTypePO documentType) {
    this.documentType = documentType;
  }

  @Override
  public File getFrameworkFolder() {
    File storeLocation = null;
    // With no document type the result is null; otherwise it is the folder holding the framework
    // file.
    if (documentType != null) {
      String s = documentType.getStoreLocation();
      storeLocation = new File(s).getParentFile();
    }
    return storeLocation;
  }

  @Override
  public File getBaseFrameworkFolder() {
    File storeLocation = null;
    if (documentType != null) {
      DocumentTypeRepository repo = DocumentTypeRepository.getInstance();
      String st = repo.computeBaseStoreLocation(documentType);
      // The repository may give no base location, and the result then stays null.
      if (st != null) {
        storeLocation = new File(st).getParentFile();
      }
    }
    return storeLocation;
  }

  @Override
  public File getFrameworkFile() {
    String s = documentType.getStoreLocation();
    // Null when the document type has no store location.
    return s != null ? new File(s) : null;
  }

  @Override
  public String getId() {
    return documentType.getId();
  }

  @Override
  public String getDescription() {
    return documentType.getDescription();
  }

  @Override
  public String getName() {
    return documentType.getName();
  }

  @Override
  public boolean isEnabled() {
    return documentType.isEnabled();
  }

  @Override
  public List<CSSGroup> getAvailableCssGroups() {
    // The author extension's CSS descriptors become the selectable CSS groups.
    CSSDescriptorPO[] cssDescriptors = documentType.getAuthorExtension().getCSSDescriptors();
    return CssGroupFactory.createCssGroups(cssDescriptors);
  }

  @Override
  public AuthorResourceBundle getAuthorResourceBundle() {
    return DocumentTypeUtil.getAuthorResourceBundle(documentType);   
  } 
  
  @Override
  public List<File> getWebResources() {
    List<File> availableWebResourceLocations;
    String[] storedWebResources = documentType.getWebResources();
    // A null array means the framework listed no web resources, so the default folders are used
    // instead.
    if (storedWebResources != null) {
      // These were explicitly specified in the framework.
      availableWebResourceLocations = Arrays.stream(storedWebResources)                                 
                                .map(WebappDocumentTypeInfo::toLocalFile)
                                .collect(Collectors.toList());
      
      // The "web" folder of the base framework is added at front.
      Optional<DocumentTypePO> baseType = DocumentTypeRepository.getInstance().getBaseDocumentTypePO(documentType); 
      if (baseType.isPresent()) {
        // Do not add however when the base document type has web resources specified. 
        if (baseType.get().getWebResources() == null) {
          // Copied into an ArrayList because Collectors.toList does not promise a list that
          // accepts add(0, ...).
          availableWebResourceLocations = new ArrayList<>(availableWebResourceLocations);
          File frameworkFile = new File(baseType.get().getStoreLocation());
          // The base web folder sits beside the base framework file and is not checked for
          // existence. For example, explicit [a, b] becomes [<base folder>/web, a, b].
          File defaultWebLocation = new File(frameworkFile.getParentFile(), "web");
          availableWebResourceLocations.add(0, defaultWebLocation);
        }
      }
    } else {
      // Look for a default location
      availableWebResourceLocations = getDefaultWebResources();
    }
    return availableWebResourceLocations;
  }
  
  private static File toLocalFile(String oxygenSpecificURL) {
    // Editor variables are expanded first. A value that parses as a URL is turned into a canonical
    // file from that file URL. A value without a scheme, such as "web", throws
    // MalformedURLException and is taken as a plain path.
    String result = EditorVariables.expandEditorVariables(oxygenSpecificURL, null);
    try {
      final URL url = new URL(result);
      return URLUtil.getCanonicalFileFromFileUrl(url);
    } catch (final MalformedURLException e) {
      return new File(result);
    }
  }
      
  private List<File> getDefaultWebResources() {
    List<File> availableWebResourceLocations = new ArrayList<>();
    File baseFolder = getBaseFrameworkFolder();
    String webFolderName = "web";
    // The base web folder is added only if it exists on disk.
    if (baseFolder != null) {
      File defaultWebFolder = new File(baseFolder, webFolderName);
      if (defaultWebFolder.exists()) {
        availableWebResourceLocations.add(defaultWebFolder);
      }
    }
    // Also add the folder of the extension framework if it is a different folder
    File frameworkFolder = getFrameworkFolder();
    // The framework's own web folder is added without an existence check. For example, base
    // /fw/base and framework /fw/ext give [/fw/base/web (if present), /fw/ext/web]. When the two
    // folders are equal, only the first entry can appear.
    if (!frameworkFolder.equals(baseFolder)) {
      availableWebResourceLocations.add(new File(frameworkFolder, webFolderName));
    }
    return availableWebResourceLocations;
  }

  @Override
  public int getPriority() {
    return documentType.getPriority();
  }
  
  private static String buildMissingCssMessage(CSSDescriptorPO cssDescriptor, String cssUrl) {
      // The message quotes both the expanded URL and the href as written in the framework.
      return "The CSS file \"" + cssUrl + "\" specified in the framework as \"" + cssDescriptor.getHref() + "\" is not present.";
  }
    
  private static String checkCssFile(CSSDescriptorPO cssDescriptor, String cssUrl) {
      // Null means the CSS was reachable.
      String error = null;
      
      // Try to expand the URL just in case it contains editor variables.
      cssUrl = EditorVariables.expandEditorVariables(cssUrl, null);
      
      // Try to build a URL from the file.
      try {
        URL url = new URL(cssUrl);
      
        // Now check if we can connect to that URL.
        try {
          // Opening the stream proves that the resource can be read, and the stream is closed at
          // once. Any IOException counts as a missing file.
          InputStream istream = url.openConnection().getInputStream();
          if (istream != null) {
            istream.close();
          }
        } catch (IOException e) {
          error = buildMissingCssMessage(cssDescriptor, cssUrl);
        }
      } catch (MalformedURLException e1) {
        // An href that still is not a URL after expansion is reported the same way as an
        // unreachable one.
        error = buildMissingCssMessage(cssDescriptor, cssUrl);
      }
      
      return error;
    }

  @Override
  public List<String> validate() {
    CSSDescriptorPO[] cssDescriptors = documentType.getAuthorExtension().getCSSDescriptors();
    
    // An empty result means every CSS href could be opened.
    List<String> errors = new ArrayList<>();
    
    try {
      String error;
      // Each framework descriptor is checked against its own href. An exception ends the loop
      // and adds one error after those found so far.
      for (int i = 0; i < cssDescriptors.length; i++) {
        String cssUrl = cssDescriptors[i].getHref();
        error = checkCssFile(cssDescriptors[i], cssUrl);
        if (error != null) {
          errors.add(error);
        }
      }
    } catch (Exception e) {
      // The full stack trace goes only to the log; the returned message carries just the exception
      // text.
      logger.error(e.getMessage(), e);
      
      String errMess = "An error occured during framework validation (the entire stacktrace can be found in logs): " + e.getMessage();
      errors.add(errMess);
    }
    
    return errors;
  }
  
}
