package ro.dalvetec.ecss.webapp.topicref;

import ro.dalvetec.ecss.webapp.DocumentContext;
import ro.dalvetec.ecss.webapp.ModelRegistry;

/**
 * The topic ref component.
 */
public class TopicRefComponent {
  /** The document context. */
  private DocumentContext documentContext;

  /** The model registry. */
  private ModelRegistry modelRegistry;

  /**
   * Constructor.
   */
  public TopicRefComponent(DocumentContext documentContext, ModelRegistry modelRegistry) {
    this.documentContext = documentContext;
    this.modelRegistry = modelRegistry;
  }
}
