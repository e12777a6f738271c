/*
 * Turns suggestions into completion proposals for an editor. On each call, getCompletions reads
 * the editor location and highlight document from the EditorContext given at construction and asks
 * one SuggestionSource for suggestions at the caret offset. It wraps each suggestion as a
 * SuggestionProposal. That same SuggestionSource is also exposed through getCompletionSource.
 */
package ro.dalvetec.exml.editor.db.completion;

import java.net.URL;

import javax.swing.text.JTextComponent;

import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.exml.editor.assist.CompletionProposal;
import ro.dalvetec.exml.editor.assist.CompletionProvider;
import ro.dalvetec.exml.editor.xmleditor.completion.items.SuggestionProposal;
import ro.dalvetec.xml.CompletionSource;
import ro.dalvetec.xml.Suggestion;

/**
 * Completion provider.
 */
public class XmlCompletionProvider implements CompletionProvider {
  /**
   * The source for our completions (actions that return completions).
   */
  private final SuggestionSource suggestions = new SuggestionSource();
  
  /**
   * The editor context.
   */
  private EditorContext context;
  
  /**
   * Constructor.
   * 
   * @param context The editor context.
   */
  public XmlCompletionProvider(EditorContext context) {
    this.context = context;
  }

  /**
   * @see ro.dalvetec.exml.editor.assist.CompletionProvider#getCompletions(javax.swing.text.JTextComponent,
   * int)
   */
  @Override
  public CompletionProposal[] getCompletions(JTextComponent invoker, int position) {
    // Stays null when no suggestions are found, so callers get null rather than an empty array.
    CompletionProposal[] toReturn = null;
    
    // Both values are read fresh from the context on every call, so they follow editor or document
    // changes.
    URL editorLocation = context.getParentEditor().getEditorLocation();
    HighlightDocument document = context.getHighlightDocument();
    
    Suggestion[] completions = suggestions.findSuggestions(editorLocation, position, document, null);
    if (completions != null && completions.length > 0) {
      // Every suggestion found is offered, in the order found.
      toReturn = new CompletionProposal[completions.length];
      for (int i = 0; i < completions.length; i++) {
        toReturn[i] = new SuggestionProposal(completions[i], context);
      }
    }
    
    return toReturn;
  }

  /**
   * @see ro.dalvetec.exml.editor.assist.CompletionProvider#getPriority()
   */
  @Override
  public int getPriority() {
    // A fixed priority value reported to the completion framework; how it is ranked against other
    // providers is decided by the caller.
    return 10;
  }

  /**
   * @see ro.dalvetec.exml.editor.assist.CompletionProvider#getCompletionSource()
   */
  @Override
  public CompletionSource getCompletionSource() {
    // Returns the same instance that getCompletions queries, not a new source.
    return suggestions;
  }
}
