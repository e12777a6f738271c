package ro.dalvetec.exml.editor;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Finds the content (MIME) type of a resource from its name, and tells the kind of a resource
 * (XML, image, media, binary, archive...) from its content type.
 */
public final class MimeTypeUtil {

  /**
   * The content type of XML documents, also the one of unknown resources opened in an editor.
   */
  private static final String XML = "text/xml";

  /**
   * The content type of binary resources.
   */
  private static final String BINARY = "application/octet-stream";

  /**
   * The extensions of each content type, in the order they are looked up.
   */
  private static final Map<String, List<String>> EXTENSIONS = new LinkedHashMap<>();

  static {
    register("text/xml", "xml", "xhtml", "dita", "ditamap", "ditaval", "xpr", "xspec", "xpl",
        "svg", "fo", "xsd", "xsl", "xslt", "rng", "sch", "nvdl", "wsdl", "opf", "ncx", "xlf",
        "xliff", "docbook", "dbk", "tei", "jats", "x3d", "xconf", "xar", "xproc");
    register("text/xsl", "xsl", "xslt");
    register("text/xsd", "xsd");
    register("text/rng", "rng");
    register("text/rnc", "rnc");
    register("text/sch", "sch");
    register("text/nvdl", "nvdl");
    register("text/wsdl", "wsdl");
    register("text/dtd", "dtd", "ent", "mod");
    register("text/xquery", "xquery", "xq", "xqm", "xql", "xqy", "xu");
    register("text/xproc", "xpl", "xproc");
    register("text/xspec", "xspec");
    register("text/ant", "ant");
    register("text/svg", "svg");
    register("text/exf", "exf");
    register("text/css", "css");
    register("text/less", "less");
    register("text/html", "html", "htm", "shtml");
    register("text/javascript", "js", "mjs");
    register("text/json", "json");
    register("text/json-schema", "schema.json");
    register("text/jsonl", "jsonl");
    register("text/json5", "json5");
    register("text/yaml", "yaml", "yml");
    register("text/markdown", "md", "markdown");
    register("text/sql", "sql");
    register("text/php", "php");
    register("text/java", "java");
    register("text/python", "py");
    register("text/perl", "pl", "pm");
    register("text/shell", "sh");
    register("text/batch", "bat", "cmd");
    register("text/powershell", "ps1");
    register("text/properties", "properties");
    register("text/c", "c", "h");
    register("text/cc", "cpp", "cc", "hpp");
    register("text/plain", "txt", "text", "log", "csv", "ini", "cfg");
    register("image/png", "png");
    register("image/jpeg", "jpg", "jpeg");
    register("image/gif", "gif");
    register("image/bmp", "bmp");
    register("image/tiff", "tif", "tiff");
    register("image/webp", "webp");
    register("image/svg+xml", "svgz");
    register("image/x-icon", "ico");
    register("audio/mpeg", "mp3");
    register("audio/wav", "wav");
    register("audio/ogg", "ogg");
    register("video/mp4", "mp4", "m4v");
    register("video/webm", "webm");
    register("video/quicktime", "mov");
    register("application/pdf", "pdf");
    register("application/zip", "zip", "jar", "epub", "docx", "xlsx", "pptx", "odt", "ods", "odp",
        "idml", "war", "ear");
    register("application/x-gzip", "gz", "tgz");
    register(BINARY, "class", "exe", "dll", "so", "bin", "doc", "xls", "ppt", "swf", "woff",
        "woff2", "ttf", "otf", "eot");
  }

  /**
   * Private constructor: static methods only.
   */
  private MimeTypeUtil() {
  }

  /**
   * Registers the extensions of a content type.
   *
   * @param contentType The content type.
   * @param extensions The extensions, without the dot.
   */
  private static void register(String contentType, String... extensions) {
    EXTENSIONS.computeIfAbsent(contentType, k -> new ArrayList<>()).addAll(Arrays.asList(extensions));
  }

  /**
   * Returns the file name of a path, URL or system ID, without the query and the fragment.
   *
   * @param systemId The path, URL or system ID.
   * @return The file name, in lower case.
   */
  private static String fileName(String systemId) {
    String s = systemId;
    int cut = s.indexOf('#');
    if (cut >= 0) {
      s = s.substring(0, cut);
    }
    cut = s.indexOf('?');
    if (cut >= 0) {
      s = s.substring(0, cut);
    }
    int slash = Math.max(s.lastIndexOf('/'), s.lastIndexOf('\\'));
    return s.substring(slash + 1).toLowerCase(Locale.ENGLISH);
  }

  /**
   * Returns the extension of a path, URL or system ID.
   *
   * @param systemId The path, URL or system ID.
   * @return The extension in lower case, without the dot, or the empty string.
   */
  private static String extension(String systemId) {
    String name = fileName(systemId);
    int dot = name.lastIndexOf('.');
    return dot >= 0 ? name.substring(dot + 1) : "";
  }

  /**
   * Returns the MIME type of a resource from its name: the most specific registered type whose
   * extension ends the name.
   *
   * @param systemId The path, URL or system ID.
   * @return The type, or <code>null</code> if the name has no known extension.
   */
  public static String getMimeType(String systemId) {
    if (systemId == null) {
      return null;
    }
    String name = fileName(systemId);
    // Compound extensions ("schema.json") win over plain ones; among equal ones the most
    // specific type, registered later, wins.
    String best = null;
    int bestLength = 0;
    for (Map.Entry<String, List<String>> e : EXTENSIONS.entrySet()) {
      for (String ext : e.getValue()) {
        if (name.endsWith("." + ext) && ext.length() >= bestLength) {
          best = e.getKey();
          bestLength = ext.length();
        }
      }
    }
    return best;
  }

  /**
   * Returns the MIME type of a resource from its name.
   *
   * @param url The location.
   * @return The type, or <code>null</code> if the name has no known extension.
   */
  public static String getMimeType(URL url) {
    return url != null ? getMimeType(url.getPath()) : null;
  }

  /**
   * Returns the MIME type of a resource from its name, or a default one.
   *
   * @param systemId The path, URL or system ID.
   * @param defaultType The type of a name with no known extension.
   * @return The type.
   */
  public static String getMimeType(String systemId, String defaultType) {
    String type = getMimeType(systemId);
    return type != null ? type : defaultType;
  }

  /**
   * Returns the MIME type of a resource from its URL.
   *
   * @param url The location.
   * @return The type, or <code>null</code>.
   */
  public static String getMimeTypeFromUrl(URL url) {
    return getMimeType(url);
  }

  /**
   * Returns the content type an editor opens a resource with: its MIME type, and
   * <code>text/xml</code> for unknown resources.
   *
   * @param systemId The path, URL or system ID.
   * @return The content type.
   */
  public static String getContentType(String systemId) {
    return getMimeType(systemId, XML);
  }

  /**
   * Returns the content type an editor opens a resource with.
   *
   * @param url The location.
   * @return The content type.
   */
  public static String getContentType(URL url) {
    return url != null ? getContentType(url.getPath()) : XML;
  }

  /**
   * Returns the content type an editor opens a resource with.
   *
   * @param systemId The system ID.
   * @return The content type.
   */
  public static String getContentTypeForSystemId(String systemId) {
    return getContentType(systemId);
  }

  /**
   * Returns the content type of the files with an extension.
   *
   * @param extension The extension, with or without the dot.
   * @return The content type.
   */
  public static String getContentTypeForExtension(String extension) {
    String ext = extension != null && extension.startsWith(".") ? extension.substring(1) : extension;
    return getContentType("file." + ext);
  }

  /**
   * Detects the content type of a resource, <code>null</code> when its extension is unknown.
   *
   * @param systemId The path, URL or system ID.
   * @return The content type, or <code>null</code>.
   */
  public static String detectContentType(String systemId) {
    return getMimeType(systemId);
  }

  /**
   * Detects the content type of a resource, as an index in the registered content types.
   *
   * @param systemId The path, URL or system ID, may be <code>null</code>.
   * @param extension The extension used when there is no system ID.
   * @return The index, or -1 for an unknown type.
   */
  public static int detectType(String systemId, String extension) {
    String type = systemId != null ? getMimeType(systemId) : getContentTypeForExtension(extension);
    return new ArrayList<>(EXTENSIONS.keySet()).indexOf(type);
  }

  /**
   * Returns the extensions of each content type.
   *
   * @return The extensions, by content type.
   */
  public static Map<String, List<String>> getMimeTypeExtensions() {
    Map<String, List<String>> copy = new LinkedHashMap<>();
    for (Map.Entry<String, List<String>> e : EXTENSIONS.entrySet()) {
      copy.put(e.getKey(), new ArrayList<>(e.getValue()));
    }
    return copy;
  }

  /**
   * Returns all the known extensions.
   *
   * @return The extensions, without the dot.
   */
  public static HashSet<String> getKnownExtensions() {
    HashSet<String> all = new HashSet<>();
    for (List<String> exts : EXTENSIONS.values()) {
      all.addAll(exts);
    }
    return all;
  }

  /**
   * Tells whether a resource has a known extension.
   *
   * @param systemId The path, URL or system ID.
   * @return <code>true</code> if known.
   */
  public static boolean isKnownExtension(String systemId) {
    return getMimeType(systemId) != null;
  }

  /**
   * Tells whether a resource has a known content type.
   *
   * @param systemId The path, URL or system ID.
   * @return <code>true</code> if known.
   */
  public static boolean isKnownMimeType(String systemId) {
    return getMimeType(systemId) != null;
  }

  /**
   * Returns the default associations of the file extensions to content types.
   *
   * @return The associations.
   */
  public static FileTypeAssociation[] getDefaultFileTypeAssociations() {
    List<FileTypeAssociation> list = new ArrayList<>();
    for (Map.Entry<String, List<String>> e : EXTENSIONS.entrySet()) {
      for (String ext : e.getValue()) {
        list.add(new FileTypeAssociation("*." + ext, e.getKey()));
      }
    }
    return list.toArray(new FileTypeAssociation[0]);
  }

  /**
   * Tells whether a content type is an XML one.
   *
   * @param mimeType The content type.
   * @return <code>true</code> for XML content.
   */
  public static boolean isXmlMimeType(String mimeType) {
    if (mimeType == null) {
      return false;
    }
    Set<String> xmlTypes = new HashSet<>(Arrays.asList("text/xml", "text/xsl", "text/xsd",
        "text/rng", "text/sch", "text/nvdl", "text/wsdl", "text/xproc", "text/xspec", "text/ant",
        "text/svg", "text/exf", "application/xml", "application/xhtml+xml", "application/ditamap",
        "image/svg+xml"));
    return xmlTypes.contains(mimeType) || mimeType.endsWith("+xml");
  }

  /**
   * Tells whether a resource is an XML one.
   *
   * @param systemId The path, URL or system ID.
   * @return <code>true</code> for XML content.
   */
  public static boolean isXmlContentType(String systemId) {
    return isXmlMimeType(getContentType(systemId));
  }

  /**
   * Tells whether a resource is binary: an image, media, archive or other binary file.
   *
   * @param systemId The path, URL or system ID.
   * @return <code>true</code> if binary.
   */
  public static boolean isBinary(String systemId) {
    String type = getMimeType(systemId);
    return type != null && !type.startsWith("text/") && !isXmlMimeType(type);
  }

  /**
   * Tells whether a resource is an image.
   *
   * @param systemId The path, URL or system ID.
   * @return <code>true</code> for an image.
   */
  public static boolean isImage(String systemId) {
    String type = getMimeType(systemId);
    return type != null && type.startsWith("image/");
  }

  /**
   * Tells whether files with an extension are images.
   *
   * @param extension The extension, with or without the dot.
   * @return <code>true</code> for an image.
   */
  public static boolean isImageExtension(String extension) {
    return extension != null && isImage("file." + (extension.startsWith(".") ? extension.substring(1) : extension));
  }

  /**
   * Tells whether a resource is an SVG image.
   *
   * @param systemId The path, URL or system ID.
   * @return <code>true</code> for SVG.
   */
  public static boolean isSvg(String systemId) {
    String ext = systemId != null ? extension(systemId) : "";
    return "svg".equals(ext) || "svgz".equals(ext);
  }

  /**
   * Tells whether a resource can be pasted as an image.
   *
   * @param url The location.
   * @return <code>true</code> for an image.
   */
  public static boolean canPasteAsImage(URL url) {
    return url != null && (isImage(url.getPath()) || isSvg(url.getPath()));
  }

  /**
   * Tells whether a resource is an archive.
   *
   * @param systemId The path, URL or system ID.
   * @return <code>true</code> for an archive.
   */
  public static boolean isArchive(String systemId) {
    String type = getMimeType(systemId);
    return "application/zip".equals(type) || "application/x-gzip".equals(type);
  }

  /**
   * Tells whether a content type is an audio, video or image one.
   *
   * @param mimeType The content type, or a DITA format.
   * @return <code>true</code> for media.
   */
  public static boolean isMediaMimeType(String mimeType) {
    return mimeType != null && (mimeType.startsWith("image/") || mimeType.startsWith("audio/")
        || mimeType.startsWith("video/") || "application/image".equals(mimeType));
  }

  /**
   * Tells whether a resource is an audio, video or image one.
   *
   * @param url The location.
   * @return <code>true</code> for media.
   */
  public static boolean isMediaUrl(URL url) {
    return url != null && isMediaMimeType(getMimeType(url));
  }

  /**
   * Tells whether a resource is an HTML page.
   *
   * @param systemId The path, URL or system ID.
   * @return <code>true</code> for HTML.
   */
  public static boolean isHtmlUrl(String systemId) {
    return systemId != null && "text/html".equals(getMimeType(systemId));
  }

  /**
   * Tells whether a reference points outside the local resources: a web page or mail address.
   *
   * @param href The reference.
   * @return <code>true</code> if external.
   */
  public static boolean isExternalHref(String href) {
    if (href == null) {
      return false;
    }
    String h = href.toLowerCase(Locale.ENGLISH);
    return h.startsWith("http:") || h.startsWith("https:") || h.startsWith("mailto:")
        || h.startsWith("ftp:") || h.startsWith("news:");
  }

  /**
   * Tells whether a DITA format is opened by an external application (HTML, PDF, media...).
   *
   * @param format The format or content type.
   * @return <code>true</code> if external.
   */
  public static boolean isExternalMimeType(String format) {
    if (format == null) {
      return false;
    }
    String f = format.toLowerCase(Locale.ENGLISH);
    return "html".equals(f) || "pdf".equals(f) || "text/html".equals(f)
        || "application/pdf".equals(f) || isMediaMimeType(f);
  }

  /**
   * Tells whether a target is on another host or protocol than a base.
   *
   * @param baseUrl The base.
   * @param targetUrl The target.
   * @return <code>true</code> if the target is external to the base.
   */
  public static boolean isExternalTo(URL baseUrl, URL targetUrl) {
    if (baseUrl == null || targetUrl == null) {
      return false;
    }
    return !baseUrl.getProtocol().equalsIgnoreCase(targetUrl.getProtocol())
        || !String.valueOf(baseUrl.getHost()).equalsIgnoreCase(String.valueOf(targetUrl.getHost()));
  }

  /**
   * Tells whether a resource referred from a document is opened by an external application.
   *
   * @param base The location of the referring document.
   * @param target The referred resource.
   * @return <code>true</code> if opened externally.
   */
  public static boolean shouldOpenExternally(URL base, URL target) {
    if (target == null) {
      return false;
    }
    return isExternalTo(base, target) && !"file".equals(target.getProtocol())
        || isBinary(target.getPath()) || isHtmlUrl(target.getPath());
  }

  /**
   * Tells whether two resources are the same file, without the query and the fragment.
   *
   * @param editorLocation The location of the edited document.
   * @param url The other location.
   * @return <code>true</code> if related.
   */
  public static boolean isRelatedUrl(URL editorLocation, URL url) {
    if (editorLocation == null || url == null) {
      return false;
    }
    return normalizeSystemId(editorLocation.toExternalForm()).equals(
        normalizeSystemId(url.toExternalForm()));
  }

  /**
   * Removes the query and fragment of a system ID.
   *
   * @param systemId The system ID.
   * @return The system ID without the query and the fragment.
   */
  public static String normalizeSystemId(String systemId) {
    if (systemId == null) {
      return null;
    }
    String s = systemId;
    int cut = s.indexOf('#');
    if (cut >= 0) {
      s = s.substring(0, cut);
    }
    cut = s.indexOf('?');
    if (cut >= 0) {
      s = s.substring(0, cut);
    }
    return s;
  }

  /**
   * Tells whether a file is excluded from the references: a binary or unknown format.
   *
   * @param systemId The path, URL or system ID.
   * @return <code>true</code> if excluded.
   */
  public static boolean isExcludedFormat(String systemId) {
    return isBinary(systemId);
  }

  /**
   * Tells whether a file is left out of the comparisons: binary files are.
   *
   * @param systemId The path, URL or system ID.
   * @return <code>true</code> if excluded.
   */
  public static boolean isExcludedFromComparison(String systemId) {
    return isBinary(systemId);
  }

  /**
   * Tells whether a DITA format cannot be opened in an editor.
   *
   * @param format The value of a format attribute.
   * @return <code>true</code> if unsupported.
   */
  public static boolean isUnsupportedFormat(String format) {
    return format != null && isBinary("file." + format);
  }

  /**
   * Tells whether a file can be opened in an editor.
   *
   * @param fileName The name of the file.
   * @return <code>true</code> if it has a known, not binary, type.
   */
  public static boolean isSupportedFile(String fileName) {
    return getMimeType(fileName) != null && !isBinary(fileName);
  }
}
