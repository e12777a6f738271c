/*
 * Toolbar action whose enabled state and label follow the proposals published by a quick assist
 * manager. It registers itself as a ProposalListener at construction, and on each change it
 * enables itself only when proposals exist. Invoking it asks the popup to show the proposals, and
 * the label is chosen from the kinds of proposals present.
 */
package ro.dalvetec.exml.editor.fileactions;

import java.awt.event.ActionEvent;
import java.util.List;

import ro.dalvetec.exml.editor.quickassist.AbstractQuickAssistManager;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistProposal;
import ro.dalvetec.exml.editor.quickassist.ProposalListener;
import ro.dalvetec.exml.editor.quickassist.QuickAssistPopup;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Action for quick assist/fix.
 */
public class QuickAssistAction extends ToolbarAction implements ProposalListener {

  /** Quick assist engine */
  private QuickAssistPopup quickAssistEngine;

  /**
   * Constructor.
   *
   * @param quickAssistManager Quick fix manager.
   * @param quickAssistEngine  Quick fix engine.
   */
  public QuickAssistAction(AbstractQuickAssistManager quickAssistManager, QuickAssistPopup quickAssistEngine) {
    super("Quick_assist_fix", translator.getString("Quick_assist_fix"), null, null, "Refactoring", false);
    this.quickAssistEngine = quickAssistEngine;
    // Registration makes onProposalsChanged drive this action's enabled state and name from now
    // on.
    quickAssistManager.addProposalListener(this);
  }

  /**
   * @see ro.dalvetec.ui.application.action.ToolbarAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    // The proposals are shown only while the last proposal update left the action enabled.
    if (isEnabled()) {
      quickAssistEngine.showQuickAssistProposals(false);
    }
  }

  @Override
  public void onProposalsChanged(List<IQuickAssistProposal> proposals, int offset, int length) {
    // A null list and an empty list both disable the action and reset the name to Quick_assist.
    boolean isQuickFix = proposals != null && !proposals.isEmpty();
    super.setEnabled(isQuickFix);
    if (isQuickFix) {
      // The first proposal decides the branch. If it is a quick fix, the list is scanned for any
      // non-fix, so [fix, fix, assist] gives the composed label and [fix, fix] gives Quick_fix. If
      // the first proposal is not a fix, the label is Quick_assist even when later ones are fixes.
      if (proposals.get(0).isQuickFix()) {
        // Quick fixes.
        boolean composed = false;
        for (IQuickAssistProposal proposal : proposals) {
          if (!proposal.isQuickFix()) {
            composed = true;
            break;
          }
        }
        if (composed) {
          // Composed.
          setName(translator.getString("Quick_fix_assist_composed"));
        } else {
          // Quick fix only.
          setName(translator.getString("Quick_fix"));
        }
      } else {
        // Not quick fixes.
        setName(translator.getString("Quick_assist"));
      }
    } else {
      // Nothing.
      setName(translator.getString("Quick_assist"));
    }
  }
}
