package ro.dalvetec.exml.controllers.templates;

import java.io.IOException;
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
   * @throws IOException When the processing fails.
   */
  public static void process(String editing, EditorTemplate template, URL uRL) throws IOException {
    // W6 TODO
  }
}
