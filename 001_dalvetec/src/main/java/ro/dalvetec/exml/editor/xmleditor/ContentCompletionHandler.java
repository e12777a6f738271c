package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.contentcompletion.SchemaManagerProvider;
import ro.dalvetec.contentcompletion.SchemaSourceConsumer;
import ro.dalvetec.exml.editor.XmlEditorContext;

/**
 * Interface that should be implemented by content completion handlers.
 */
public interface ContentCompletionHandler extends SchemaManagerProvider {
   /**
   * Register a completion listener.
   *
   * @param listener A listener for completion.
   */
  public void addCompletionListener(ExtensionListener listener);

  /**
   * Remove a completion listener.
   *
   * @param listener A listener added for completions
   */
  public void removeCompletionListener(ExtensionListener listener);

  /**
   * Register a proposal source.
   *
   * @param sourceConsumer The source that provides proposals.
   */
  public void addProposalSource(SchemaSourceConsumer sourceConsumer);

  /**
   * Remove a registered proposal source.
   *
   * @param sourceConsumer The source that provides proposals.
   */
  public void removeProposalSource(SchemaSourceConsumer sourceConsumer);

  /**
   * @return The context of the completion.
   */
  public XmlEditorContext getCompletionContext();

  /**
   * Starts content completion.
   */
  public void startCompletion();

  /**
   * Ends content completion.
   */
  public void stopCompletion();

  /**
   * Returns the context of the document type the completion works with, see
   * {@link #getCompletionContext()}.
   *
   * @return The context.
   */
  default XmlEditorContext getEditorContext() {
    return getCompletionContext();
  }
}
