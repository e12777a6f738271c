package ro.dalvetec.fsv.standin;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for a SharePoint Online server (its Microsoft Graph site and drive API, the site's REST
 * undo check out and its Lists web service's check in), which does not run here: it answers the
 * calls of the editor's SharePoint client from a local folder, the one document library
 * ("Documents") of one site. Point the
 * client at it with the system property <code>ro.dalvetec.fsv.graph.url</code> set to
 * {@link #getGraphUrl()}, and connect to the site {@link #getSiteUrl(String)}. The id of an item
 * is its path in the folder; "root" is the folder. An item checked out stays so until it is checked
 * in (the check-ins are recorded, {@link #getCheckIns()}) or its check out is undone.
 */
public class SharePointStandIn implements Closeable {

  /** The id of the site and of its drive. */
  private static final String SITE_ID = "standin";
  /** The folder of the library in the site's URLs. */
  private static final String LIBRARY = "Shared Documents";
  /** The namespace of SharePoint's web services. */
  private static final String SOAP_NS = "http://schemas.microsoft.com/sharepoint/soap/";
  /** The namespace of the SOAP envelopes answered. */
  private static final String SOAP12_NS = "http://www.w3.org/2003/05/soap-envelope";

  /** The folder that holds the drive. */
  private final File root;
  /** The HTTP server, on this machine. */
  private final HttpServer server;
  /** The paths of the items checked out. */
  private final Set<String> checkedOut = ConcurrentHashMap.newKeySet();
  /** The check-ins made, in their order. */
  private final List<String> checkIns = new CopyOnWriteArrayList<>();
  /** The path of the site, as the client last asked for it. */
  private volatile String sitePath = "/sites/" + SITE_ID;

  /**
   * Starts the stand-in on a free port of this machine.
   *
   * @param root The folder that holds the drive.
   * @throws IOException The server cannot start.
   */
  public SharePointStandIn(File root) throws IOException {
    this.root = root.getCanonicalFile();
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  /**
   * @return The address of this server.
   */
  private String origin() {
    return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
  }

  /**
   * @return The base URL of the Graph API this stand-in answers.
   * @throws IOException Never for a started server.
   */
  public URL getGraphUrl() throws IOException {
    return new URL(origin() + "/v1.0/");
  }

  /**
   * @param path The path of a site, such as "/sites/docs".
   * @return The URL of the site on this server.
   * @throws IOException Never for a started server.
   */
  public URL getSiteUrl(String path) throws IOException {
    return new URL(origin() + path);
  }

  @Override
  public void close() {
    server.stop(0);
  }

  /**
   * Answers one call.
   *
   * @param exchange The call.
   * @throws IOException The answer cannot be sent.
   */
  private void handle(HttpExchange exchange) throws IOException {
    try {
      String raw = exchange.getRequestURI().getRawPath();
      if (raw.contains("/_api/web/getfilebyserverrelativeurl(")) {
        undoCheckOut(exchange, raw);
      } else if (raw.endsWith("/_vti_bin/Lists.asmx")) {
        lists(exchange);
      } else if (!raw.startsWith("/v1.0/")) {
        send(exchange, 404, error("itemNotFound", "Unknown address " + raw));
      } else if (raw.startsWith("/v1.0/sites")) {
        site(exchange, raw.substring("/v1.0/sites".length()));
      } else if (raw.startsWith("/v1.0/drives/")) {
        drive(exchange, raw.substring("/v1.0/drives/".length()));
      } else {
        // An item addressed by the path of its URL: "{path}:/".
        String path = raw.substring("/v1.0/".length());
        String itemPath = decode(path.endsWith(":/") ? path.substring(0, path.length() - 2) : path);
        answerItem(exchange, resolve(itemPath));
      }
    } catch (IOException | RuntimeException e) {
      send(exchange, 500, error("generalException", String.valueOf(e.getMessage())));
    }
  }

  /**
   * Answers the site calls: by path, by id, its drives, its subsites, the search.
   *
   * @param exchange The call.
   * @param rest The path after "sites".
   * @throws IOException The answer cannot be sent.
   */
  private void site(HttpExchange exchange, String rest) throws IOException {
    if (rest.isEmpty()) {
      // sites?search=*
      send(exchange, 200, new JSONObject().put("value", new JSONArray().put(describeSite())));
    } else if (rest.startsWith("/root:")) {
      String path = decode(rest.substring("/root:".length()));
      sitePath = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
      send(exchange, 200, describeSite());
    } else if (rest.equals("/" + SITE_ID)) {
      send(exchange, 200, describeSite());
    } else if (rest.equals("/" + SITE_ID + "/drives")) {
      JSONObject drive = new JSONObject().put("id", SITE_ID).put("name", "Documents")
          .put("driveType", "documentLibrary").put("webUrl", origin() + sitePath + "/" + encodePath(LIBRARY));
      send(exchange, 200, new JSONObject().put("value", new JSONArray().put(drive)));
    } else if (rest.equals("/" + SITE_ID + "/sites")) {
      send(exchange, 200, new JSONObject().put("value", new JSONArray()));
    } else {
      send(exchange, 404, error("itemNotFound", "No site " + rest));
    }
  }

  /**
   * @return The description of the site.
   */
  private JSONObject describeSite() {
    String name = sitePath.substring(sitePath.lastIndexOf('/') + 1);
    return new JSONObject().put("id", SITE_ID).put("webUrl", origin() + sitePath)
        .put("displayName", name.isEmpty() ? SITE_ID : name);
  }

  /**
   * Answers the drive item calls.
   *
   * @param exchange The call.
   * @param path The path after "drives/".
   * @throws IOException The answer cannot be sent.
   */
  private void drive(HttpExchange exchange, String path) throws IOException {
    String method = exchange.getRequestMethod();
    String rest = path.substring(path.indexOf('/') + 1);
    String id;
    if (rest.startsWith("root")) {
      id = "";
      rest = rest.substring("root".length());
    } else if (rest.startsWith("items/")) {
      int end = rest.indexOf('/', "items/".length());
      int colon = rest.indexOf(':', "items/".length());
      if (end < 0 || (colon >= 0 && colon < end)) {
        end = colon >= 0 ? colon : rest.length();
      }
      id = decode(rest.substring("items/".length(), end));
      rest = rest.substring(end);
    } else {
      send(exchange, 400, error("invalidRequest", "Unknown call"));
      return;
    }
    File item = resolve(id);
    if (rest.startsWith(":/")) {
      // A path below the item: ":/{sub}:/content" or ":/{sub}:/children".
      int end = rest.indexOf(":/", 2);
      String sub = rest.substring(2, end < 0 ? rest.length() : end);
      if (end < 0 && sub.endsWith(":")) {
        // An item addressed by its path alone: ":/{sub}:".
        sub = sub.substring(0, sub.length() - 1);
      }
      item = new File(item, decode(sub));
      rest = end < 0 ? "" : rest.substring(end + 1);
    }
    if (rest.equals(":") || rest.equals("/")) {
      rest = "";
    }
    if (rest.isEmpty() && "GET".equals(method)) {
      answerItem(exchange, item);
    } else if (rest.isEmpty() && "PATCH".equals(method)) {
      JSONObject body = new JSONObject(readBody(exchange));
      File renamed = new File(item.getParentFile(), body.getString("name"));
      if (!item.renameTo(renamed)) {
        send(exchange, 409, error("nameAlreadyExists", "Cannot rename " + item.getName()));
        return;
      }
      answerItem(exchange, renamed);
    } else if ((rest.isEmpty() || "/content".equals(rest)) && "DELETE".equals(method)) {
      if (!item.exists() || !delete(item)) {
        send(exchange, 404, error("itemNotFound", "Cannot delete " + item.getName()));
        return;
      }
      checkedOut.remove(idOf(item));
      send(exchange, 204, null);
    } else if ("/children".equals(rest) && "GET".equals(method)) {
      File[] children = item.listFiles();
      if (children == null) {
        send(exchange, 404, error("itemNotFound", "Not a folder"));
        return;
      }
      JSONArray values = new JSONArray();
      java.util.Arrays.sort(children);
      for (File child : children) {
        values.put(describe(child));
      }
      send(exchange, 200, new JSONObject().put("value", values));
    } else if ("/children".equals(rest) && "POST".equals(method)) {
      JSONObject body = new JSONObject(readBody(exchange));
      File folder = new File(item, body.getString("name"));
      if (!folder.mkdir()) {
        send(exchange, 409, error("nameAlreadyExists", "Cannot create " + folder.getName()));
        return;
      }
      send(exchange, 201, describe(folder));
    } else if ("/content".equals(rest) && "GET".equals(method)) {
      if (!item.isFile()) {
        send(exchange, 404, error("itemNotFound", "No file " + item.getName()));
        return;
      }
      byte[] bytes = Files.readAllBytes(item.toPath());
      exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
      exchange.getResponseBody().write(bytes);
      exchange.close();
    } else if ("/content".equals(rest) && "PUT".equals(method)) {
      Files.write(item.toPath(), readBytes(exchange));
      send(exchange, 201, describe(item));
    } else if ("/checkout".equals(rest) && "POST".equals(method)) {
      if (!item.exists()) {
        send(exchange, 404, error("itemNotFound", "No item"));
        return;
      }
      checkedOut.add(idOf(item));
      send(exchange, 204, null);
    } else {
      send(exchange, 400, error("invalidRequest", "Unknown call " + method + " " + rest));
    }
  }

  /**
   * Undoes the check out of a file addressed by its server relative URL, through the site's REST
   * API: <code>_api/web/getfilebyserverrelativeurl('{path}')/undocheckout()</code>.
   *
   * @param exchange The call.
   * @param raw The path of the call.
   * @throws IOException The answer cannot be sent.
   */
  private void undoCheckOut(HttpExchange exchange, String raw) throws IOException {
    String call = decode(raw);
    int start = call.indexOf("('") + 2;
    int end = call.indexOf("')", start);
    String serverRelative = call.substring(start, end);
    int library = serverRelative.indexOf("/" + LIBRARY + "/");
    File item = library < 0 ? null : resolve(serverRelative.substring(library + LIBRARY.length() + 2));
    if (item == null || !item.exists() || !raw.endsWith("/undocheckout()") || !"POST".equals(exchange.getRequestMethod())) {
      send(exchange, 404, error("itemNotFound", "No file " + serverRelative));
      return;
    }
    checkedOut.remove(idOf(item));
    send(exchange, 200, new JSONObject().put("d", new JSONObject().put("UndoCheckOut", JSONObject.NULL)));
  }

  /**
   * Answers a call of the site's Lists web service (SOAP): <code>CheckInFile</code> checks in a
   * file checked out, and records the check-in; a file not checked out is refused with a SOAP
   * fault.
   *
   * @param exchange The call.
   * @throws IOException The answer cannot be sent.
   */
  private void lists(HttpExchange exchange) throws IOException {
    String action = exchange.getRequestHeaders().getFirst("SOAPAction");
    if (!"POST".equals(exchange.getRequestMethod()) || !(SOAP_NS + "CheckInFile").equals(action)) {
      sendSoap(exchange, 500, fault("Unknown action " + action));
      return;
    }
    Document request;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(readBytes(exchange)));
    } catch (ParserConfigurationException | SAXException e) {
      sendSoap(exchange, 500, fault("Not a SOAP request: " + e.getMessage()));
      return;
    }
    String pageUrl = text(request, "pageUrl");
    String serverRelative = decode(new URL(pageUrl).getPath());
    int library = serverRelative.indexOf("/" + LIBRARY + "/");
    File item = library < 0 ? null : resolve(serverRelative.substring(library + LIBRARY.length() + 2));
    if (item == null || !item.isFile()) {
      sendSoap(exchange, 500, fault("The file " + pageUrl + " does not exist."));
    } else if (!checkedOut.remove(idOf(item))) {
      sendSoap(exchange, 500, fault("The file " + idOf(item) + " is not checked out."));
    } else {
      checkIns.add(idOf(item) + ", check-in type " + text(request, "CheckinType") + ": " + text(request, "comment"));
      sendSoap(exchange, 200, "<CheckInFileResponse xmlns=\"" + SOAP_NS + "\"><CheckInFileResult>true"
          + "</CheckInFileResult></CheckInFileResponse>");
    }
  }

  /**
   * @return The check-ins made, in their order: "{path}, check-in type {type}: {comment}".
   */
  public List<String> getCheckIns() {
    return new ArrayList<>(checkIns);
  }

  /**
   * @param document A SOAP request.
   * @param name The local name of one of its elements.
   * @return The text of the first element of the name, empty when there is none.
   */
  private static String text(Document document, String name) {
    NodeList elements = document.getElementsByTagNameNS("*", name);
    return elements.getLength() == 0 ? "" : elements.item(0).getTextContent();
  }

  /**
   * @param message The reason.
   * @return A SOAP fault body of the reason, as the client reads it.
   */
  private static String fault(String message) {
    return "<soap:Fault xmlns:soap=\"" + SOAP12_NS + "\"><soap:Reason><soap:Text>"
        + message.replace("&", "&amp;").replace("<", "&lt;") + "</soap:Text></soap:Reason></soap:Fault>";
  }

  /**
   * @param exchange The call.
   * @param status The status.
   * @param body The body of the SOAP answer.
   * @throws IOException The answer cannot be sent.
   */
  private static void sendSoap(HttpExchange exchange, int status, String body) throws IOException {
    byte[] bytes = ("<soap:Envelope xmlns:soap=\"" + SOAP12_NS + "\"><soap:Body>" + body
        + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length);
    exchange.getResponseBody().write(bytes);
    exchange.close();
  }

  /**
   * @param file A file or folder to delete, with what it holds.
   * @return True when it is deleted.
   */
  private static boolean delete(File file) {
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        delete(child);
      }
    }
    return file.delete();
  }

  /**
   * @param id The id (path) of an item.
   * @return Its file, inside the drive folder.
   * @throws IOException The id leaves the drive folder.
   */
  private File resolve(String id) throws IOException {
    File file = new File(root, id).getCanonicalFile();
    if (!file.toPath().startsWith(root.toPath())) {
      throw new IOException("Not in the drive: " + id);
    }
    return file;
  }

  /**
   * @param exchange The call.
   * @param item The file of the item.
   * @throws IOException The answer cannot be sent.
   */
  private void answerItem(HttpExchange exchange, File item) throws IOException {
    if (item.exists()) {
      send(exchange, 200, describe(item));
    } else {
      send(exchange, 404, error("itemNotFound", "The resource could not be found."));
    }
  }

  /**
   * @param file A file or folder of the drive.
   * @return Its id: its path in the drive folder, empty for the folder itself.
   */
  private String idOf(File file) {
    return root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
  }

  /**
   * @param path A path.
   * @return It with each segment percent-encoded.
   */
  private static String encodePath(String path) {
    StringBuilder result = new StringBuilder();
    for (String segment : path.split("/", -1)) {
      if (result.length() > 0) {
        result.append('/');
      }
      result.append(java.net.URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20"));
    }
    return result.toString();
  }

  /**
   * @param file A file or folder of the drive.
   * @return Its drive item description.
   */
  private JSONObject describe(File file) {
    String id = idOf(file);
    String time = Instant.ofEpochMilli(file.lastModified()).toString();
    String parent = id.contains("/") ? id.substring(0, id.lastIndexOf('/')) : "";
    JSONObject item = new JSONObject()
        .put("id", id.isEmpty() ? "root" : id)
        .put("name", id.isEmpty() ? "root" : file.getName())
        .put("webUrl", origin() + sitePath + "/" + encodePath(LIBRARY + (id.isEmpty() ? "" : "/" + id)))
        .put("createdDateTime", time)
        .put("lastModifiedDateTime", time);
    if (id.isEmpty()) {
      item.put("root", new JSONObject());
    } else {
      item.put("parentReference", new JSONObject().put("driveId", SITE_ID)
          .put("id", parent.isEmpty() ? "root" : parent)
          .put("path", "/drives/" + SITE_ID + "/root:" + (parent.isEmpty() ? "" : "/" + parent)));
    }
    if (file.isDirectory()) {
      String[] children = file.list();
      item.put("folder", new JSONObject().put("childCount", children == null ? 0 : children.length));
    } else {
      item.put("size", String.valueOf(file.length()));
      item.put("file", new JSONObject());
      item.put("publication", new JSONObject().put("level", checkedOut.contains(id) ? "checkout" : "published"));
    }
    return item;
  }

  /**
   * @param code The error code.
   * @param message The message.
   * @return A Graph error answer.
   */
  private static JSONObject error(String code, String message) {
    return new JSONObject().put("error", new JSONObject().put("code", code)
        .put("message", new JSONObject().put("value", message)));
  }

  /**
   * @param text URL-encoded text.
   * @return The text.
   */
  private static String decode(String text) {
    return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
  }

  /**
   * @param exchange The call.
   * @return Its body.
   * @throws IOException The body cannot be read.
   */
  private static byte[] readBytes(HttpExchange exchange) throws IOException {
    try (InputStream in = exchange.getRequestBody()) {
      return in.readAllBytes();
    }
  }

  /**
   * @param exchange The call.
   * @return Its body as text.
   * @throws IOException The body cannot be read.
   */
  private static String readBody(HttpExchange exchange) throws IOException {
    return new String(readBytes(exchange), StandardCharsets.UTF_8);
  }

  /**
   * @param exchange The call.
   * @param status The status.
   * @param body The JSON answer, <code>null</code> for none.
   * @throws IOException The answer cannot be sent.
   */
  private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
    if (body == null) {
      exchange.sendResponseHeaders(status, -1);
    } else {
      byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().add("Content-Type", "application/json");
      exchange.sendResponseHeaders(status, bytes.length);
      exchange.getResponseBody().write(bytes);
    }
    exchange.close();
  }
}
