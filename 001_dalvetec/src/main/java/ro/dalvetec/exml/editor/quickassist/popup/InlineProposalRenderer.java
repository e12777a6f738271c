package ro.dalvetec.exml.editor.quickassist.popup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.border.Border;

import ro.dalvetec.basic.util.BasicTextUtil;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.contentcompletion.editor.InlineProposal;
import ro.dalvetec.exml.editor.quickassist.sa.SAQuickAssistProposal;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.menu.AntNameUtil;

/**
 * Renders a inline text completion proposal.
 */
public abstract class InlineProposalRenderer extends AntNameUtil implements ListCellRenderer {

  /**
   * Default border.
   */
  private static final Border defaultBorder = PanelBorders.createDefaultBorder();
  
  /**
   * Border with a bottom separator line.
   */
  private static final Border separatorBorder = PanelBorders.createMatteBorder(0, 0, 1, 0, Color.lightGray);

  /**
   * Constructor.
   */
  public InlineProposalRenderer() {
    // One renderer instance paints every cell, so it must be opaque for each cell's background to
    // be drawn.
    setOpaque(true);
  }
  
  /**
   * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList,
   *      java.lang.Object, int, boolean, boolean)
   */
  @Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // Every list value must be an InlineProposal. Anything else throws ClassCastException.
    InlineProposal inlineProposal = (InlineProposal)value;
    // The border is reset to the default first, because the reused renderer would otherwise keep
    // the separator left over from the previous cell.
    Border border = defaultBorder;
    updateBorder(border);
    if (isSelected) {
      setArmed(true);
    } else {
      setArmed(false);
    }
    int nextElementindex = index + 1;
    
    //Update separator
    ListModel model = list.getModel();
    // A bottom separator is drawn only when the next item has a different present position. The
    // last item never gets one. For example, positions 1,1,2 put the line under index 1.
    if(model.getSize() > (nextElementindex)) {
      InlineProposal inlineProposalNext = (InlineProposal) model.getElementAt(nextElementindex);
      if(inlineProposal.getPresentPosition() != inlineProposalNext.getPresentPosition()) {
        border = separatorBorder;
        updateBorder(border);
      }
    }
    
    
    // The visible text is limited to 100 characters through getSomeText, while the accessible text
    // keeps the full render string.
    updateText(BasicTextUtil.getSomeText(inlineProposal.getRenderString(), 100));
    ClipboardUtil.setAccessibleText(this, inlineProposal.getRenderString() + " Press Enter to select", null);
    updateIcon(createIcon(inlineProposal));
    
    Font font = list.getFont();
    // Importance 0 and 1 render italic, 2 plain, 3 bold, and any other value plain.
    switch (inlineProposal.getImportance()) {
      case 0 :
        updateFont(font.getName(), Font.ITALIC, font.getSize());
        break;
      case 1 :
        updateFont(font.getName(), Font.ITALIC, font.getSize());
        break;
      case 2 :
        updateFont(font.getName(), Font.PLAIN, font.getSize());
        break;
      case 3 :
        updateFont(font.getName(), Font.BOLD, font.getSize());
        break;
      default :
        updateFont(font.getName(), Font.PLAIN, font.getSize());
    }
    if(inlineProposal instanceof SAQuickAssistProposal) {
      KeyStroke accelerator = ((SAQuickAssistProposal) inlineProposal).getAccelerator();
      setAccelerator(accelerator);
    } else {
      // Cleared explicitly so an accelerator from a previous SAQuickAssistProposal cell does not
      // carry over.
      setAccelerator(null);
    }
    return this;
  }
  
  /**
   * Create the icon that will be displayed in popup.
   * 
   * @param inlineProposal the inline proposal.
   * @return the icon to be displayed.
   */
  protected abstract Icon createIcon(InlineProposal inlineProposal);
  
  /**
   * Update the cell renderer label font.
   * 
   * @param font The font name.
   * @param style The font style.
   * @param size The font size.
   */
  private void updateFont(String font, int style, int size) {
    Font currentFont = getFont();
    // A new Font is created only when the name, style or size differs from the current one, so
    // identical cells reuse the existing font.
    if (currentFont == null) {
      setFont(new Font(font, style, size));
    } else if (!Equaler.verifyEquals(font, currentFont.getName()) || style != currentFont.getStyle() || size != currentFont.getSize()) {
      setFont(new Font(font, style, size));
    }
  }

  /**
   * Update the icon
   * 
   * @param icon The icon
   */
  private void updateIcon(Icon icon) {
    // Like the other update helpers, this sets the property only when it changes, which avoids
    // redundant property updates on the shared component.
    if (!Equaler.verifyEquals(getIcon(), icon)) {
      setIcon(icon);
    }
  }

  /**
   * Update the text
   * 
   * @param text The text
   */
  private void updateText(String text) {
    if (!Equaler.verifyEquals(getText(), text)) {
      setText(text);
    }
  }

  /**
   * Update the border
   * 
   * @param border The border
   */
  private void updateBorder(Border border) {
    if (!Equaler.verifyEquals(getBorder(), border)) {
      setBorder(border);
    }
  }
}
