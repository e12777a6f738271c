package ro.dalvetec.exml.controllers.templates;

import java.io.IOException;
import java.net.URL;

import ro.dalvetec.exml.controllers.ai.AiGenerator;
import ro.dalvetec.exml.editor.EditorTemplate;

/**
 * Completes a document just made from a template in a new editor: when the user gave a prompt
 * for the template in the New dialog, the AI generates the content from it.
 */
public class TemplateProcessor {
  /**
   * Process.
   * @param editing The content of the template the editor was made with.
   * @param template The template.
   * @param uRL The location of the new document.
   * @throws IOException When the processing fails.
   */
  public static void process(String editing, EditorTemplate template, URL uRL) throws IOException {
    AiGenerator.generateIntoFile(editing, template, uRL);
  }
}
