package ro.dalvetec.exml.editor.db.completion;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.validate.TextPageHelper;

/**
 * The helper of the Markdown text page: resources dropped in the text become Markdown images
 * (for image files) or links, relative to the document when they can be.
 */
public class MarkdownPageHelper implements TextPageHelper {

  /**
   * The extensions of the resources inserted as images.
   */
  private static final List<String> IMAGE_EXTENSIONS =
      Arrays.asList("png", "jpg", "jpeg", "gif", "bmp", "svg", "webp");

  /**
   * The Markdown page.
   */
  private final EditorContext page;

  /**
   * Constructor.
   *
   * @param page The Markdown page.
   */
  public MarkdownPageHelper(EditorContext page) {
    this.page = page;
  }

  /**
   * @see TextPageHelper#urlsDropped(List)
   */
  @Override
  public boolean urlsDropped(List<URL> urls) {
    URL base = page.getParentEditor() != null ? page.getParentEditor().getEditorLocation() : null;
    StringBuilder text = new StringBuilder();
    for (URL url : urls) {
      String location = base != null ? URLUtil.makeRelative(base, url) : url.toExternalForm();
      String name = URLUtil.extractFileName(url);
      String extension = URLUtil.getExtension(url.getPath());
      if (text.length() > 0) {
        text.append('\n');
      }
      if (extension != null && IMAGE_EXTENSIONS.contains(extension.toLowerCase())) {
        text.append('!');
      }
      text.append('[').append(name).append("](").append(location.replace(" ", "%20")).append(')');
    }
    if (text.length() > 0) {
      page.getEditorComponent().getActiveComponent().replaceSelection(text.toString());
    }
    return text.length() > 0;
  }
}
