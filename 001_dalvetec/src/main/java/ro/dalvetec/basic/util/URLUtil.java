package ro.dalvetec.basic.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Utility methods for URLs: correcting (percent-encoding) and uncorrecting them, converting
 * between files and URLs, relative locations, user info and connections.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public final class URLUtil {
  private static final Logger logger = LoggerFactory.getLogger(URLUtil.class.getName());

  /**
   * Characters kept as they are when a whole URL is corrected (besides letters and digits).
   */
  private static final String URL_SAFE = "-_.!~*'()/:@&=+$,;?#[]%";

  /**
   * Characters kept as they are when a URI component is encoded (besides letters and digits).
   */
  private static final String COMPONENT_SAFE = "-_.!~*'()";

  /**
   * Protocols whose resources are reached over the network.
   */
  private static final String[] REMOTE_PROTOCOLS = {"http", "https", "ftp", "sftp", "webdav", "webdavs"};

  /**
   * Finds URLs with user info in a text: group 1 the scheme and user, group 2 the password.
   */
  private static final Pattern USER_PASSWORD = Pattern.compile("([a-zA-Z][a-zA-Z0-9+.-]*://[^:/@\\s]*):([^@/\\s]*)@");

  /**
   * Gives the resolvers that plug-ins contribute for relative references.
   */
  private static RelativeReferenceResolversProvider relativeReferencesProvider;

  /**
   * No instances.
   */
  private URLUtil() {
  }

  /**
   * Sets the provider of the resolvers that plug-ins contribute for relative references.
   *
   * @param provider The provider.
   */
  public static void setRelativeReferencesCustomizersProvider(RelativeReferenceResolversProvider provider) {
    relativeReferencesProvider = provider;
  }

  // ---------------------------------------------------------------- correcting

  /**
   * Builds the corrected URL of a file.
   *
   * @param file The file.
   * @return The URL, with the characters not allowed in URLs percent-encoded.
   * @throws MalformedURLException If no URL can be built.
   */
  public static URL correct(File file) throws MalformedURLException {
    return file.getAbsoluteFile().toURI().toURL();
  }

  /**
   * Corrects a URL: percent-encodes the characters that are not allowed in URLs, keeping the
   * escapes already there.
   *
   * @param url The URL.
   * @return The corrected URL, <code>null</code> for <code>null</code>.
   * @throws MalformedURLException If the corrected form is no URL.
   */
  public static URL correct(URL url) throws MalformedURLException {
    if (url == null) {
      return null;
    }
    String external = url.toExternalForm();
    String corrected = correct(external, false);
    return corrected.equals(external) ? url : new URL(corrected);
  }

  /**
   * Percent-encodes, in UTF-8, the characters of a text that are not allowed in URLs. Existing
   * escapes are kept. Backslashes become slashes unless the whole text is encoded.
   *
   * @param text The text.
   * @param encodeReserved <code>true</code> to encode also the characters with a meaning in URLs
   *          (<code>/ ? # : @ &amp; = + $ , ;</code>), as for a name or a parameter value.
   * @return The corrected text, <code>null</code> for <code>null</code>.
   */
  public static String correct(String text, boolean encodeReserved) {
    if (text == null) {
      return null;
    }
    String safe = encodeReserved ? COMPONENT_SAFE + "%" : URL_SAFE;
    if (!encodeReserved) {
      text = text.replace('\\', '/');
    }
    StringBuilder sb = new StringBuilder(text.length() + 16);
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '%' && !isEscape(text, i)) {
        sb.append("%25");
      } else if (c < 128 && (Character.isLetterOrDigit(c) || safe.indexOf(c) != -1)) {
        sb.append(c);
      } else {
        int end = i + 1;
        if (Character.isHighSurrogate(c) && end < text.length()) {
          end++;
        }
        appendEscaped(sb, text.substring(i, end));
        i = end - 1;
      }
    }
    return sb.toString();
  }

  /**
   * Decodes the percent escapes (UTF-8) of a text. Invalid escapes are kept as they are.
   *
   * @param text The text.
   * @return The decoded text, <code>null</code> for <code>null</code>.
   */
  public static String uncorrect(String text) {
    if (text == null || text.indexOf('%') == -1) {
      return text;
    }
    StringBuilder sb = new StringBuilder(text.length());
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    int i = 0;
    while (i < text.length()) {
      if (isEscape(text, i)) {
        bytes.reset();
        while (isEscape(text, i)) {
          bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
          i += 3;
        }
        sb.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
      } else {
        sb.append(text.charAt(i));
        i++;
      }
    }
    return sb.toString();
  }

  /**
   * Encodes a text as a URI component: everything but letters, digits and
   * <code>- _ . ! ~ * ' ( )</code> is percent-encoded in UTF-8.
   *
   * @param text The text.
   * @return The encoded text.
   */
  public static String encodeURIComponent(String text) {
    if (text == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(text.length() + 16);
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c < 128 && (Character.isLetterOrDigit(c) || COMPONENT_SAFE.indexOf(c) != -1)) {
        sb.append(c);
      } else {
        int end = i + 1;
        if (Character.isHighSurrogate(c) && end < text.length()) {
          end++;
        }
        appendEscaped(sb, text.substring(i, end));
        i = end - 1;
      }
    }
    return sb.toString();
  }

  /**
   * Decodes a text encoded with {@link #encodeURIComponent(String)}.
   *
   * @param text The text.
   * @return The decoded text.
   */
  public static String decodeURIComponent(String text) {
    return uncorrect(text);
  }

  /**
   * Corrects the URL of a database resource: the path is corrected, the reserved characters of
   * the protocol part are kept.
   *
   * @param url The URL as text.
   * @return The corrected URL as text.
   */
  public static String correctDBUrl(String url) {
    return correct(url, false);
  }

  /**
   * @param text The text.
   * @param i An index.
   * @return <code>true</code> if a percent escape (<code>%XX</code>) starts at the index.
   */
  private static boolean isEscape(String text, int i) {
    return i + 2 < text.length() && text.charAt(i) == '%'
        && Character.digit(text.charAt(i + 1), 16) != -1 && Character.digit(text.charAt(i + 2), 16) != -1;
  }

  /**
   * Appends the UTF-8 bytes of a text as percent escapes.
   *
   * @param sb The buffer.
   * @param text The text.
   */
  private static void appendEscaped(StringBuilder sb, String text) {
    for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
      sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
          .append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
    }
  }

  /**
   * Replaces the backslashes of a text by slashes.
   *
   * @param text The text.
   * @return The text with slashes.
   */
  public static String replaceBackSlash(String text) {
    return text == null ? null : text.replace('\\', '/');
  }

  // ---------------------------------------------------------------- conversions

  /**
   * Converts a text to a URL: a text with a protocol is taken as a URL, any other text as a file
   * path.
   *
   * @param text The URL or the file path.
   * @return The corrected URL, or <code>null</code> if the text is <code>null</code> or cannot be
   *         converted.
   */
  public static URL convertToURL(String text) {
    if (text == null) {
      return null;
    }
    try {
      if (isURLWithProtocol(text)) {
        return new URL(correct(text, false));
      }
      return correct(new File(text));
    } catch (MalformedURLException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }

  /**
   * Converts a command line argument (a URL or a file path) to the text of a URL.
   *
   * @param arg The argument.
   * @return The URL as text, or the argument itself if it cannot be converted.
   */
  public static String convertArgToURL(String arg) {
    URL url = convertToURL(arg);
    return url == null ? arg : url.toExternalForm();
  }

  /**
   * Prefixes with <code>http://</code> a location that has no protocol.
   *
   * @param location The location.
   * @return The location with a protocol.
   */
  public static String convertUrlWithNoProtocolToHTTP(String location) {
    if (location == null || location.isEmpty() || isURLWithProtocol(location)) {
      return location;
    }
    return "http://" + location;
  }

  /**
   * @param text A text.
   * @return <code>true</code> if the text starts with a protocol of at least two letters (so a
   *         Windows drive letter does not count).
   */
  private static boolean isURLWithProtocol(String text) {
    int colon = text.indexOf(':');
    if (colon < 2) {
      return false;
    }
    for (int i = 0; i < colon; i++) {
      char c = text.charAt(i);
      if (!(Character.isLetterOrDigit(c) || c == '+' || c == '-' || c == '.') || (i == 0 && !Character.isLetter(c))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Gives the file a <code>file:</code> URL points to, with the escapes decoded.
   *
   * @param url The URL.
   * @return The file, or <code>null</code> if the URL is <code>null</code> or no file URL.
   */
  public static File getAbsoluteFileFromFileUrl(URL url) {
    if (url == null || !"file".equals(url.getProtocol())) {
      return null;
    }
    String path = uncorrect(url.getPath());
    String host = url.getHost();
    if (host != null && !host.isEmpty()) {
      // UNC path.
      path = "//" + host + path;
    }
    if (File.separatorChar == '\\') {
      if (path.length() > 2 && path.charAt(0) == '/' && path.charAt(2) == ':') {
        path = path.substring(1);
      }
      path = path.replace('/', '\\');
    }
    return new File(path).getAbsoluteFile();
  }

  /**
   * Gives the canonical file a <code>file:</code> URL points to.
   *
   * @param url The URL.
   * @return The canonical file (the absolute one if it cannot be made canonical), or
   *         <code>null</code> if the URL is no file URL.
   */
  public static File getCanonicalFileFromFileUrl(URL url) {
    return getCanonicalFile(getAbsoluteFileFromFileUrl(url));
  }

  /**
   * Gives the file a <code>file:</code> URL points to.
   *
   * @param url The URL.
   * @param canonical <code>true</code> for the canonical file, <code>false</code> for the absolute one.
   * @return The file, or <code>null</code> if the URL is no file URL.
   */
  public static File getCanonicalFileFromFileUrl(URL url, boolean canonical) {
    return canonical ? getCanonicalFileFromFileUrl(url) : getAbsoluteFileFromFileUrl(url);
  }

  /**
   * Gives the file a URL points to.
   *
   * @param url The URL.
   * @param canonical <code>true</code> for the canonical file, else the absolute one.
   * @param mustExist <code>true</code> to give <code>null</code> for a file that does not exist.
   * @param removeAnchorAndQuery <code>true</code> to ignore the anchor and the query of the URL.
   * @return The file, or <code>null</code>.
   */
  public static File getFileFromFileUrl(URL url, boolean canonical, boolean mustExist, boolean removeAnchorAndQuery) {
    if (url != null && removeAnchorAndQuery) {
      url = removeQuery(removeAnchor(url));
    }
    File file = canonical ? getCanonicalFileFromFileUrl(url) : getAbsoluteFileFromFileUrl(url);
    if (file != null && mustExist && !file.exists()) {
      file = null;
    }
    return file;
  }

  /**
   * @param file The file.
   * @return The canonical file, the absolute one if it cannot be made canonical, <code>null</code>
   *         for <code>null</code>.
   */
  public static File getCanonicalFile(File file) {
    if (file == null) {
      return null;
    }
    try {
      return file.getCanonicalFile();
    } catch (IOException e) {
      return file.getAbsoluteFile();
    }
  }

  /**
   * @param url The URL.
   * @return The URL with its file path made canonical for file URLs, the URL itself for others.
   */
  public static URL getCanonicalURL(URL url) {
    File file = getCanonicalFileFromFileUrl(url);
    if (file != null) {
      try {
        URL canonical = correct(file);
        if (url.getRef() != null) {
          canonical = new URL(canonical, "#" + url.getRef());
        }
        return canonical;
      } catch (MalformedURLException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    return url;
  }

  /**
   * @param location A file URL as text.
   * @return <code>true</code> if it is a file URL and the file exists.
   */
  public static boolean existsLocalFile(String location) {
    try {
      File file = getAbsoluteFileFromFileUrl(new URL(location));
      return file != null && file.exists();
    } catch (MalformedURLException e) {
      return false;
    }
  }

  /**
   * @param url The URL.
   * @return <code>true</code> if the URL points to a file of a local drive (not a UNC path).
   */
  public static boolean isFromLocalDrive(URL url) {
    return url != null && "file".equals(url.getProtocol()) && !isFromUNCPath(url);
  }

  /**
   * @param url The URL as text.
   * @return <code>true</code> if the URL points to a file of a local drive.
   */
  public static boolean isFromLocalDrive(String url) {
    try {
      return url != null && isFromLocalDrive(new URL(url));
    } catch (MalformedURLException e) {
      return false;
    }
  }

  /**
   * @param url The URL.
   * @return <code>true</code> for a file URL with a host or a path starting with two slashes.
   */
  public static boolean isFromUNCPath(URL url) {
    if (url == null || !"file".equals(url.getProtocol())) {
      return false;
    }
    String host = url.getHost();
    return (host != null && !host.isEmpty()) || url.getPath().startsWith("//");
  }

  /**
   * @param url The URL.
   * @return <code>true</code> if the URL's protocol reaches a remote server.
   */
  public static boolean hasRemoteAccessProtocol(URL url) {
    if (url == null) {
      return false;
    }
    String protocol = url.getProtocol().toLowerCase(Locale.ENGLISH);
    for (String remote : REMOTE_PROTOCOLS) {
      if (remote.equals(protocol)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @param text A text.
   * @return <code>true</code> if the text starts with a scheme that is not a hierarchical URL,
   *         such as <code>mailto:</code>, <code>urn:</code>, <code>data:</code> or <code>javascript:</code>.
   */
  public static boolean hasSpecialURIScheme(String text) {
    if (text == null) {
      return false;
    }
    String lower = text.trim().toLowerCase(Locale.ENGLISH);
    return lower.startsWith("mailto:") || lower.startsWith("urn:") || lower.startsWith("data:")
        || lower.startsWith("javascript:") || lower.startsWith("tel:") || lower.startsWith("news:");
  }

  // ---------------------------------------------------------------- names and paths

  /**
   * @param url The URL.
   * @return The last segment of the URL's path (empty for a folder URL).
   */
  public static String extractFileName(URL url) {
    return url == null ? null : extractFileName(url.getPath());
  }

  /**
   * @param location A path or a URL.
   * @return The part after the last slash or backslash, without query and anchor.
   */
  public static String extractFileName(String location) {
    if (location == null) {
      return null;
    }
    String path = stripQueryAndAnchor(location);
    int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    return path.substring(slash + 1);
  }

  /**
   * @param url The URL.
   * @return The URL up to and including the last slash of its path, and the file name.
   */
  public static String[] extractPathAndFileName(URL url) {
    return extractPathAndFileName(url.toExternalForm());
  }

  /**
   * @param location A path or a URL.
   * @return The part up to and including the last slash, and the part after it.
   */
  public static String[] extractPathAndFileName(String location) {
    String path = stripQueryAndAnchor(location);
    int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    return new String[] {path.substring(0, slash + 1), path.substring(slash + 1)};
  }

  /**
   * @param location A path or a URL.
   * @return The location without the query and the anchor.
   */
  private static String stripQueryAndAnchor(String location) {
    int end = location.length();
    int anchor = location.indexOf('#');
    if (anchor != -1) {
      end = anchor;
    }
    int query = location.indexOf('?');
    if (query != -1 && query < end) {
      end = query;
    }
    return location.substring(0, end);
  }

  /**
   * @param location A file name, a path or a URL.
   * @return The extension of the last name, without the dot; empty if it has none.
   */
  public static String getExtension(String location) {
    if (location == null) {
      return null;
    }
    String name = extractFileName(location);
    int dot = name.lastIndexOf('.');
    return dot == -1 ? "" : name.substring(dot + 1);
  }

  /**
   * @param location A file name, a path or a URL.
   * @return The location without the extension of its last name.
   */
  public static String removeExtension(String location) {
    if (location == null) {
      return null;
    }
    int slash = Math.max(location.lastIndexOf('/'), location.lastIndexOf('\\'));
    int dot = location.lastIndexOf('.');
    return dot > slash ? location.substring(0, dot) : location;
  }

  /**
   * Gives a file with the extension, adding it when the file has another or none.
   *
   * @param file The file.
   * @param extension The extension, without dot.
   * @return The file with the extension.
   */
  public static File correctFileExtension(File file, String extension) {
    if (file == null || extension == null || extension.isEmpty()
        || extension.equalsIgnoreCase(getExtension(file.getName()))) {
      return file;
    }
    return new File(file.getParentFile(), file.getName() + "." + extension);
  }

  /**
   * @param url The URL.
   * @return The URL of the folder holding the resource (ending with a slash).
   * @throws MalformedURLException When the folder has no URL.
   */
  public static URL getParentURL(URL url) throws MalformedURLException {
    if (url == null) {
      return null;
    }
    URL noAnchor = removeQuery(removeAnchor(url));
    String external = noAnchor.toExternalForm();
    if (external.endsWith("/")) {
      external = external.substring(0, external.length() - 1);
    }
    int slash = external.lastIndexOf('/');
    return new URL(external.substring(0, slash + 1));
  }

  /**
   * @param url The URL.
   * @return The URL without its anchor.
   */
  public static URL removeAnchor(URL url) {
    if (url == null || url.getRef() == null) {
      return url;
    }
    String external = url.toExternalForm();
    try {
      return new URL(external.substring(0, external.indexOf('#')));
    } catch (MalformedURLException e) {
      return url;
    }
  }

  /**
   * @param url The URL.
   * @return The URL without its query (the anchor is kept).
   */
  public static URL removeQuery(URL url) {
    if (url == null || url.getQuery() == null) {
      return url;
    }
    String external = url.toExternalForm();
    int q = external.indexOf('?');
    int anchor = external.indexOf('#', q);
    try {
      return new URL(external.substring(0, q) + (anchor == -1 ? "" : external.substring(anchor)));
    } catch (MalformedURLException e) {
      return url;
    }
  }

  /**
   * @param url The URL.
   * @param name The parameter name.
   * @return The decoded value of the first query parameter with the name, or <code>null</code>.
   */
  public static String getURLParameterValue(URL url, String name) {
    String query = url == null ? null : url.getQuery();
    if (query == null) {
      return null;
    }
    for (String pair : query.split("&")) {
      int eq = pair.indexOf('=');
      String key = eq == -1 ? pair : pair.substring(0, eq);
      if (name.equals(uncorrect(key))) {
        return eq == -1 ? "" : uncorrect(pair.substring(eq + 1).replace('+', ' '));
      }
    }
    return null;
  }

  /**
   * @param location A location.
   * @return <code>true</code> if it has no protocol and is no absolute path.
   */
  public static boolean isRelativePath(String location) {
    if (location == null) {
      return false;
    }
    if (isURLWithProtocol(location) || location.startsWith("/") || location.startsWith("\\")) {
      return false;
    }
    return !(location.length() > 1 && location.charAt(1) == ':' && Character.isLetter(location.charAt(0)));
  }

  /**
   * @param location A location.
   * @return <code>true</code> if it is relative and neither an anchor only nor a special URI.
   */
  public static boolean isDefinitelyRelativePath(String location) {
    return isRelativePath(location) && !location.startsWith("#") && !hasSpecialURIScheme(location)
        && !location.trim().isEmpty();
  }

  /**
   * Resolves a location against a base.
   *
   * @param base The base as text.
   * @param location The location, relative or absolute.
   * @return The absolute location.
   */
  public static String makeAbsolute(String base, String location) {
    try {
      return new URL(new URL(base), location).toExternalForm();
    } catch (MalformedURLException e) {
      logger.debug(e.getMessage(), e);
      return location;
    }
  }

  /**
   * Resolves a system ID against a base URL.
   *
   * @param base The base.
   * @param systemId The system ID, relative or absolute.
   * @return The resolved URL, or <code>null</code> if no URL results.
   */
  public static URL resolveRelativeSystemIDs(URL base, String systemId) {
    try {
      if (base == null) {
        return new URL(correct(systemId, false));
      }
      return new URL(base, correct(systemId, false));
    } catch (MalformedURLException e) {
      return null;
    }
  }

  /**
   * Makes a URL relative to a base. The resolvers plug-ins contribute are asked first.
   *
   * @param base The base.
   * @param target The target.
   * @return The relative location, or the target's whole form if they share no protocol and host.
   */
  public static String makeRelative(URL base, URL target) {
    RelativeReferenceResolversProvider provider = relativeReferencesProvider;
    if (provider != null && base != null) {
      List<? extends RelativeReferenceResolver> resolvers = provider.getRelativeReferenceResolvers(base.toExternalForm());
      if (resolvers != null) {
        for (RelativeReferenceResolver resolver : resolvers) {
          String relative = resolver.makeRelative(base, target);
          if (relative != null) {
            return relative;
          }
        }
      }
    }
    return makeRelative(base, target, true, true);
  }

  /**
   * Makes a URL relative to a base.
   *
   * @param base The base.
   * @param target The target.
   * @param allowParentSteps <code>true</code> to climb out of the base's folder with <code>../</code>,
   *          else a target outside it stays absolute.
   * @param keepAnchor <code>true</code> to keep the target's anchor.
   * @return The relative location, or the target's whole form when it cannot be made relative.
   */
  public static String makeRelative(URL base, URL target, boolean allowParentSteps, boolean keepAnchor) {
    if (target == null) {
      return null;
    }
    String targetForm = target.toExternalForm();
    String anchor = target.getRef() == null || !keepAnchor ? "" : "#" + target.getRef();
    if (!keepAnchor && targetForm.indexOf('#') != -1) {
      targetForm = targetForm.substring(0, targetForm.indexOf('#'));
    }
    if (base == null || !base.getProtocol().equalsIgnoreCase(target.getProtocol())
        || !equalsNullSafe(base.getAuthority(), target.getAuthority())) {
      return targetForm;
    }
    boolean ignoreCase = "file".equals(base.getProtocol()) && File.separatorChar == '\\';
    String basePath = base.getPath();
    String targetPath = target.getPath();
    String[] baseSegs = basePath.substring(0, basePath.lastIndexOf('/') + 1).split("/", -1);
    String[] targetSegs = targetPath.split("/", -1);
    int common = 0;
    int max = Math.min(baseSegs.length - 1, targetSegs.length - 1);
    while (common < max && (ignoreCase ? baseSegs[common].equalsIgnoreCase(targetSegs[common])
        : baseSegs[common].equals(targetSegs[common]))) {
      common++;
    }
    if (common == 0 || (!allowParentSteps && common < baseSegs.length - 1)) {
      return targetForm;
    }
    StringBuilder sb = new StringBuilder();
    for (int i = common; i < baseSegs.length - 1; i++) {
      sb.append("../");
    }
    for (int i = common; i < targetSegs.length; i++) {
      sb.append(targetSegs[i]);
      if (i < targetSegs.length - 1) {
        sb.append('/');
      }
    }
    if (target.getQuery() != null) {
      sb.append('?').append(target.getQuery());
    }
    sb.append(anchor);
    return sb.toString();
  }

  /**
   * Corrects two URLs and makes the target relative to the base.
   *
   * @param base The base.
   * @param target The target.
   * @param allowParentSteps <code>true</code> to climb out of the base's folder.
   * @param keepAnchor <code>true</code> to keep the target's anchor.
   * @return The relative location.
   */
  public static String correctAndMakeRelative(URL base, URL target, boolean allowParentSteps, boolean keepAnchor) {
    try {
      return makeRelative(correct(base), correct(target), allowParentSteps, keepAnchor);
    } catch (MalformedURLException e) {
      return makeRelative(base, target, allowParentSteps, keepAnchor);
    }
  }

  /**
   * @param base The base as text.
   * @param target The target as text.
   * @return The target relative to the base, or the target itself if either is no URL.
   */
  public static String getRelativeLocation(String base, String target) {
    try {
      return makeRelative(new URL(base), new URL(target));
    } catch (MalformedURLException e) {
      return target;
    }
  }

  /**
   * @param base The base.
   * @param target The target.
   * @return The target relative to the base.
   */
  public static String getRelativeLocation(URL base, URL target) {
    return makeRelative(base, target);
  }

  /**
   * @param base The base.
   * @param target The target as text.
   * @return The target relative to the base.
   */
  public static String getRelativeLocation(URL base, String target) {
    return getRelativeLocation(base == null ? null : base.toExternalForm(), target);
  }

  /**
   * Gives the end of the path of the first URL after the folders it shares with the second one.
   *
   * @param first The first URL.
   * @param second The second URL.
   * @return The path of the first URL from the first folder where the two differ.
   */
  public static String getCommonRelativePath(URL first, URL second) {
    String[] a = first.getPath().split("/");
    String[] b = second == null ? new String[0] : second.getPath().split("/");
    int ia = a.length - 1;
    int ib = b.length - 1;
    while (ia > 0 && ib > 0 && a[ia].equals(b[ib])) {
      ia--;
      ib--;
    }
    StringBuilder sb = new StringBuilder();
    for (int i = ia + 1; i < a.length; i++) {
      sb.append('/').append(a[i]);
    }
    return sb.toString();
  }

  /**
   * @param s1 A text.
   * @param s2 A text.
   * @return <code>true</code> if both are equal or <code>null</code>.
   */
  private static boolean equalsNullSafe(String s1, String s2) {
    return s1 == null ? s2 == null : s1.equals(s2);
  }

  /**
   * Gives the key that identifies the editor opened for a URL: the corrected URL without user
   * info and anchor, in lower case on case-insensitive file systems.
   *
   * @param url The URL.
   * @param askResolvers <code>true</code> to let the resolvers contributed by plug-ins give their own key.
   * @return The key, <code>null</code> for <code>null</code>.
   */
  public static String getEditorLocationKey(URL url, boolean askResolvers) {
    if (url == null) {
      return null;
    }
    RelativeReferenceResolversProvider provider = relativeReferencesProvider;
    if (askResolvers && provider != null) {
      List<? extends RelativeReferenceResolver> resolvers = provider.getRelativeReferenceResolvers(url.toExternalForm());
      if (resolvers != null) {
        for (RelativeReferenceResolver resolver : resolvers) {
          String key = resolver.getEditorLocationKey(url);
          if (key != null) {
            return key;
          }
        }
      }
    }
    URL key = removeAnchor(clearUserInfo(url));
    String keyForm;
    try {
      keyForm = correct(key).toExternalForm();
    } catch (MalformedURLException e) {
      keyForm = key.toExternalForm();
    }
    if ("file".equals(url.getProtocol()) && File.separatorChar == '\\') {
      keyForm = keyForm.toLowerCase(Locale.ENGLISH);
    }
    return keyForm;
  }

  /**
   * @param url The URL.
   * @return A description for the user: the file path for file URLs, else the decoded URL
   *         without password.
   */
  public static String getDescription(URL url) {
    if (url == null) {
      return null;
    }
    File file = getAbsoluteFileFromFileUrl(url);
    if (file != null) {
      return file.getPath();
    }
    return uncorrect(filterPasswords(url.toExternalForm()));
  }

  /**
   * @param location The URL as text.
   * @return A description for the user, see {@link #getDescription(URL)}; the text itself if no URL.
   */
  public static String getDescription(String location) {
    if (location == null) {
      return null;
    }
    try {
      return getDescription(new URL(location));
    } catch (MalformedURLException e) {
      return filterPasswords(location);
    }
  }

  /**
   * @param url The URL.
   * @return Information about the parts of the URL.
   */
  public static URLInfo getURLInfo(URL url) {
    return new URLInfo(url);
  }

  // ---------------------------------------------------------------- user info

  /**
   * Replaces the passwords of the URLs in a text by asterisks.
   *
   * @param text The text.
   * @return The text without passwords.
   */
  public static String filterPasswords(String text) {
    if (text == null || text.indexOf('@') == -1) {
      return text;
    }
    Matcher m = USER_PASSWORD.matcher(text);
    StringBuffer sb = new StringBuffer();
    while (m.find()) {
      m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + ":*****@"));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  /**
   * @param url The URL.
   * @return The URL without user name and password.
   */
  public static URL clearUserInfo(URL url) {
    if (url == null || url.getUserInfo() == null) {
      return url;
    }
    return replaceUserInfo(url, null);
  }

  /**
   * @param location The URL as text.
   * @return The URL without user name and password, or <code>null</code> if the text is no URL.
   */
  public static URL clearUserInfo(String location) {
    if (location == null) {
      return null;
    }
    try {
      return clearUserInfo(new URL(location));
    } catch (MalformedURLException e) {
      return null;
    }
  }

  /**
   * @param url The URL.
   * @return The URL with the password replaced by asterisks.
   */
  public static URL maskUserInfo(URL url) {
    if (url == null || url.getUserInfo() == null || url.getUserInfo().indexOf(':') == -1) {
      return url;
    }
    return replaceUserInfo(url, extractUser(url.getUserInfo()) + ":*****");
  }

  /**
   * Puts user name and password in a URL, both encoded.
   *
   * @param url The URL.
   * @param user The user name.
   * @param password The password, may be <code>null</code>.
   * @return The URL with the user info.
   */
  public static URL attachUserInfo(URL url, String user, char[] password) {
    return attachUserInfo(url, user, password, true, true);
  }

  /**
   * Puts user name and password in a URL.
   *
   * @param url The URL.
   * @param user The user name.
   * @param password The password, may be <code>null</code>.
   * @param encode <code>true</code> to encode the user name and the password.
   * @return The URL with the user info.
   */
  public static URL attachUserInfo(URL url, String user, char[] password, boolean encode) {
    return attachUserInfo(url, user, password, encode, encode);
  }

  /**
   * Puts user name and password in a URL.
   *
   * @param url The URL.
   * @param user The user name.
   * @param password The password, may be <code>null</code>.
   * @param encodeUser <code>true</code> to encode the user name.
   * @param encodePassword <code>true</code> to encode the password.
   * @return The URL with the user info.
   */
  public static URL attachUserInfo(URL url, String user, char[] password, boolean encodeUser, boolean encodePassword) {
    if (url == null || user == null || user.isEmpty()) {
      return url;
    }
    String pass = password == null ? null : new String(password);
    if (encodeUser) {
      user = correct(user, true);
    }
    if (encodePassword && pass != null) {
      pass = correct(pass, true);
    }
    return replaceUserInfo(url, pass == null ? user : user + ":" + pass);
  }

  /**
   * Copies the user info of a URL into another, if this one has none.
   *
   * @param source The URL with the user info.
   * @param target The URL to complete.
   * @return The target with the user info.
   */
  public static URL addAuthenticationInfo(URL source, URL target) {
    if (source == null || target == null || source.getUserInfo() == null || target.getUserInfo() != null) {
      return target;
    }
    return replaceUserInfo(target, source.getUserInfo());
  }

  /**
   * @param url The URL.
   * @param userInfo The new user info, <code>null</code> for none.
   * @return The URL with the user info.
   */
  private static URL replaceUserInfo(URL url, String userInfo) {
    String external = url.toExternalForm();
    int start = external.indexOf("//");
    if (start == -1) {
      return url;
    }
    start += 2;
    int at = url.getUserInfo() == null ? -1 : external.indexOf('@', start);
    String rest = at == -1 ? external.substring(start) : external.substring(at + 1);
    try {
      return new URL(external.substring(0, start) + (userInfo == null ? "" : userInfo + "@") + rest);
    } catch (MalformedURLException e) {
      return url;
    }
  }

  /**
   * @param location The URL as text.
   * @return Its user info, or <code>null</code>.
   */
  public static String getUserInfo(String location) {
    try {
      return new URL(location).getUserInfo();
    } catch (MalformedURLException e) {
      return null;
    }
  }

  /**
   * @param userInfo A user info (<code>user:password</code>).
   * @return The user name, or <code>null</code>.
   */
  public static String extractUser(String userInfo) {
    if (userInfo == null) {
      return null;
    }
    int colon = userInfo.indexOf(':');
    return colon == -1 ? userInfo : userInfo.substring(0, colon);
  }

  /**
   * @param userInfo A user info (<code>user:password</code>).
   * @return The password, or <code>null</code>.
   */
  public static String extractPassword(String userInfo) {
    if (userInfo == null) {
      return null;
    }
    int colon = userInfo.indexOf(':');
    return colon == -1 ? null : userInfo.substring(colon + 1);
  }

  /**
   * Splits a <code>DOMAIN\\user</code> or <code>user@domain</code> name.
   *
   * @param user The user name.
   * @return The user and the domain (<code>null</code> when none).
   */
  public static String[] splitUserAndDomain(String user) {
    if (user == null) {
      return new String[] {null, null};
    }
    int backslash = user.indexOf('\\');
    if (backslash != -1) {
      return new String[] {user.substring(backslash + 1), user.substring(0, backslash)};
    }
    int at = user.indexOf('@');
    if (at != -1) {
      return new String[] {user.substring(0, at), user.substring(at + 1)};
    }
    return new String[] {user, null};
  }

  // ---------------------------------------------------------------- connections

  /**
   * Opens a connection to a URL.
   *
   * @param url The URL.
   * @return The connection.
   * @throws IOException If it cannot be opened.
   */
  public static URLConnection openConnection(URL url) throws IOException {
    return openConnection(url, true);
  }

  /**
   * Opens a connection to a URL.
   *
   * @param url The URL.
   * @param useCaches <code>false</code> to bypass the caches.
   * @return The connection.
   * @throws IOException If it cannot be opened.
   */
  public static URLConnection openConnection(URL url, boolean useCaches) throws IOException {
    URLConnection connection = url.openConnection();
    connection.setUseCaches(useCaches);
    return connection;
  }

  /**
   * Closes a connection: disconnects HTTP connections.
   *
   * @param connection The connection, may be <code>null</code>.
   */
  public static void disconnect(URLConnection connection) {
    if (connection instanceof HttpURLConnection) {
      ((HttpURLConnection) connection).disconnect();
    }
  }

  /**
   * Opens a stream to write a resource. Files are written directly, their folders created.
   *
   * @param url The URL.
   * @return The stream.
   * @throws IOException If it cannot be opened.
   */
  public static OutputStream openOutputStream(URL url) throws IOException {
    File file = getAbsoluteFileFromFileUrl(url);
    if (file != null) {
      File parent = file.getParentFile();
      if (parent != null && !parent.exists()) {
        parent.mkdirs();
      }
      return new FileOutputStream(file);
    }
    URLConnection connection = url.openConnection();
    return openOutputStream(connection, null);
  }

  /**
   * Opens a stream to write through a connection. HTTP connections send a PUT, when the stream is
   * closed; an error answer then fails the close.
   *
   * @param connection The connection.
   * @param headers Additional request headers, may be <code>null</code>.
   * @return The stream.
   * @throws IOException If it cannot be opened.
   */
  public static OutputStream openOutputStream(URLConnection connection, Map<String, String> headers) throws IOException {
    connection.setDoOutput(true);
    if (connection instanceof HttpURLConnection) {
      ((HttpURLConnection) connection).setRequestMethod("PUT");
    }
    if (headers != null) {
      for (Map.Entry<String, String> header : headers.entrySet()) {
        connection.setRequestProperty(header.getKey(), header.getValue());
      }
    }
    OutputStream out = connection.getOutputStream();
    if (!(connection instanceof HttpURLConnection)) {
      return out;
    }
    HttpURLConnection http = (HttpURLConnection) connection;
    return new java.io.FilterOutputStream(out) {
      @Override
      public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
      }

      @Override
      public void close() throws IOException {
        super.close();
        // The request goes when its answer is asked for.
        int status = http.getResponseCode();
        if (status >= 300) {
          throw new IOException(status + " " + http.getResponseMessage() + ": " + http.getURL());
        }
      }
    };
  }

  /**
   * Copies the content of a resource into another.
   *
   * @param source The resource to read.
   * @param target The resource to write.
   * @throws IOException If reading or writing fails.
   */
  public static void copyURL(URL source, URL target) throws IOException {
    URLConnection connection = source.openConnection();
    try (InputStream in = connection.getInputStream(); OutputStream out = openOutputStream(target)) {
      in.transferTo(out);
    } finally {
      disconnect(connection);
    }
  }
}
