package ro.dalvetec.exml.controllers.templates;

import java.net.URL;
import ro.dalvetec.exml.editor.EditorTemplate;

/**
 * The template processor.
 */
public class TemplateProcessor {
  /**
   * Process.
   * @param editing The editing.
   * @param template The template.
   * @param uRL The u rl.
   */
  public void process(String editing, EditorTemplate template, URL uRL) {
    // W6 TODO
  }
}
