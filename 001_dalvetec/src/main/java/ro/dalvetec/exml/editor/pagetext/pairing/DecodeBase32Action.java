package ro.dalvetec.exml.editor.pagetext.pairing;

import ro.dalvetec.document.TextCodec;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;

/**
 * Decode selection to file with a base 32 algorithm.
 */
public class DecodeBase32Action extends DecodeSelectionAction {

  /**
   * The constructor.
   * @param parent The parent editor.
   */
  public DecodeBase32Action(PageTextEditor parent) {
    // One key names the action and also looks up its description from TextCodec.
    super("Decode_selection_to_file_base32", 
          TextCodec.getDescription("Decode_selection_to_file_base32"), 
          parent);
  }

  /**
   * @return The priority of this decoding.
   */
  @Override
  protected int getPriority() {
    // The priority this decoding reports to DecodeSelectionAction.
    return 10;
  }

}
