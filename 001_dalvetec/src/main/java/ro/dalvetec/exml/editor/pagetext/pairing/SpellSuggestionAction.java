package ro.dalvetec.exml.editor.pagetext.pairing;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.doctype.DebugTracer;
import ro.dalvetec.ui.CommandIdBuilder;
import ro.dalvetec.ui.application.action.BaseAction;
import ro.dalvetec.ui.application.action.ContextAction;

/**
 * Action to execute a spell checker suggestion.
 */
public class SpellSuggestionAction extends BaseAction implements ContextAction{

  /**
   * The text editor.
   */
  private PageTextEditor editor;
  
  /**
   * The replacement.
   */
  private String replacement;
  
  /**
   * The start replace offset.
   */
  private int startOffset;
  
  /**
   * The end replace offset.
   */
  private int endOffset;
  
  /**
   * Constructor.
   * 
   * @param editor The editor.
   * @param leadingPart The action name, also used as replacement. 
   * @param startOffset The start offset to replace.
   * @param endOffset The end offset to replace.
   */
  public SpellSuggestionAction(PageTextEditor editor, String leadingPart, int startOffset, int endOffset) {
    // The label shown for the suggestion is also the text that gets inserted.
    this(editor, leadingPart, leadingPart, startOffset, endOffset);
  }
  
  /**
   * Constructor.
   * 
   * @param editor        The editor.
   * @param name          The action name.
   * @param replacement   Replacement string.
   * @param startOffset   The start offset to replace.
   * @param endOffset     The end offset to replace.
   */
  public SpellSuggestionAction(
      PageTextEditor editor, 
      String name, 
      String replacement, 
      int startOffset, 
      int endOffset) {
    super(name);
    this.editor = editor;
    this.replacement = replacement;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }

  /**
   * @see ContextAction#getTag()
   */
  @Override
  public String getTag() {
    // Constant tag that marks spell suggestion entries among context actions.
    return "SPELL_SUGGESTION";
  }
  
  /**
   * Replace the range with the suggestion.
   * 
   * @see javax.swing.Action#actionPerformed(ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // The command ID is built only when debug logging is on. A null ID is not traced.
    if (DebugTracer.isDebugLogging()) {
      String id = CommandIdBuilder.buildCommandId(this, e);
      if (id != null) {
        DebugTracer.getInstance().onMessage(id);
      }
    }

    // Replaces the range fixed at construction. The offsets must still match the document when the
    // action runs.
    editor.getTextEditor().replaceRange(replacement, startOffset, endOffset);
  }
  
}
