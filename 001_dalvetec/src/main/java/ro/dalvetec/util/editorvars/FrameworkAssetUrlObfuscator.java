package ro.dalvetec.util.editorvars;

import com.google.common.annotations.VisibleForTesting;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.workspace.api.editor.documenttype.DocumentTypeInformation;

/**
 * Utility class that offers methods to hide/unhide absolute references to framework assets.
 * <br><br>
 * The obfuscated URLs look like this:
 * <br><br>
 * &#064;[@]framework_id/path_relative_to_framework_dir<br>
 * For example, "&#064;docbook_5/authoring/css/specialtip.css" or "http://www.example.com/myImage.png"<br><br> 
 * If the "docbook_5" framework resides at "c:\xml-editors\frameworks\docbook_5", then
 * the above url resolves to:<br><br>
 * c:\xml-editors\frameworks\<strong>docbook_5</strong>\authoring\css\specialtip.css,<br><br> 
 * on a Windows machine.<br><br>
 * 
 * On Unix, it resolves to:<br><br>
 * /home/user/frameworks/<strong>docbook_5</strong>/authoring/css/specialtip.css,
 * 
 */
@API(src=SourceType.PRIVATE, type=APIType.INTERNAL)
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED,
               methods=SkipLevel.PUBLIC, 
               fields=SkipLevel.NOT_SPECIFIED)
public class FrameworkAssetUrlObfuscator {
  
  
  /**
   * URL we use when we cannot obfuscate a reference
   */
  public static final String UNOBFUSCATABLE_URL = "https://www.xmlassets.example/cannotObfuscateAssetUrl";
    
  /**
   * The asset URL pattern.
   */
  private static final Pattern ASSET_URL_PATTERN = Pattern.compile("^@(.*?)/(.+)");

  /**
   * Document type identifier used when a document type was not detected.
   */
  // Used in obfuscate method when a DT was not detected and also in deobfuscate method
  private static final String NO_DT_ID = "NO_DT";

  /**
   * <p><b>Note:</b> Do not use outside this class !<br>
   * NOTE: Consider it a none "correct" framework folder!</p>
   * 
   * Returns the absolute path of a "fake.framework" folder that resides
   * in the data dir.
   */
  private static final String FAKE_FRAMEWORK_DIR;
        
  /**
   * JAR protocol.
   */
  private static final String JAR_PROTOCOL = "jar";

  /**
   * The length of the 'jar:' substring.
   */
  private static final int JAR_PREFIX_LENGTH = JAR_PROTOCOL.length() + 1;
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(FrameworkAssetUrlObfuscator.class);


  /**
   * Computes the fake framework directory.
   */
  static {
    // Without this property, the relative "fake.framework" is resolved against the process working
    // directory.
    String datadir = System.getProperty("oxygen.data.dir");
    File data;
    if (datadir != null) {
      data = new File(datadir, "fake.framework");
    } else {
      data = new File("fake.framework");
    } 
    // This is computed once at class load. Later changes to the property are not seen.
    FAKE_FRAMEWORK_DIR = data.getAbsolutePath();
  }

  /**
   * Ensure that the FrameworkAssetUrlObfuscator cannot be instantiated.
   */  
  private FrameworkAssetUrlObfuscator() {
    // Empty private constructor
  }
  
  /**
   * Method called when opening an XML editor.
   * <br><br>
   * It uses the framework folder and the detected framework identifier to
   * obfuscate the URL.
   * 
   * @param idf The detected document type information.
   * @param url The URL to obfuscate. If it is from local drive, obfuscate it.
   * @return if the url of the local drive then reference it against the framework of the
   * passed type or "relative to" the fake framework folder and the obfuscated URL.
   * If something goes wrong, {@link #UNOBFUSCATABLE_URL} is returned.
   */
  public static String obfuscateSafe(DocumentTypeInformation idf, String url) {
    try {
      return obfuscate(idf, url);      
    } catch (Exception e) {
      // Exception means we could not obfuscate the URL
      logger.warn(e + url, e);
    }
    return UNOBFUSCATABLE_URL;
  }
  
  /**
   * Help the user in creating self referrable framework assets.
   * <br><br>
   * For example, <code>@docbook_5/css/sync.css</code> is referring the <code>/css/sync.css</code>
   * file, under the <code>docbook_5</code> framework (whatever else the actual files has in front of it).
   * 
   * @param url The obfuscated URL.
   * @return The deobfuscated URL. If something goes wrong, the given URL is returned.
   */
  public static String deobfuscateSafe(String url) {
    // On failure the input is returned unchanged. The logged URL passes through filterPasswords
    // first.
    try {
      return deobfuscate(url);
    } catch (Exception e) {
      // Exception means we could not deobfuscate the URL
      logger.debug(e + URLUtil.filterPasswords("" + url), e);
    }
    
    return url;
  }

  /**
   * Test if the <code>url</code> points to a local drive.
   * 
   * @param url The URL to test.
   * @return if the url points to a local drive.
   */
  public static boolean isFromLocalDrive(String url) {
    return URLUtil.isFromLocalDrive(url) || (url != null && url.startsWith("jar:file:"));
  }
    
  /**
   * Method called when opening an XML editor.
   * <br><br>
   * It uses the framework folder and the detected framework identifier to
   * obfuscate the URL.
   * <br><br>
   * If the framework denoted by the <code>idf</code> argument is not found, it is stored relative to 
   * a fake "fake.framework" folder.
   * 
   * @param idf The detected document type information.
   * @param url The URL to obfuscate.
   * @return If the url of the local drive then reference it against the framework of the 
   * passed type or "relative to" the fake framework folder and the obfuscated URL.
   * @throws InvalidFrameworkIdException When the ID can not be stored into the obfuscated URL. 
   * @throws MalformedURLException
   * @throws UrlRelativizationException 
   */
  @VisibleForTesting
  static String obfuscate(DocumentTypeInformation idf, String url) throws InvalidFrameworkIdException, MalformedURLException, UrlRelativizationException {
    // Non-local URLs, such as http ones, are returned as given.
    if(url != null && isFromLocalDrive(url)) {
      String returnedUrl = null;
      
      if(idf !=null && idf.getID()!=null) {
        returnedUrl = obfuscateUrl(idf.getID(), idf.getFrameworkStoreLocation(), url);
      } else {
        // The document does not have a detected DT
        returnedUrl = obfuscateUrl(NO_DT_ID, FAKE_FRAMEWORK_DIR, url);
      }
      return returnedUrl;
    }
    return url;
  }
  
  /**
   * Obfuscate the <code>url</code> against the framework that has the
   * <code>idf</code> as a document type identifier and is located at
   * <code>framework_store_location</code>.
   * 
   * @param idf The document type identifier.
   * @param framework_store_location The framework store location.
   * @param url The URL to be obfuscated.
   * 
   * @return The obfuscated URL.
   * @throws MalformedURLException
   * @throws UrlRelativizationException 
   * @throws InvalidFrameworkIdException When the ID can not be stored into the obfuscated URL.
   */
  private static String obfuscateUrl(String idf, String framework_store_location, String url) throws MalformedURLException, UrlRelativizationException, InvalidFrameworkIdException {
    String fr_location = null;
      
    // Compute the correct framework dir
    File frameworkDir = new File(framework_store_location).getParentFile();
    URL frameworkDirUrl = URLUtil.correct(frameworkDir);
    fr_location = frameworkDirUrl.toExternalForm();
    // The trailing slash makes the framework URL denote a directory. Without it, its last segment
    // would be treated as a file when relativizing.
    if (!fr_location.endsWith("/")) {
      fr_location = fr_location + "/";
    }
    // Obfuscate the URL using the framework directory as reference
    return obfuscateAgainstFramework(idf, new URL(fr_location), new URL(url));
  }

  /**
   * The reverse process.
   * <br><br>
   * Takes the URL, computes the framework identifier and gets the URL of the framework's store 
   * location.
   * <br><br>
   * Then it deobfuscates the URL
   * 
   * @param url THe URL to deobfuscate.
   * @return The deobfuscated URL, if input was obfuscated. 
   * @throws MalformedURLException
   */
  @VisibleForTesting
  static String deobfuscate(String url) throws MalformedURLException {
    if (url != null) {
      if (url.startsWith("@")) {
        ObfuscatedUrlParts urlParts = parseParts(url);        
        
        String frLocation;
        if (NO_DT_ID.equals(urlParts.docTypeId)) {
          // handle the case of no DT detection
          frLocation = FAKE_FRAMEWORK_DIR;
        } else {
          DocumentTypeRepository dtRepo = DocumentTypeRepository.getInstance();
          frLocation = dtRepo.getDocumentTypeDescriptor(urlParts.docTypeId).getStoreLocation();
        }
                
        URL frUrl = URLUtil.correct(new File(frLocation));
        String deobfuscatedUrl = new URL(frUrl, urlParts.relativePath).toExternalForm();
        if (urlParts.jarPrefixed) {
          deobfuscatedUrl = "jar:" + deobfuscatedUrl;
        }
        if (logger.isDebugEnabled()) {
          logger.debug("Deobfuscate    url: \"" + URLUtil.filterPasswords("" + url) +
            "\"\n       urlParts.id: \"" + urlParts.docTypeId +
            "\"\n     urlParts.relP: \"" + urlParts.relativePath +
            "\"\n        frLocation: \"" + frLocation +
            "\"\n          toReturn: \"" + deobfuscatedUrl + "\"\n");
        }
        
        return deobfuscatedUrl;
      } else if (isFromLocalDrive(url)) {
        throw new MalformedURLException("The URL represent a fully qulified file path.");
      }
    }
    
    // Not an obfuscated URL, return it
    return url;
  }
  
  /**
   * Obfuscate an url relative to its framework. Urls which are inside the jar are treated specially.
   * For instance, if we have the following url:
   * <br><br>
   * 
   * 
   * <code>jar:file:/C:/Program%20Files/XML%20Editor/frameworks/docbook/schema/rng/docbook.jar!/the/model.rng</code>. <br>
   * Then its obfuscated representation is: <br>
   * <code>@@docbook_5/schema/rng/docbook.jar!/the/model.rng</code>.
   * 
   * @param frameworkId The identifier of the framework, like http://schema.omg.org/spec/BPMN/2.0
   * @param frameworkUrl The absolute URL of the framework.
   * @param refUrl The absolute reference URL.
   *
   * @return The obfuscated representation of the reference URL, relative to the framework URL.
   * 
   * @throws InvalidFrameworkIdException If the framework ID contains a file path.
   * @throws MalformedURLException
   * @throws UrlRelativizationException 
   */
  @VisibleForTesting
  static String obfuscateAgainstFramework(String frameworkId, URL frameworkUrl, URL refUrl) throws InvalidFrameworkIdException, MalformedURLException, UrlRelativizationException {
    // The ID is embedded in the result, so an ID that looks like a local path is refused.
    if (isFromLocalDrive(frameworkId)) {
      throw new InvalidFrameworkIdException("Framework ID shouldn't contain a file path.");
    }
    
    String obfuscatedStrValue = null;
    
    boolean refJar = refUrl.getProtocol().equals(JAR_PROTOCOL);
    if (refJar) {
      // chop off the jar: part
      // transform something like `jar:http://x` to `http://x`
      refUrl = new URL(refUrl.toExternalForm().substring(JAR_PREFIX_LENGTH));
    }

    String relativePath = URLUtil.makeRelative(frameworkUrl, refUrl);
    
    String refUrlStrValue = refUrl.toString();
    // makeRelative handing back the reference unchanged is treated as failure, for instance when
    // the URL is on another drive.
    if (relativePath.equals(refUrlStrValue)) {
      throw new UrlRelativizationException("Unable to make the URL relative to framework dir. The URL may point to another drive. URL: \"" + refUrl + "\". Framework URL: \"" + frameworkUrl + "\"");  
    }
    
    ObfuscatedUrlParts parts = new ObfuscatedUrlParts(frameworkId, relativePath, refJar);
    obfuscatedStrValue = encodeParts(parts);
    
    if (logger.isDebugEnabled()) {
      logger.debug(" Ofuscate     url: \"" + URLUtil.filterPasswords("" + refUrl) +
        "\"\n        docTypeId: \"" + frameworkId +
        "\"\n            frUrl: \"" + URLUtil.filterPasswords("" + frameworkUrl) +
        "\"\n           relURL: \"" + relativePath +
        "\"\n         toReturn: \"" + obfuscatedStrValue + "\"\n");
    }
    
    return obfuscatedStrValue;
  }
    
  /**
   * Encodes the URL parts in a unified format.
   * 
   * @param urlParts The URL parts to encode.
   * 
   * @return The encoded URL.
   */
  private static String encodeParts(ObfuscatedUrlParts urlParts) {
    String encodedId = URLUtil.encodeURIComponent(urlParts.docTypeId);
    // For example, ID "d", path "css/a.css" and a jar reference give "@@d/css/a.css". The ID is
    // URI-component encoded, so a "/" inside it cannot end the ID when parsing.
    return (urlParts.jarPrefixed ?"@@":"@") + encodedId + '/' + urlParts.relativePath;
  }

  /**
   * Parse the encoded URL.
   * 
   * @param url The encoded URL.
   * 
   * @return The decoded URL parts.
   * @throws MalformedURLException The URL is wrong formated.
   */
  private static ObfuscatedUrlParts parseParts(String url) throws MalformedURLException {
    // The find result is not checked. With no match, group throws IllegalStateException, which is
    // turned into MalformedURLException below.
    Matcher matcher = ASSET_URL_PATTERN.matcher(url);
    matcher.find();
    
    try {
      // The lazy group ends at the first "/", which is why the ID has to be encoded. Group 2 needs
      // at least one character, so "@d/" does not match.
      String frUrlPart = matcher.group(1);
      
      String remainderPart = matcher.group(2);
      
      // A second "@" marks a jar reference. For example, "@@d/x" gives ID "d" with jarPrefixed
      // true.
      boolean jarPrefixed = frUrlPart.startsWith("@");
      if (jarPrefixed) {
        frUrlPart = frUrlPart.substring(1);
      }
      
      return new ObfuscatedUrlParts(URLUtil.decodeURIComponent(frUrlPart), remainderPart, jarPrefixed);
      
    } catch (IllegalStateException e) {
      MalformedURLException ex = new MalformedURLException("Could not decode URL");
      ex.initCause(e);
      throw ex;
    }
  }
  
  /**
   * Represents the encoded parts of the obfuscated URL.
   * 
   */
  private static class ObfuscatedUrlParts {
    
    /**
     * The framework id.
     */
    private final String docTypeId;
    
    /**
     * The reference URL part.
     */
    private final String relativePath;
    
    /**
     * True if reference points inside a jar file.
     */
    private final boolean jarPrefixed;
    
    /**
     * Constructor.
     * 
     * @param docTypeId The document type ID.
     * @param relativePath The reference URL part.
     * @param jarPrefixed True to prefix with 'jar:'
     */
    public ObfuscatedUrlParts(String docTypeId, String relativePath, boolean jarPrefixed) {
      this.docTypeId = docTypeId;
      this.relativePath = relativePath;
      this.jarPrefixed = jarPrefixed;
    }
  }
  
  /**
   * Exception thrown when a framework has an invalid ID.
   * A valid ID shouldn't contain a file path.
   *  
   */
  private static class InvalidFrameworkIdException extends Exception {
    /**
     * Constructor,
     *
     * @param message The error message.
     */
    public InvalidFrameworkIdException(String message) {
      super(message);
    }
    /**
     * Serial UID.
     */
    private static final long serialVersionUID = 1L;
    
  }
  
  /**
   * Exception thrown when IO error occurs durring URL relativization.
   */
  private static class UrlRelativizationException extends IOException {
    /**
     * Constructor,
     *
     * @param message The error message.
     */
    public UrlRelativizationException(String message) {
      super(message);
    }
    /**
     * Serial UID.
     */
    private static final long serialVersionUID = 1L;
  }
}
