package ro.dalvetec.diff.ui.files;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;

import ro.dalvetec.diff.api.DifferenceType;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * Panels that displays the icons on the change area.
 * From this panel can copy the change on the left or copy the change on the right.
 */
public class ChangeActionPanel extends DifferenceComponentBase {
  
  /**
   * The message provider.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  
  /**
   * The start offset in left document for the change.
   */
  private int leftStartOffset;
  /**
   * The end offset in left document for the change.
   */
  private int leftEndOffset;
  /**
   * The start offset in right document for the change.
   */
  private int rightStartOffset;
  /**
   * The end offset in right document for the change.
   */
  private int rightEndOffset;
  /**
   * Whether the append actions are offered instead of the copy ones.
   */
  private boolean applyToAll;

  /**
   * Constructor.
   */
  public ChangeActionPanel() {
    super(false);
  }
  
  /**
   * Updates the panel's bounds.
   */
  @Override
  protected void updateLayout() {
    JRootPane rootPane = ClipboardUtil.getRootPane(leftEditor.getComponent());
    // Without a root pane the bounds are left as they were.
    if (rootPane != null) {
      JLayeredPane layeredPane = rootPane.getLayeredPane();
      Rectangle viewRect = rightEditor.getVisibleRect();
      
      // The top and bottom coordinates of the right editor view in the layered pane
      int editorRigthViewTop = ClipboardUtil.convertPoint(rightEditor.getPageComponent(), new Point(viewRect.x, viewRect.y), layeredPane).y;
      int editorRigthViewBottom = ClipboardUtil.convertPoint(rightEditor.getPageComponent(), new Point(viewRect.x, viewRect.y + viewRect.height), layeredPane).y;
      
      // All points are converted into layered-pane coordinates so both editors and the right view
      // share one vertical axis.
      Point start = ClipboardUtil.modelToPoint(leftEditor.getPageComponent(), viewRect.x, leftStartOffset, layeredPane);
      int leftDiffTop = start.y;
      Point end = ClipboardUtil.modelToPoint(leftEditor.getPageComponent(), viewRect.x, leftEndOffset, layeredPane);
      int leftDiffBottom = end.y;
      
      // The top is clamped only when the change overlaps the view. The bottom is clamped whenever
      // the top lies above the view bottom, and changes wholly below stay unclamped.
      if (leftDiffTop < editorRigthViewBottom) {
        if (leftDiffBottom > editorRigthViewTop) {
          leftDiffTop = Math.min(Math.max(leftDiffTop, editorRigthViewTop), editorRigthViewBottom);
          
        }
        // Keep the bottom inside the visible area
        leftDiffBottom = Math.min(Math.max(leftDiffBottom, editorRigthViewTop), editorRigthViewBottom);
      }
      
      // From here end is reassigned, so end.x comes from the right editor, and the 40-pixel strip
      // ends at that x.
      start = ClipboardUtil.modelToPoint(rightEditor.getPageComponent(), viewRect.x, rightStartOffset, layeredPane);
      int rightDiffTop = start.y;
      end = ClipboardUtil.modelToPoint(rightEditor.getPageComponent(), viewRect.x, rightEndOffset, layeredPane);
      int rightDiffBottom = end.y;
      
      if (rightDiffTop < editorRigthViewBottom) {
        if (rightDiffBottom > editorRigthViewTop) {
          rightDiffTop = Math.min(Math.max(rightDiffTop, editorRigthViewTop), editorRigthViewBottom);
          
        }
        // Keep the bottom inside the visible area
        rightDiffBottom = Math.min(Math.max(rightDiffBottom, editorRigthViewTop), editorRigthViewBottom);
      }
      
      // The vertical position is computed from the lines joining the left change
      // bounds with the right change bounds, 40 pixels to the left of the right editor.
      try {
        // Centres the panel in the strip, e.g. width 20 puts it at end.x - 30, spanning to end.x -
        // 10.
        int x = end.x - getWidth() - (40 - getWidth())/2;
        int lineStartX = end.x - 40;
        // This is where the line from left top to right bottom crosses the line from left bottom
        // to right top; the strip width cancels out. With left 0..10 and right 20..40, y = 10 +
        // 4000/1200 = 13 in integer division. When both changes have zero height, e.g. left 10..10
        // and right 30..30, the divisor is 0, which throws and hides the panel.
        int y = leftDiffBottom + 
            (end.x - lineStartX) * (leftDiffBottom - leftDiffTop) * (rightDiffTop - leftDiffBottom) /
            ((rightDiffBottom - leftDiffTop) * (end.x - lineStartX) - 
                (end.x - lineStartX) * (rightDiffTop - leftDiffBottom)); 
        
        boolean visible = y >= editorRigthViewTop && (y <= editorRigthViewTop + viewRect.height);
        if (visible) {
          // Place the diff panel in the middle of the current diff lines.
          int workingX = x;
          int workingY = y;
          int dPanelHeight = this.getHeight();
          Rectangle newBounds = getBounds();
          newBounds.x = workingX;
          // The panel's vertical middle sits on the crossing point.
          newBounds.y = workingY - dPanelHeight/2;
          setBounds(newBounds);
          if (!isVisible()) {
            setVisible(true);
          }
          if (getParent() != null) {
            ((JComponent) getParent()).repaint();
          }
        } else {
          setVisible(false);
        }
      } catch (ArithmeticException aExc) {
        // Divide by 0 => don't show panel.
        setVisible(false);
      }
    }
  }
  
  /**
   * Updates the offsets that define the change area.
   * 
   * @param leftStartOffset The start offset in left document for the change.
   * @param leftEndOffset The end offset in left document for the change.
   * @param rightStartOffset The start offset in right document for the change.
   * @param rightEndOffset The end offset in right document for the change.
   */
  public void setOffsets(int leftStartOffset, int leftEndOffset, int rightStartOffset, int rightEndOffset) {
    this.leftStartOffset = leftStartOffset;
    this.leftEndOffset = leftEndOffset;
    this.rightStartOffset = rightStartOffset;
    this.rightEndOffset = rightEndOffset;
  }
  
  @Override
  protected byte getLeftControls() {
    // -1 means no left control. Only the right editor's editability is consulted here.
    int controls = -1;
    
    boolean isRightEditable = rightEditor.isEditable();
    
    if (differenceType == DifferenceType.BOTH_CHANGED) {
      if (isRightEditable) {
        controls = (applyToAll) ? 2 : 0;
      }
    } else if (differenceType == DifferenceType.LEFT_CHANGED) {
      if (isRightEditable) {
        controls = 0;
      }
    } else if (differenceType == DifferenceType.RIGHT_CHANGED){
      if (isRightEditable) {
        controls = 4;
      }
    }
    
    return (byte) controls;
  }
  
  @Override
  protected byte getRightControls() {
    // For single-sided changes left editability wins, and the right is only a fallback.
    int controls = -1;
    
    boolean isRightEditable = rightEditor.isEditable();
    boolean isLeftEditable = leftEditor.isEditable();
    
    if (differenceType == DifferenceType.BOTH_CHANGED) {
      if (isLeftEditable) {
        controls = (applyToAll) ? 3 : 1;
      }
    } else if (differenceType == DifferenceType.LEFT_CHANGED) {
      if (isLeftEditable) {
        controls = 4;
      } else if (isRightEditable){
        controls = 0;
      }
    } else if (differenceType == DifferenceType.RIGHT_CHANGED){
      if (isLeftEditable) {
        controls = 1;
      } else if (isRightEditable){
        controls = 4;
      }
    }
    
    return (byte) controls;
  }
  
  @Override
  protected void paintIcons(Graphics g, int x, int y, int width, int height) {
    // Icons start 2 pixels inside the area and are spaced 5 pixels apart.
    x = x + 2;
    y = y + 2;
    // As drawn here, bit 1 is the copy or append to right icon, bit 2 the copy or append to left
    // icon, and bit 4 the remove icon.
    if ((controlMask & 1) != 0) {
      if ((controlMask & 4) != 0) {
        drawIcon(removeChangeIcon.getImage(), g, x, y);
        x = x + 5 + removeChangeIcon.getIconWidth();
        // Append icons replace copy icons only for BOTH_CHANGED with applyToAll set.
        drawIcon(((applyToAll && differenceType == DifferenceType.BOTH_CHANGED) ? appendToRightIcon.getImage() : copyToRightIcon.getImage()), g, x, y);
      } else if ((controlMask & 2) != 0){
        drawIcon(((applyToAll && differenceType == DifferenceType.BOTH_CHANGED) ? appendToLeftIcon.getImage() : copyToLeftIcon.getImage()), g, x, y);
        x = x + 5 + copyToLeftIcon.getIconWidth();
        drawIcon(((applyToAll && differenceType == DifferenceType.BOTH_CHANGED) ? appendToRightIcon.getImage() : copyToRightIcon.getImage()), g, x, y);
      } else {
        drawIcon(((applyToAll && differenceType == DifferenceType.BOTH_CHANGED) ? appendToRightIcon.getImage() : copyToRightIcon.getImage()), g, x, y);
      }
    } else if ((controlMask & 4) != 0 && (controlMask & 2) == 0) {
      drawIcon(removeChangeIcon.getImage(), g, x, y);
    }
    if ((controlMask & 2) != 0 && (controlMask & 1) == 0){
      if ((controlMask & 1) != 0) {
        x = x + 5 + removeChangeIcon.getIconWidth();
      }
      drawIcon(((applyToAll && differenceType == DifferenceType.BOTH_CHANGED) ? appendToLeftIcon.getImage() : copyToLeftIcon.getImage()), g, x, y);
      if ((controlMask & 4) != 0) {
        drawIcon(removeChangeIcon.getImage(), g, x + (5 + copyToLeftIcon.getIconWidth()), y);
      }
    } else if ((controlMask & 4) != 0 && (controlMask & 1) == 0) {
      drawIcon(removeChangeIcon.getImage(), g, x, y);
    }
  }
  
  @Override
  protected int computeControlsWidth(DifferenceType diffType, boolean leftEditable, boolean rightEditable, boolean wrapIconsOnHover) {
    // The mask is rebuilt on every call. Bits 8 and 0x10 are set only when icons are not wrapped
    // on hover. Width is the icons plus 5 between two plus 4 margin, e.g. two 16-pixel icons give
    // 41. A neither-editable or other type gives width 0 and an empty mask.
    controlMask = 0;
    int width = 0;
    if (diffType == DifferenceType.BOTH_CHANGED) {
      if (rightEditable && leftEditable) {
        // Display both buttons
        width = copyToRightIcon.getIconWidth() + copyToLeftIcon.getIconWidth() + 5 + 4;
        if (!wrapIconsOnHover) {
          controlMask |= 8;
          controlMask |= 0x10;
        }
        controlMask |= 1;
        controlMask |= 2;
      } else if (leftEditable) {
        width = copyToLeftIcon.getIconWidth() + 4;
        if (!wrapIconsOnHover) {
          controlMask |= 0x10;
        }
        controlMask |= 2;
      } else if (rightEditable) {
        width = copyToRightIcon.getIconWidth() + 4;
        if (!wrapIconsOnHover) {
          controlMask |= 8;
        }
        controlMask |= 1;
      }
    } else if (diffType == DifferenceType.LEFT_CHANGED) {
      if (rightEditable && leftEditable) {
        // Display both buttons
        width = removeChangeIcon.getIconWidth() + copyToLeftIcon.getIconWidth() + 5 + 4;
        controlMask |= 4;
        controlMask |= 1;
      } else if (leftEditable) {
        width = removeChangeIcon.getIconWidth() + 4;
        controlMask |= 4;
      } else if (rightEditable) {
        width = copyToRightIcon.getIconWidth() + 4;
        controlMask |= 1;
      }
    } else if (diffType == DifferenceType.RIGHT_CHANGED){
      if (rightEditable && leftEditable) {
        // Display both buttons
        width = copyToLeftIcon.getIconWidth() + removeChangeIcon.getIconWidth() + 5 + 4;
        controlMask |= 2;
        controlMask |= 4;
      } else if (leftEditable) {
        width = copyToLeftIcon.getIconWidth() + 4;
        controlMask |= 2;
      } else if (rightEditable) {
        width = removeChangeIcon.getIconWidth() + 4;
        controlMask |= 4;
      }
    }
    return width;
  }
  
  /**
   * Sets whether the append actions are offered instead of the copy ones (default false).
   * 
   * @param applyToAll true to offer the append actions
   */
  public void setApplyToAll(boolean applyToAll) {
    // Repaints only when the flag actually changes and a parent exists.
    boolean oldApplyToAll = this.applyToAll;
    this.applyToAll = applyToAll;
    if ((oldApplyToAll != this.applyToAll)) {
      if (getParent() != null) {
        ((JComponent) getParent()).repaint();
      }
    }
  }
  
  @Override
  protected String getLeftTooltip() {
    String tooltip = null;
    
    boolean isRightEditable = rightEditor.isEditable();
    boolean isLeftEditable = leftEditor.isEditable();
    
    if (differenceType == DifferenceType.BOTH_CHANGED) {
      // The ternary binds looser than +, so without applyToAll the tooltip is the copy text, ". "
      // and the ctrl-click hint.
      if (isLeftEditable) {
        // The left is editable.
        tooltip = applyToAll ?
            messages.getString("Append_right_change_to_left") : 
              messages.getString("Copy_change_from_right_to_left") + ". " + 
                  messages.getString("Ctrl_click_to_append_right_change_to_left");
      }
    } else if (differenceType == DifferenceType.LEFT_CHANGED){
      // Left editability is checked before right, matching getRightControls.
      if (isLeftEditable) {
        // The left is editable.
        tooltip = messages.getString("Remove_left_change");
      } else if (isRightEditable){
        tooltip = messages.getString("Copy_change_from_left_to_right");
      }
    } else if (differenceType == DifferenceType.RIGHT_CHANGED){
      if (isLeftEditable) {
        // The left is editable.
        tooltip = messages.getString("Copy_change_from_right_to_left");
      } else if (isRightEditable){
        tooltip = messages.getString("Remove_right_change");
      }
    }
    
    return tooltip;
  }
  
  @Override
  protected String getRightTooltip() {
    String tooltip = null;
    boolean isRightEditable = rightEditor.isEditable();
    
    if (differenceType == DifferenceType.BOTH_CHANGED) {
      // Same precedence as the left tooltip; only the right editor's editability matters here.
      if (isRightEditable) {
        // The right is editable.
        tooltip = applyToAll ?
            messages.getString("Append_left_change_to_right") : 
              messages.getString("Copy_change_from_left_to_right") + ". " + 
                  messages.getString("Ctrl_click_to_append_left_change_to_right");
      }
    } else if (differenceType == DifferenceType.LEFT_CHANGED){
      if (isRightEditable) {
        // The right is editable.
        tooltip = messages.getString("Copy_change_from_left_to_right");
      }
    } else if (differenceType == DifferenceType.RIGHT_CHANGED){
      if (isRightEditable) {
        // The right is editable.
        tooltip = messages.getString("Remove_right_change");
      } 
    }
    return tooltip;
  }
}
