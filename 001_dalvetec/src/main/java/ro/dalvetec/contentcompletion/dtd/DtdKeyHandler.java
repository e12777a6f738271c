package ro.dalvetec.contentcompletion.dtd;

import java.awt.event.KeyEvent;

import ro.dalvetec.contentcompletion.editor.CCTextComponent;
import ro.dalvetec.contentcompletion.editor.CompletionHandler;

/**
 * DTD completion handler.
 */
public class DtdKeyHandler extends CompletionHandler {


  /**
   * Constructor.
   * 
   * @param textComp Text component.
   */
  public DtdKeyHandler(CCTextComponent textComp) {
    super(textComp);
  }

  /**
   * The key event is never inspected, so every key gets the same action code.
   */
  @Override
  protected int getKeyAction(KeyEvent e) {
    // Every key shows the completion popup
    return 2;
  }
  
}
