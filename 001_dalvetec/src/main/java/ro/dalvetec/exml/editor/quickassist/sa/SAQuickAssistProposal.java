package ro.dalvetec.exml.editor.quickassist.sa;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistProposal;

/**
 * The quick action which can be used in the XML editors.
 *
 */
@API(type = APIType.INTERNAL, src = SourceType.PUBLIC)
public interface SAQuickAssistProposal extends IQuickAssistProposal<ImageIcon>{
  /**
   * The keyboard shortcut for applying this proposal.
   * @return The accelerator.
   */
  KeyStroke getAccelerator();
}
