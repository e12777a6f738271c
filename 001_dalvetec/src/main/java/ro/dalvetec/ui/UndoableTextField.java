package ro.dalvetec.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.im.InputMethodRequests;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.text.Document;
import javax.swing.undo.UndoManager;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.document.UndoSupportUtil;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.action.BaseAction;
import ro.dalvetec.ui.theme.ColorScheme;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeUtil;
import ro.dalvetec.ui.tooltip.ToolTipFactory;

/**
 * This is a JTextField implementation where a specific UndoManager is
 * added into the document.
 */
@SkipObfuscate(classes = SkipLevel.PUBLIC)
public class UndoableTextField extends JTextField {

  /**
   * -1 means no width limit.
   */
  private int widthLimit = -1;
  private InputMethodRequests inputMethodRequestsWrapper = null;
  
  /**
   * Default constructor.
   */
  public UndoableTextField() {
    this(null, null, 0);
  }

  @Override
  public InputMethodRequests getInputMethodRequests() {
    // Built once, wrapping the requests returned by the superclass on the first call.
    if (inputMethodRequestsWrapper == null) {
      InputMethodRequests webInputMethodRequests = super.getInputMethodRequests();
      inputMethodRequestsWrapper = new ForwardingInputMethodRequests(webInputMethodRequests, this);
    }
    return inputMethodRequestsWrapper;
  }
  
  /**
   * Constructor for a certain number of columns.
   */
  public UndoableTextField(int columns) {
    this(null, null, columns);
  }
  
  /**
   * Constructor with a specific initial text.
   */
  public UndoableTextField(String text) {
    this(null, text, 0);
  }
  
  /**
   * Constructor for a certain {@link Document} model, a defined initial text and a number of columns.
   */
  public UndoableTextField(Document doc, String text, int columns) {
    this(doc, text, columns, true);
  }
  
  /**
   * Constructor for a certain {@link Document} model, a defined initial text and a number of columns.
   */
  public UndoableTextField(Document doc, String text, int columns, boolean installPopupMenu) {
    super(doc, text, columns);
    
    final ActionMap actionMap = this.getActionMap();
    if (actionMap != null) {
      // With a selection, the right arrow collapses it to its end instead of moving one character;
      // the original action is kept for the no-selection case.
      final Action caretForward = actionMap.get("caret-forward");
      if(caretForward != null){
        actionMap.put("caret-forward", new BaseAction(){
          @Override
          public void actionPerformed(ActionEvent e) {
            if(getSelectionEnd() != getSelectionStart()){
              setCaretPosition(Math.max(getSelectionStart(), getSelectionEnd()));
            }
            else{
              caretForward.actionPerformed(e);
            }
          }
        });
      }
      
      final Action caretBackward = actionMap.get("caret-backward");
      if(caretBackward != null){
        actionMap.put("caret-backward", new BaseAction(){
          @Override
          public void actionPerformed(ActionEvent e) {
            if(getSelectionEnd() != getSelectionStart()){
              // With a selection, the left arrow collapses it to its start.
              setCaretPosition(Math.min(getSelectionStart(), getSelectionEnd()));
            }
            else{
              caretBackward.actionPerformed(e);
            }
          }
        });
      }
    }
    
    if(installPopupMenu) {
      PopupMenuInstaller.getInstance().installListener(this);
    }
    // Undo and redo keys are installed for every field, with or without the popup menu.
    UndoSupportUtil.installUndoRedoKeys(this);
    
    if (TextCursors.isDarkMacTheme()) {
      setCursor(TextCursors.getTextCursor());
    }
  }
  
  /**
   * Sets the text and clear the undo/redo changes.
   *
   * @see javax.swing.text.JTextComponent#setText(java.lang.String)
   */
  @Override
  public void setText(String t) {
    super.setText(t);
    // Text set from code cannot be undone by the user.
    discardAllEdits();
  }

  /**
   * Discard all edits.
   */
  protected void discardAllEdits() {
    final UndoManager undoManager = UndoSupportUtil.getUndoManager(getDocument());
    if (undoManager != null) {
      undoManager.discardAllEdits();
    }
  }
  
  /**
   * @see javax.swing.text.JTextComponent#setDocument(javax.swing.text.Document)
   */
  @Override
  public void setDocument(Document doc) {
    // Must run before super.setDocument, while getDocument still returns the old document, so undo
    // support is removed from the old one and added to the new.
    installUndoManager(doc);
    super.setDocument(doc);
  }

  /**
   * Install an undo manager into the new document.
   *
   * @param doc The new document.
   */
  protected void installUndoManager(Document doc) {
    // Uninstall undo support from current document:
    UndoSupportUtil.uninstallUndoSupport(getDocument());
    // Install undo support on the new document:
    UndoSupportUtil.installUndoSupport(doc);
  }
  
  /**
   * @see javax.swing.JComponent#createToolTip()
   */
  @Override
  public JToolTip createToolTip() {
    return ToolTipFactory.createToolTip(this);
  }

  /**
   * @see javax.swing.text.JTextComponent#getPreferredSize()
   */
  @Override
  public Dimension getPreferredSize() {
    Dimension dim = super.getPreferredSize();
    // Only the width is capped; a limit of 200 turns a preferred width of 350 into 200 and leaves
    // the height alone.
    if (widthLimit != -1 && dim.width > widthLimit) {
      dim.width = widthLimit;
    }
    return dim;
  }

  /**
   * The maximum width that the JComponent should be.
   * @param widthLimit the maximum width.
   */
  public void setWidthLimit(int widthLimit) {
    this.widthLimit = widthLimit;
  }
  
  /**
   * @return The maximum width limit.
   */
  public int getWidthLimit(){
    return this.widthLimit;
  }
  
  /**
   * @return <code>true</code> to ask the theme for the background. <code>false</code> otherwise.
   */
  public boolean shouldAskThemeForBgColor() {
    // Subclasses return false to keep their own background.
    return true;
  }
  


  /* 
   * Wraps some borders into a compound border using the theme border color.
   * 
   * (non-Javadoc)
   * @see javax.swing.text.JTextComponent#setBorder(javax.swing.border.Border)
   */
  @Override
  public void setBorder(Border border) {
    // Borders are changed only when changeBorder allows it and either the new UX is not in use or
    // it allows border customization.
    if (changeBorder() && (!ThemeUtil.isNewUXAvailableAndUsed() || (ThemeUtil.isNewUXAvailableAndUsed() && ThemeUtil.isBorderCustomizationEnabled()))) {
      ColorScheme colorScheme = ThemeUtil.getColorScheme();
      if (colorScheme != null) {
        Color borderAwtColor = ColorUtil.toAwtColor(colorScheme.getBorderColor());
        // Check if the component is not of size small or it is of size small
        // but a search component, since the look and feel 
        // changes the display of such components and the look of the component
        // does stop making sense if we set a new border for it 
        Object sizeClientProperty = getClientProperty("JComponent.sizeVariant");
        Object compClientProperty = getClientProperty("JTextField.variant");
        // Small search fields are left to the look and feel on macOS.
        boolean isSmall = Equaler.verifyEquals("small", sizeClientProperty);
        boolean isSearch = Equaler.verifyEquals("search", compClientProperty);
        boolean smallSearch = isSmall && isSearch;
        
        boolean isEmptyBorder = border instanceof EmptyBorder;
        boolean isCompoundUiBorder = border instanceof BorderUIResource.CompoundBorderUIResource;
        
        // Adjust the border only in the following cases
        if ((border instanceof LineBorder && !(border instanceof BorderUIResource.LineBorderUIResource)) 
            || (PlatformDetector.isMacOS() && !isEmptyBorder && !isCompoundUiBorder && !smallSearch)
            || (PlatformDetector.isLinux() && border instanceof CompoundBorder)) {
          // For a line border with insets of 1, the inner empty border is 2 on each side, one
          // pixel of padding added.
          Insets borderInsets = null;
          if (border instanceof LineBorder) {
            LineBorder linBorder = (LineBorder) border;
            borderInsets = linBorder.getBorderInsets(this);
          }
          Border innerBorder;
          Insets borderPadding = null;
          Insets margin = this.getMargin();
          if (borderInsets != null) {
            final int padding = 1;
            innerBorder = PanelBorders.createEmptyBorder(borderInsets.top + padding, borderInsets.left + padding,
                borderInsets.bottom + padding, borderInsets.right + padding);
          } else if (margin != null) {
            innerBorder = PanelBorders.createEmptyBorder(margin.top, margin.left, margin.bottom, margin.right);
          } else {
            // Without border insets or margin, a 2 pixel inner border is used.
            innerBorder = PanelBorders.createEmptyBorder(2, 2, 2, 2);
          }
          
          // The result is a CompoundBorderUIResource, which the macOS branch skips, so a border
          // set again is not wrapped twice.
          super.setBorder(new BorderUIResource.CompoundBorderUIResource(
                  PanelBorders.createLineBorder(borderAwtColor),
                  innerBorder));
        } else {
          super.setBorder(border);
        }
      } else { 
        super.setBorder(border);
      }
    } else { 
      super.setBorder(border);
    }
  }
  
  /**
   * 
   * @return <code>true</code> if setBorder method should change border 
   * 
   */
  protected boolean changeBorder() {
    // Subclasses return false to always keep the border they are given.
    return true;
  }
}
