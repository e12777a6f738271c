/*
 * Adapts an IQuickFix to the quick-assist proposal interface: the fix's name and description
 * become the rendered text and documentation, its type picks the icon, and apply hands it to the
 * QuickFixExecutor singleton. Proposals are grouped under the fix's fixed-problem description, and
 * the group icon is chosen from the problem's severity.
 */
package ro.dalvetec.exml.editor.xmleditor.quickfix;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import ro.dalvetec.exml.editor.quickassist.QuickAssistProposalGroup;
import ro.dalvetec.exml.editor.quickassist.sa.SAQuickAssistProposal;
import ro.dalvetec.quickfix.IQuickFix;
import ro.dalvetec.quickfix.QuickFixExecutor;
import ro.dalvetec.quickfix.QuickFixSupport;
import ro.dalvetec.quickfix.QuickFixType;
import ro.dalvetec.ui.Icons;

/**
 * Quick fix proposal.
 *
 */
public class QuickFixProposal implements SAQuickAssistProposal {
  /**
   * The quick fix.
   */
  private IQuickFix quickFix;
  /**
   * The severity level.
   */
  private int severity;
  /**
   * The parent group.
   */
  private QuickAssistProposalGroup parentGroup;
  
  
  /**
   * Constructor.
   *  
   * @param quickFix The quick fix.
   * @param severity The severity level.
   */
  public QuickFixProposal(IQuickFix quickFix, int severity) {
    this.quickFix = quickFix;
    this.severity = severity;
  }

  @Override
  public String getStringForFilter() {
    return null;
  }

  @Override
  public String getDocumentation() {
    return quickFix.getDescription();
  }

  @Override
  public String getRenderString() {
    return quickFix.getName();
  }

  @Override
  public int getImportance() {
    // Every proposal reports the same fixed importance and presentation position.
    return 2;
  }

  @Override
  public int getPresentPosition() {
    return 0;
  }

  @Override
  public int compareTo(Object o, boolean caseSensitivity) {
    // Returns 1 for any argument and either case sensitivity.
    return 1;
  }

  @Override
  public void apply() {
    QuickFixExecutor.getInstance().executeQuickFix(quickFix, null, null);
  }

  @Override
  public int[] getSelection() {
    return null;
  }

  @Override
  public ImageIcon getImage() {
    // A quick fix with no type gets no icon, so null is returned.
    ImageIcon icon = null;
    QuickFixType qfType = quickFix.getQuickFixType();
    if (qfType != null) {
      icon =  Icons.getIcon(QuickFixSupport.getIcon(qfType));
    }
    return icon;
  }

  @Override
  public QuickAssistProposalGroup getParentGroup() {
    // The group is created lazily and cached; while the fix has no fixed-problem description the
    // method returns null and tries again on the next call.
    if (parentGroup == null && quickFix.getFixedProblemDescription() != null) {
      parentGroup = new QuickAssistProposalGroup(
          quickFix.getFixedProblemDescription(), 
          getIconPath(severity), 
          true);
    }
    return parentGroup;
  }

  /**
   * Obtain the icon path based on the severity level.
   * 
   * @param severity The severity level.
   * 
   * @return The path.
   */
  private String getIconPath(int severity) {
    String iconPath = null;
    // Severity 0 maps to the info icon, 1 to warning and 3 to fatal error; 2 and any other value
    // fall to the error icon.
    switch (severity) {
      case 0:
        iconPath = "/images/QuickFixInfo16.png";
        break;
      case 1:
        iconPath = "/images/QuickFixWarning16.png";
        break;
      case 3:
        iconPath = "/images/QuickFixFatalError16.png";
        break;
      default:
        iconPath = "/images/QuickFixError16.png";
        break;
    }
    return iconPath;
  }
  
  @Override
  public KeyStroke getAccelerator() {
    return null;
  }

  @Override
  public boolean isQuickFix() {
    return true;
  }

  @Override
  public String toString() {
    return quickFix != null ? quickFix.toString() : super.toString();
  }
}
