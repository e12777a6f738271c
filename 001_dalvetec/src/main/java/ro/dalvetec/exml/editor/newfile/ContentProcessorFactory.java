package ro.dalvetec.exml.editor.newfile;

import ro.dalvetec.exml.editor.pagetext.pairing.ContentTransformer;
import ro.dalvetec.exml.editor.pagetext.pairing.TemplateContentProcessor;

/**
 * Content processor factory: the processor that changes the content of a template before the new
 * document opens, under the name File &gt; New uses (the transformer of {@link NewFileSupport}).
 */
public class ContentProcessorFactory {

  /**
   * @param dialog The New dialog the document is created from.
   * @param typeProperty The type property of the chosen template.
   * @return The processor of the template's content, <code>null</code> when the content stays as
   *     it is.
   */
  public static TemplateContentProcessor create(NewFileDialog dialog, String typeProperty) {
    ContentTransformer transformer = NewFileSupport.createTransformer(dialog, typeProperty);
    return transformer == null ? null
        : (content, systemRefPath) -> transformer.transform(String.valueOf(content), systemRefPath);
  }
}
