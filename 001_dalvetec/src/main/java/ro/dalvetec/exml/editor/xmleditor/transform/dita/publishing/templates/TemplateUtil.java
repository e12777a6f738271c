package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

import com.valtevik.publishing.template.binding.Tag;
import java.util.List;
import ro.dalvetec.exml.IconResources;

/**
 * The template util.
 */
public interface TemplateUtil {

  /**
   * Collects the tags.
   */
  public static List<Tag> collectTags(List<TemplateItem> templates) {
    return null;
  }

  /**
   * Creates an icon path and size.
   */
  public static IconResources.IconPathAndSize createIconPathAndSize(String text) {
    return null;
  }

  /**
   * Shows the in explorer.
   */
  public static void showInExplorer(TemplateItem template) {
  }
}
