package ro.dalvetec.quickfix.generic;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.quickassist.QuickAssistProposalGroup;
import ro.dalvetec.exml.editor.quickassist.sa.SAQuickAssistProposal;
import ro.dalvetec.exml.editor.quickfix.ApplyDefaultQuickFixes;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.Icons;

/**
 * The quick assist proposal that applies all the default quick fixes of the validation problems
 * of the current document, as the validation status panel's "Apply all default quick fix
 * proposals" does. It comes after the proposals of the problems at the caret.
 */
public class GenericQuickFixProposal implements SAQuickAssistProposal {

  /**
   * Translates the proposal's text.
   */
  private static final Translator translator = I18nSupport.getTranslator();

  /**
   * @see ro.dalvetec.contentcompletion.editor.InlineProposal#getRenderString()
   */
  @Override
  public String getRenderString() {
    return translator.getString("Apply_all_default_quick_fix_proposals");
  }

  /**
   * @see ro.dalvetec.contentcompletion.editor.InlineProposal#getDocumentation()
   */
  @Override
  public String getDocumentation() {
    return null;
  }

  /**
   * @see ro.dalvetec.contentcompletion.editor.InlineProposal#getStringForFilter()
   */
  @Override
  public String getStringForFilter() {
    return null;
  }

  /**
   * Less important than the quick fixes of the problems at the caret (2), so it comes last.
   *
   * @see ro.dalvetec.contentcompletion.editor.InlineProposal#getImportance()
   */
  @Override
  public int getImportance() {
    return 1;
  }

  /**
   * @see ro.dalvetec.contentcompletion.editor.InlineProposal#getPresentPosition()
   */
  @Override
  public int getPresentPosition() {
    return 0;
  }

  /**
   * Applies the default quick fixes of the current editor's document.
   *
   * @see ro.dalvetec.exml.editor.quickassist.IQuickAssistProposal#apply()
   */
  @Override
  public void apply() {
    Editor editor = ApplicationContext.getInstance().getEditorManager().getCurrentEditor();
    if (editor != null && editor.getCurrentPage(false) instanceof EditorPageHost) {
      new ApplyDefaultQuickFixes((EditorPageHost) editor.getCurrentPage(false)).actionPerformed(null);
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.quickassist.IQuickAssistProposal#getSelection()
   */
  @Override
  public int[] getSelection() {
    return null;
  }

  /**
   * @see ro.dalvetec.exml.editor.quickassist.IQuickAssistProposal#getImage()
   */
  @Override
  public ImageIcon getImage() {
    return Icons.getIcon("/images/QuickFix16.png");
  }

  /**
   * @see ro.dalvetec.exml.editor.quickassist.IQuickAssistProposal#getParentGroup()
   */
  @Override
  public QuickAssistProposalGroup getParentGroup() {
    return null;
  }

  /**
   * @see ro.dalvetec.exml.editor.quickassist.IQuickAssistProposal#isQuickFix()
   */
  @Override
  public boolean isQuickFix() {
    return true;
  }

  /**
   * @see ro.dalvetec.exml.editor.quickassist.sa.SAQuickAssistProposal#getAccelerator()
   */
  @Override
  public KeyStroke getAccelerator() {
    return null;
  }
}
