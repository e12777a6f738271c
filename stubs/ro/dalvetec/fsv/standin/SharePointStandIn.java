package ro.dalvetec.fsv.standin;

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

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for a SharePoint Online server (its Microsoft Graph drive API), which does not run
 * here: it answers the drive item calls of the editor's SharePoint client from a local folder.
 * Point the client at it with the system property <code>ro.dalvetec.fsv.graph.url</code> set to
 * {@link #getGraphUrl()}. The id of an item is its path in the folder; "root" is the folder.
 */
public class SharePointStandIn implements Closeable {

  /** The folder that holds the drive. */
  private final File root;
  /** The HTTP server, on this machine. */
  private final HttpServer server;

  /**
   * Starts the stand-in on a free port of this machine.
   *
   * @param root The folder that holds the drive.
   * @throws IOException The server cannot start.
   */
  public SharePointStandIn(File root) throws IOException {
    this.root = root.getCanonicalFile();
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/v1.0/", this::handle);
    server.start();
  }

  /**
   * @return The base URL of the Graph API this stand-in answers.
   * @throws IOException Never for a started server.
   */
  public URL getGraphUrl() throws IOException {
    return new URL("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/v1.0/");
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
      String path = exchange.getRequestURI().getRawPath().substring("/v1.0/".length());
      String method = exchange.getRequestMethod();
      if (!path.startsWith("drives/")) {
        // An item addressed by the path of its URL: "{path}:/".
        String itemPath = decode(path.endsWith(":/") ? path.substring(0, path.length() - 2) : path);
        answerItem(exchange, resolve(itemPath));
        return;
      }
      String rest = path.substring(path.indexOf('/', "drives/".length()) + 1);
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
        item = new File(item, decode(rest.substring(2, end < 0 ? rest.length() : end)));
        rest = end < 0 ? "" : rest.substring(end + 1);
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
      } else if ("/children".equals(rest) && "GET".equals(method)) {
        JSONArray values = new JSONArray();
        File[] children = item.listFiles();
        if (children == null) {
          send(exchange, 404, error("itemNotFound", "Not a folder"));
          return;
        }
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
      } else if ("/content".equals(rest) && "PUT".equals(method)) {
        Files.write(item.toPath(), readBytes(exchange));
        send(exchange, 201, describe(item));
      } else if ("/checkout".equals(rest) && "POST".equals(method)) {
        send(exchange, item.exists() ? 204 : 404, item.exists() ? null : error("itemNotFound", "No item"));
      } else {
        send(exchange, 400, error("invalidRequest", "Unknown call " + method + " " + rest));
      }
    } catch (IOException | RuntimeException e) {
      send(exchange, 500, error("generalException", String.valueOf(e.getMessage())));
    }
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
   * @return Its drive item description.
   */
  private JSONObject describe(File file) {
    String id = root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
    String time = Instant.ofEpochMilli(file.lastModified()).toString();
    JSONObject item = new JSONObject()
        .put("id", id.isEmpty() ? "root" : id)
        .put("name", id.isEmpty() ? "root" : file.getName())
        .put("webUrl", file.toURI().toString())
        .put("createdDateTime", time)
        .put("lastModifiedDateTime", time);
    if (file.isDirectory()) {
      String[] children = file.list();
      item.put("folder", new JSONObject().put("childCount", children == null ? 0 : children.length));
    } else {
      item.put("size", String.valueOf(file.length()));
      item.put("file", new JSONObject());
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
