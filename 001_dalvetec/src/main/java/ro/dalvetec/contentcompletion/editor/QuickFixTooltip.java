/*
 * Shows one shared, resizable HTML tooltip window for quick fixes, whose links run a fix through
 * the quick fix executor. The constructor builds the editor pane, scroll pane and panel once. Each
 * show call wraps that panel in a new window, sizes it from the given bounds and borders, and
 * registers a global AWT listener that hides it on a click outside the scroll pane or on a plain
 * Escape. hide removes that listener and hides the window, which turns Swing's shared tooltips
 * back on.
 */
package ro.dalvetec.contentcompletion.editor;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.text.html.HTMLDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.OptionsWrapper;
import ro.dalvetec.quickfix.QuickFixExecutor;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.PaddingBorder;
import ro.dalvetec.ui.ResizeMouseHandler;
import ro.dalvetec.ui.ThemeColors;
import ro.dalvetec.ui.application.HtmlEditorPane;
import ro.dalvetec.ui.application.HtmlLinkEditorPane;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.html.TooltipHTMLEditorKit;
import ro.dalvetec.ui.tooltip.HtmlTooltips;

/**
 * Special tooltip used in QuickFix context.
 */
public class QuickFixTooltip {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(QuickFixTooltip.class.getName());

  
  /**
   * Resize handler of the tooltip window.
   */
  private ResizeMouseHandler windowBounds;

  /**
   * Window for the tooltip.
   */
  private Window window;
  /**
   * Panel.
   */
   private JPanel panel;
  
   /**
    * Wraps the HTML editor. Its bounds decide whether a global click counts as inside the tooltip.
    */
   private TableScrollPane scrollPane;
  
  /**
   * Created once in the constructor and reused by every show call, which replaces its font, base
   * URL and text.
   */
  private HtmlEditorPane editor;
  
  protected final OptionsWrapper options = new OptionsWrapper(Options.getInstance());
  
	/**
	 * Listener for global mouse and key events, used to hide the tooltip.
	 */
	final AWTEventListener eventListener = new AWTEventListener() {
		@Override
		public void eventDispatched(AWTEvent event) {
			// Registered in show and removed in hide, so it runs only between those calls.
			handleGlobalEvent(event);
		}
	};

	/**
	 * Handle global events.
	 * 
	 * @param event The dispatched event.
	 */
	protected void handleGlobalEvent(AWTEvent event) {
		if(event instanceof MouseEvent) {
			// Hide the tooltip on clicks outside of it.
			MouseEvent mouseEv = (MouseEvent)event;
			Point source = mouseEv.getPoint();
			// Only completed clicks count. Presses, releases, enters and exits also arrive through
			// the mouse event mask but are ignored.
			if (mouseEv.getID() == MouseEvent.MOUSE_CLICKED) {
				if (mouseEv.getSource() instanceof JComponent) {
					// The point is converted from the source component into window coordinates and
					// then into scroll pane coordinates. A click inside the scroll pane keeps the
					// tooltip open, and so does a null converted point.
					source = ClipboardUtil.convertPoint((JComponent) mouseEv.getSource(), source.x, source.y,
							window);
					if (scrollPane != null && source != null) {
						if (!scrollPane.contains(SwingUtilities.convertPoint(window, source, scrollPane))) {
							hide();
						}
					}
				}
				else {
					// A click whose source is not a JComponent always hides the tooltip.
					hide();
				}
			}
		} else if(event instanceof KeyEvent) {
		  KeyEvent keyEvent = (KeyEvent) event;
      // Modifiers must be zero, so Shift+Escape or Ctrl+Escape leaves the tooltip open.
      if(keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE && keyEvent.getModifiers() == 0) {
        // Press escape to hide the tooltip.
        hide();
      }
		}
	}

  /**
   * The instance.
   */
  private static QuickFixTooltip instance;
  /**
   * Comes from the look and feel's tooltip colour, with the theme's info colour as fallback. The
   * editor, the window and the outer border all use it.
   */
  private final Color background;
  
  /**
   * Get the instance.
   * 
   * @return The shared instance.
   */
  public static QuickFixTooltip getInstance() {
    // Created on the first call; every later call returns the same object, so all quick fix
    // tooltips share one window state.
    if(instance == null) {
      instance = new QuickFixTooltip();
    }
    return instance;
  }
  
  /**
   * Constructor.
   */
  private QuickFixTooltip() {
    Object bg = UIManager.get("ToolTip.background");
    if (bg instanceof Color) {
      background = (Color) bg;
    } else {
      background = ThemeColors.infoBackground;
    }
    // Initialize the editor
    editor = new HtmlLinkEditorPane() {
      @Override
      protected boolean handleLink(URL linkURI) {
        boolean canSupport = false;
        // Only links that contain the quick fix marker are handled. The text after the first '#'
        // is the fix id, so ".../quickFix/#abc" runs fix "abc", after which the tooltip hides. Any
        // other link returns false.
        if(linkURI.toString().contains("http://www.vendor.example/execute/quickFix/#")) {
          canSupport = true;
          String strURL = linkURI.toString();
          String quickFixId = strURL.substring(strURL.indexOf('#') + 1);
          QuickFixExecutor.getInstance().executeFix(quickFixId);
          QuickFixTooltip.this.hide();
        }
        
        return canSupport;
      }
    };
    editor.setWrapping(true);
    editor.setBackground(background);
    Color fg = ThemeColors.infoForeground;
    Object fgObj = UIManager.get("ToolTip.foreground");
    if (fgObj instanceof Color) {
      fg = (Color) fgObj;
    }
    editor.setForeground(fg);
    editor.setEditable(false);
    // Focusable although read-only, so requestFocus in show can move keyboard focus into the
    // tooltip.
    editor.setFocusable(true);
    editor.setEditorKit(new TooltipHTMLEditorKit());
    editor.setBorder(PanelBorders.createDefault());
        
    scrollPane = new TableScrollPane(editor);
    scrollPane.setBorder(PanelBorders.createDefault());
    
    
    // Built once; show places it in each new window and replaces its border.
    panel = new JPanel(new BorderLayout());
    panel.add(scrollPane, BorderLayout.CENTER);
  }

  /**
   * Show the new tooltip.
   * 
   * @param parent The parent window.
   * @param text The tooltip text.
   * @param parentBounds The bounds of the tooltip.
   * @param parentFont The font of the text.
   * @param shadow The vertical size of the outer border.
   */
  public void show(java.awt.Window parent, String text, Rectangle parentBounds, java.awt.Font parentFont, int shadow) {
    // Only one tooltip is shown at a time: a visible one is hidden before its window is replaced.
    if (window != null && window.isVisible()) {
    	hide();
    }
  
  window = new Window(parent) {
  	@Override
  	public void setVisible(boolean b) {
  		// Swing's shared tooltips are turned off while this window is visible and back on when it
  		// is hidden.
  		ToolTipManager.sharedInstance().setEnabled(!b);
  		super.setVisible(b);
  	}
  };
  window.setLayout(new BorderLayout());
  window.setBackground(background);
  window.add(panel, BorderLayout.CENTER);
  // Each new window gets its own resize handler, whose minimum size is set below.
  windowBounds = new ResizeMouseHandler(window);
  
  editor.setFont(parentFont);
  HtmlTooltips.HtmlTooltipContent content = HtmlTooltips.create(text);
  	try {
		  ((HTMLDocument)editor.getDocument()).setBase(content.baseUrl == null ? null : new URL(content.baseUrl));
		} catch (MalformedURLException e1) {
			logger.error(e1.getMessage(), e1);
		}
    editor.setText(content.text);
  
  // Puts the caret at the start, so the view opens at the top of the new text.
  editor.setCaretPosition(0);

  PaddingBorder topBorder = new PaddingBorder(4);
  Insets borderInsets = topBorder.getBorderInsets(window);

	int borderSize = 0;
	LineBorder tooltipBorder = null;
  Object retValue = UIManager.get("ToolTip.border");
  // Uses the look and feel's tooltip border when it is a LineBorder, otherwise a 1-pixel light
  // theme line. Its thickness is counted twice in the window size.
  if (retValue instanceof LineBorder) {
    LineBorder tooltipLineBorder = (LineBorder) retValue;
    tooltipBorder = tooltipLineBorder;
    borderSize = tooltipLineBorder.getThickness();
  } else {
    borderSize = 1;
    tooltipBorder = (LineBorder) PanelBorders.createLine(ThemeColors.borderLight, borderSize);
  }

  Border innerBorder = PanelBorders.combine(topBorder, tooltipBorder);
	
  // Uses shadow pixels at top and bottom and 3 pixels at left and right, painted in the background
  // colour.
  Border outerBorder = BorderFactory.createMatteBorder(shadow, 3, shadow, 3, background);
  
  Border windowBorder2 = PanelBorders.combine(innerBorder, outerBorder);
  panel.setBorder(windowBorder2);
	// Initialize the resize handler.
  windowBounds.setMinimumSize(new Dimension(parentBounds.width + 2 * borderSize
				+ borderInsets.left + borderInsets.right, parentBounds.height + 2 * borderSize
				+ borderInsets.top + borderInsets.bottom));
	
	// The minimum and preferred sizes both add twice the line thickness plus the padding insets to
	// the given area. Example: a 300x100 area with a 1-pixel line and 4-pixel padding on every
	// side gives 310x110, placed at the given x and y.
	Rectangle preferredWindowBounds = new Rectangle(parentBounds.x, parentBounds.y, parentBounds.width + 2 * borderSize
			+ borderInsets.left + borderInsets.right, parentBounds.height + 2 * borderSize
					+ borderInsets.top + borderInsets.bottom);
  window.setBounds(preferredWindowBounds);

  // Listens to every mouse and key event in the application, not only those on the tooltip, so
  // outside clicks and Escape are seen.
  Toolkit.getDefaultToolkit().addAWTEventListener(
  		eventListener, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
  editor.requestFocus();
  
  window.setVisible(true);
  }

  /**
   * Hide the tooltip.
   */
  public void hide() {
  	// The listener is removed first so hidden tooltips stop reacting to global events. The window
  	// is only hidden, not disposed; the next show replaces it.
  	Toolkit.getDefaultToolkit().removeAWTEventListener(eventListener);
  	window.setVisible(false);
	}
}
