package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

import com.valtevik.publishing.template.binding.Tag;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import ro.dalvetec.exml.IconResources;
import org.slf4j.LoggerFactory;
import ro.dalvetec.ui.ImageNameUtil;
import ro.dalvetec.util.FileLocator;

/**
 * What the lists of publishing templates show: their tags, the icons of their tooltips.
 */
public interface TemplateUtil {

  /**
   * Collects the tags of templates, each name once, ordered by name.
   *
   * @param templates The templates, may be <code>null</code>.
   * @return The tags, empty when the templates have none.
   */
  public static List<Tag> collectTags(List<TemplateItem> templates) {
    Map<String, Tag> tagsByName = new TreeMap<>();
    for (int i = 0; templates != null && i < templates.size(); i++) {
      List<Tag> tags = templates.get(i).getTags();
      for (int j = 0; tags != null && j < tags.size(); j++) {
        tagsByName.putIfAbsent(String.valueOf(tags.get(j).getName()), tags.get(j));
      }
    }
    return new ArrayList<>(tagsByName.values());
  }

  /**
   * The icon of a tooltip: the image of the path for the screen (its HiDPI form where there is
   * one), shown at its own size.
   *
   * @param iconPath The path of the image, for example "/images/TooltipWarningTemplate12.png".
   * @return The icon path, with a size of 0 (the image's own).
   */
  public static IconResources.IconPathAndSize createIconPathAndSize(String iconPath) {
    return new IconResources.IconPathAndSize(ImageNameUtil.getImagePath(iconPath, true, true), 0, 0);
  }

  /**
   * Shows the folder of a template in the system's file manager: its preview page, which lies in
   * the template's folder, is selected there. Templates whose preview is not a local file show
   * nothing.
   *
   * @param template The template.
   */
  public static void showInExplorer(TemplateItem template) {
    String previewUrl = template.getPreviewUrl();
    try {
      if (previewUrl != null) {
        FileLocator.showInFileManager(new URL(previewUrl));
      }
    } catch (MalformedURLException e) {
      LoggerFactory.getLogger(TemplateUtil.class.getName()).warn(e.getMessage(), e);
    }
  }
}
