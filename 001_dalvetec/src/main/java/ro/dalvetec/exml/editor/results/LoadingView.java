package ro.dalvetec.exml.editor.results;

import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Loading view: shows the content of a URL (HTML rendered, other content as text), loaded in the
 * background, and tells its status ({@link #statusChanged(String)}) while it loads.
 */
public class LoadingView extends JScrollPane {

  /**
   * Translates the status messages.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * Shows the content.
   */
  private final JEditorPane pane = new JEditorPane();

  /**
   * The URL shown, <code>null</code> for content given as text.
   */
  private URL currentUrl;

  /**
   * The running load, <code>null</code> when none runs.
   */
  private SwingWorker<String[], Void> loader;

  /**
   * Loads the shown URL again.
   */
  private final Action reloadAction = new AbstractAction(messages.getString("Reload")) {
    @Override
    public void actionPerformed(ActionEvent e) {
      if (currentUrl != null) {
        loadUrl(currentUrl);
      }
    }
  };

  /**
   * Constructor.
   */
  public LoadingView() {
    pane.setEditable(false);
    setViewportView(pane);
  }

  /**
   * Called when the status of the view changes: loading, loaded, failed.
   *
   * @param status The status message.
   */
  protected void statusChanged(String status) {
    // The view itself shows no status.
  }

  /**
   * Loads a URL in the background and shows its content; a load still running is stopped.
   *
   * @param url The URL.
   */
  public void loadUrl(final URL url) {
    stopProcessing();
    currentUrl = url;
    statusChanged(messages.getString("Loading") + " " + url);
    loader = new SwingWorker<String[], Void>() {
      @Override
      protected String[] doInBackground() throws IOException {
        URLConnection connection = url.openConnection();
        String contentType = connection.getContentType();
        try (InputStream in = connection.getInputStream()) {
          ByteArrayOutputStream bytes = new ByteArrayOutputStream();
          in.transferTo(bytes);
          return new String[] {contentType, bytes.toString(charsetOf(contentType).name())};
        }
      }

      @Override
      protected void done() {
        if (isCancelled() || loader != this) {
          return;
        }
        loader = null;
        try {
          String[] loaded = get();
          show(url, isHtml(loaded[0], url.getPath()), loaded[1]);
          statusChanged(messages.getString("Done"));
        } catch (ExecutionException e) {
          statusChanged(String.valueOf(e.getCause().getMessage()));
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
    };
    loader.execute();
  }

  /**
   * Shows content given as text.
   *
   * @param frameName The name of the content (a file name or a URL).
   * @param content The content: HTML when it starts with markup, else text.
   */
  public void showContent(String frameName, String content) {
    stopProcessing();
    currentUrl = null;
    String start = content.trim().toLowerCase(Locale.ENGLISH);
    show(null, start.startsWith("<html") || start.startsWith("<!doctype html"), content);
  }

  /**
   * Moves the caret to a line and column of the shown text.
   *
   * @param lineNo The 1 based line.
   * @param columnNo The 1 based column.
   */
  public void setPosition(int lineNo, int columnNo) {
    Element root = pane.getDocument().getDefaultRootElement();
    if (lineNo < 1 || root.getElementCount() == 0) {
      return;
    }
    Element line = root.getElement(Math.min(lineNo, root.getElementCount()) - 1);
    int offset = line.getStartOffset() + Math.max(0, columnNo - 1);
    pane.setCaretPosition(Math.min(offset, Math.max(line.getStartOffset(), line.getEndOffset() - 1)));
  }

  /**
   * @return The action loading the shown URL again.
   */
  public Action getReloadAction() {
    return reloadAction;
  }

  /**
   * Stops the running load; its content is not shown.
   */
  public void stopProcessing() {
    if (loader != null) {
      loader.cancel(true);
      loader = null;
    }
  }

  /**
   * @return <code>true</code> while a URL loads.
   */
  public boolean isProcessing() {
    return loader != null;
  }

  /**
   * @param url The URL of the content, relative links are resolved against it; may be
   *          <code>null</code>.
   * @param html <code>true</code> to render the content as HTML.
   * @param content The content.
   */
  private void show(URL url, boolean html, String content) {
    pane.setContentType(html ? "text/html" : "text/plain");
    if (html && url != null && pane.getDocument() instanceof HTMLDocument) {
      ((HTMLDocument) pane.getDocument()).setBase(url);
    }
    pane.setText(content);
    pane.setCaretPosition(0);
  }

  /**
   * @param contentType The content type the server gave, may be <code>null</code>.
   * @param path The path of the URL.
   * @return <code>true</code> for HTML.
   */
  private static boolean isHtml(String contentType, String path) {
    String lowerPath = path.toLowerCase(Locale.ENGLISH);
    return contentType != null && contentType.toLowerCase(Locale.ENGLISH).startsWith("text/html")
        || lowerPath.endsWith(".html") || lowerPath.endsWith(".htm");
  }

  /**
   * @param contentType The content type, may be <code>null</code>.
   * @return Its charset, UTF-8 when it names none.
   */
  private static Charset charsetOf(String contentType) {
    if (contentType != null) {
      for (String part : contentType.split(";")) {
        String param = part.trim();
        if (param.toLowerCase(Locale.ENGLISH).startsWith("charset=")) {
          try {
            return Charset.forName(param.substring(8).replace("\"", ""));
          } catch (IllegalArgumentException e) {
            // Unknown charset: UTF-8.
          }
        }
      }
    }
    return StandardCharsets.UTF_8;
  }
}
