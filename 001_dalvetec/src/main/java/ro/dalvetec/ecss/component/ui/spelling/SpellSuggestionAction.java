package ro.dalvetec.ecss.component.ui.spelling;

import java.awt.event.ActionEvent;

import ro.dalvetec.doctype.DebugTracer;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ui.CommandIdBuilder;
import ro.dalvetec.ui.application.action.BaseAction;
import ro.dalvetec.ui.application.action.ContextAction;

/**
 * Applies a spelling suggestion.
 * This action replaces a portion of text with this
 *  action label.
 *
 */
public class SpellSuggestionAction extends BaseAction implements ContextAction {

	/**
	 * The text to be inserted.
	 */
	private String text;
	
	/**
	 * The offset of the text to be replaced.
	 */
	private int offset;
	
	/**
	 * The length of the text to be replaced.
	 */
	private int length;
	
	/**
	 * Component.
	 */
	private AuthorComponent4 host;
	
	/**
	 * Constructor.
	 * 
	 * @param host The component.
	 * @param name The name of the action.
	 * @param offset The offset of the text to be replaced.
	 * @param length The length of the text to be replaced.
	 */
	public SpellSuggestionAction(AuthorComponent4 host, String name, int offset, int length) {
		// The label doubles as the replacement text.
		this(host, name, name, offset, length);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param host The component.
	 * @param name The name of the action.
	 * @param text The text to be inserted.
	 * @param offset The offset of the text to be replaced.
	 * @param length The length of the text to be replaced.
	 */
	public SpellSuggestionAction(AuthorComponent4 host, String name, String text, int offset, int length) {
		super(name);
		this.host = host;
		this.text = text;
		this.offset = offset;
		this.length = length;
	}

	/**
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
  	// The command id is built only when debug logging is on, and a null id is not traced.
  	if(DebugTracer.isDebugLogging()){
			String commandId = CommandIdBuilder.buildCommandId(this, e);
			if(commandId != null){
			  DebugTracer.getInstance().onMessage(commandId);
			}
		}
  	
   // Replaces length characters from offset with text. Offset and length are fixed at
   // construction, so they must still match the document when this fires. For example, offset 10,
   // length 4 and text "word" replace the characters at 10 to 13.
   host.getController().replaceTextRange(offset, length, text);
  }

  	/**
	 * Get the tag of the action.
	 */
	@Override
	public String getTag(){
		return "SPELL_SUGGESTION";
	}
}
