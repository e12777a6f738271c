package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.net.URL;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.editor.newfile.TemplateSelector;

/**
 * The template lookup.
 */
public class TemplateLookup {
  /**
   * Find template.
   */
  public EditorTemplate findTemplate(URL uRL, int value, TemplateSelector<EditorTemplate> templateSelector, Object value2) {
    return null;
  }

  /**
   * Gets the file name.
   */
  public String getFileName() {
    return null;
  }

  /**
   * Gets the instance.
   */
  public static TemplateLookup getInstance() {
    return null;
  }

  /**
   * Gets the target location.
   */
  public URL getTargetLocation() {
    return null;
  }

  /**
   * Gets the topic name.
   */
  public String getTopicName() {
    return null;
  }
}
