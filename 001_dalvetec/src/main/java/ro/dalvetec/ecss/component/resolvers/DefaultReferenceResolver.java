package ro.dalvetec.ecss.component.resolvers;

import ro.dalvetec.ecss.MessageReporter;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;

/**
 * The default reference resolver.
 */
public class DefaultReferenceResolver {
  /** The message reporter. */
  private MessageReporter messageReporter;

  /** The author document controller. */
  private AuthorDocumentController authorDocumentController;

  /** The author access. */
  private AuthorAccess authorAccess;

  /**
   * Constructor.
   */
  public DefaultReferenceResolver(MessageReporter messageReporter, AuthorDocumentController authorDocumentController, AuthorAccess authorAccess) {
    this.messageReporter = messageReporter;
    this.authorDocumentController = authorDocumentController;
    this.authorAccess = authorAccess;
  }
}
