/*
 * Shows quick assist proposals in a popup list whose rows are grouped by each proposal's
 * QuickAssistProposalGroup. The constructor sets up a proposal renderer that takes its icon from
 * the proposal image and a shared group renderer that highlights quick-fix groups. It also sets
 * single selection, hides the popup on focus loss and forwards mouse moves to the group list.
 * Enter or any click inserts the selected proposal with a line feed as the trigger, Escape hides
 * the popup, and other keys go to the base list.
 */
package ro.dalvetec.exml.editor.quickassist.popup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.BasicTextUtil;
import ro.dalvetec.contentcompletion.editor.InlineProposal;
import ro.dalvetec.contentcompletion.popup.ProposalPopupList;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistProposal;
import ro.dalvetec.exml.editor.quickassist.QuickAssistProposalGroup;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.renderer.TextListCellRenderer;

/**
 * Editor specific popup list.
 */
public class QuickAssistPopupList extends ProposalPopupList {

  private static final Logger LOG = LoggerFactory.getLogger(QuickAssistPopupList.class.getName());

  private static class GroupRenderer extends TextListCellRenderer {

    /**
     * Fixed colours applied only to quick-fix groups; other groups keep whatever the base renderer
     * sets.
     */
    private Color quickFixBackground = new Color(242, 229, 225);
    private Color quickFixForeground = new Color(30, 30, 30);

    /**
     * {@inheritDoc}
     *
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

      // Every value in the group list must be a QuickAssistProposalGroup; any other type fails
      // this cast.
      QuickAssistProposalGroup group = (QuickAssistProposalGroup)value;
      // The display string, not the group itself, is passed so that the base renderer draws the
      // group text.
      Component c = super.getListCellRendererComponent(list, group.getDisplayString(), index, isSelected, cellHasFocus);
      if(group.isQuickFix()) {
        c.setBackground(quickFixBackground);
        c.setForeground(quickFixForeground);
        if(c instanceof JLabel) {
          JLabel label = (JLabel) c;
          // The tooltip keeps the full text before the label is cut to at most 100 characters on
          // the next line.
          label.setToolTipText(label.getText());
          label.setText(BasicTextUtil.getSomeText(label.getText(), 100));
          String path = group.getIconPath();
          // An icon is set only for quick-fix groups whose icon path is not null.
          if(path != null) {
            label.setIcon(ro.dalvetec.ui.Icons.getIcon(path));
          }
        }
      }
      return c;
    }

    public GroupRenderer() {
      setIconTextGap(6);
    }
    
    /**
     * @see ro.dalvetec.ui.renderer.TextListCellRenderer#getDisplayText(java.lang.Object)
     */
    @Override
    protected String getDisplayText(Object value) {
      return String.valueOf(value);
    }
  };
  
  //Private static group row renderer
  private static final GroupRenderer groupRenderer = new GroupRenderer();

  /**
   * Constructor
   * 
   * @param parentComponent The host component
   */
  public QuickAssistPopupList(JComponent parentComponent) {
    super(parentComponent, true, new InlineProposalRenderer() {
      /**
       * @see ro.dalvetec.exml.editor.quickassist.popup.InlineProposalRenderer#createIcon(ro.dalvetec.contentcompletion.editor.InlineProposal)
       */
      @Override
      protected Icon createIcon(InlineProposal inlineProposal) {
        Icon popupIcon = null;
        // Proposals that are not IQuickAssistProposal get no icon. For those that are, the image
        // is cast to a Swing Icon, so an image of any other type fails here.
        if(inlineProposal instanceof IQuickAssistProposal){
          popupIcon = (Icon) ((IQuickAssistProposal) inlineProposal).getImage();
        }
        return popupIcon;
      }
    });
    
    // Single selection, so Enter or a click inserts exactly one proposal.
    getProposalList().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    // Losing focus to any other component closes the popup.
    getProposalList().addFocusListener(new FocusAdapter() {
      /**
       * @see java.awt.event.FocusAdapter#focusLost(java.awt.event.FocusEvent)
       */
      @Override
      public void focusLost(FocusEvent e) {
        //Hide the assist popup
        hidePopup();
      }
    });
    
    getProposalList().addMouseMotionListener(new MouseMotionAdapter() {

      /**
       * Forward mouse moves to the group list as a press and a release of the first button.
       * 
       * @see java.awt.event.MouseMotionAdapter#mouseMoved(java.awt.event.MouseEvent)
       */
      @Override
      public void mouseMoved(MouseEvent me) {
        // A synthetic first-button press and release at the same point, so hovering over the
        // proposal list acts on the group list as a click there would.
        groupList.processMouseEvent(new MouseEvent((Component) me.getSource(), MouseEvent.MOUSE_PRESSED, me.getWhen(), me.getModifiers(), me.getX(), me.getY(),
            me.getClickCount(), me.isPopupTrigger(), MouseEvent.BUTTON1));
        groupList.processMouseEvent(new MouseEvent((Component) me.getSource(), MouseEvent.MOUSE_RELEASED, me.getWhen(), me.getModifiers(), me.getX(), me.getY(),
            me.getClickCount(), me.isPopupTrigger(), MouseEvent.BUTTON1));
      }
    });
    
    //Set popup font in case of font larger sizes
    Font popupFont = UIManager.getFont("PopupMenu.font");
    // The list font is replaced only when the look and feel defines a popup menu font; otherwise
    // the inherited font stays.
    if (popupFont != null) {
      getProposalList().setFont(popupFont);
    }

    groupList.setGroupRenderer(groupRenderer);
  }
  
  /**
   * @see ro.dalvetec.contentcompletion.popup.ProposalPopupList#isFilterable()
   */
  @Override
  public boolean isFilterable() {
    return false;
  }
  
  /**
   * @see ro.dalvetec.contentcompletion.popup.ProposalPopupList#hasGroups()
   */
  @Override
  public boolean hasGroups() {
    return true;
  }
  
  /**
   * @see ro.dalvetec.contentcompletion.popup.ProposalPopupList#processKey(java.awt.event.KeyEvent)
   */
  @Override
  public void processKey(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      // Enter is handled here rather than by the base list, and it inserts with a line feed as the
      // trigger character.
      insertSelection((char)10);
    } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      hidePopup();
    } else {
      super.processKey(e);
    }
  }
  
  /**
   * @see ro.dalvetec.contentcompletion.popup.ProposalPopupList#getGroupAt(int)
   */
  @Override
  public Object getGroupAt(int selectedIndex) {
    // Returns null, after logging a warning, when the row holds something other than an
    // IQuickAssistProposal.
    QuickAssistProposalGroup group = null;
    ListModel model = getProposalList().getModel();
    Object selectedObject = model.getElementAt(selectedIndex);
    if(selectedObject instanceof IQuickAssistProposal) {
      group = ((IQuickAssistProposal) selectedObject).getParentGroup();
    } else {
      LOG.warn("Element at " + selectedIndex+" is not a SAQuickAssistProposal. Object: "+selectedObject);
    }
    
    return group;
  };

  /**
   * Inserts the selected proposal on a click.
   */
  @Override
  protected void processMouseClick(MouseEvent e) {
    // Any click count of one or more inserts, so a single click behaves like Enter.
    if (e.getClickCount() >= 1) {
      insertSelection((char)10);
    }
  }
}
