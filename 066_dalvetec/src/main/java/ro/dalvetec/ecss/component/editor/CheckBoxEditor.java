/*
 * Renders and edits an element's value as a panel of check boxes, one per candidate value given in
 * the context arguments. The render, layout-info, tooltip, dump and editor entry points each
 * rebuild the panel through buildComponents. That method reads the arguments, splits the initial
 * and default values on the result separator and configures every box; refresh instead
 * reconfigures the existing boxes. getValue joins the insert strings of the chosen boxes with the
 * separator, and the editing listeners pass that string to the stop and commit events. The box
 * list, value lists and separator are shared fields, so a build must happen before the value,
 * focus, scroll or refresh methods are used.
 */
package ro.dalvetec.ecss.component.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JToolTip;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.css.RelativeLength;
import ro.dalvetec.ecss.extensions.api.CursorType;
import ro.dalvetec.ecss.extensions.api.editor.AbstractInplaceEditor;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.editor.EditingEvent;
import ro.dalvetec.ecss.extensions.api.editor.InplaceRenderer;
import ro.dalvetec.ecss.extensions.api.editor.RendererLayoutInfo;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Point;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.workspace.api.Platform;
import ro.dalvetec.ui.WrappingFlowLayout;
import ro.dalvetec.ui.application.ApplicationBorders;
import ro.dalvetec.ui.tooltip.ToolTipFactory;

/**
 * Builds a panel with the possible values of the element.
 */
@API(type = APIType.INTERNAL, src = SourceType.PUBLIC)
public class CheckBoxEditor extends AbstractInplaceEditor implements InplaceRenderer, DumpableInplaceRenderer {
  private static final Logger LOG = LoggerFactory.getLogger(CheckBoxEditor.class.getName());
	
  /**
   * Container panel for all the checkboxes.
   */
  private JPanel panel;

  /**
   * The default font for the check boxes.
   */
  private Font defaultFont;
  
  /**
   * The list of check boxes.
   */
  private List<JCheckBox> checkBoxes;
  
  /**
   * The list of possible values.
   */
  private List<CIValue> values;

  /**
   * The list of values that are used for unchecked checkboxes
   * CIValue::getInsertString is the result of the checkbox whose index is the same
   * as the one of this CIValue.
   * 
   * <p>This can be <code>null</code>. In this case, the value resulting from when this checkbox is not checked is simply not added at all.</p>
   * 
   */
  private List<CIValue> uncheckedValues;
  
  /**
   * The result separator. The value is added to the element text value.
   */
  private String resultSeparator;
  
	/**
	 * A mouse event is in progress.
	 */
	private boolean mouseEventInProgress = false;
	
	/**
   * The labels that are apply to the check box. <code>null</code> if not specified
   * or empty.
   */
	private List<String> labels;
	
	/**
	 * Constructs the editor component. 
	 * 
	 * @param ctx Edited element context.
	 * @param toRender <code>true</code> to build the components for rendering,
	 * <code>false</code> to build them for editing.
	 */
	private void buildComponents(AuthorInplaceContext ctx, boolean toRender) {
	  // Standalone is assumed when no workspace access is available; in that case the bg_color
	  // argument is ignored and the panel and boxes stay transparent.
	  boolean isStandalone = true;
	  if (ctx.getAuthorAccess() != null && ctx.getAuthorAccess().getWorkspaceAccess() != null) {
      isStandalone = Platform.STANDALONE.equals(
          ctx.getAuthorAccess().getWorkspaceAccess().getPlatform());
  }
		
		// These stay null when rendering, so rendered boxes get no key, focus or action listeners
		// and cannot start an edit.
		KeyAdapter keyL = null;
		FocusAdapter focusL = null;
		ActionListener actionL = null;
		
		if (!toRender) {
		  keyL = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
          // Escape is consumed before cancelling, so the key does not also reach other handlers of
          // the host.
          if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            e.consume();
            cancelEditing();
          }
        }

      };

		  focusL = new FocusAdapter() {
        @Override
        public void focusLost(FocusEvent e) {
          // Focus moving from one box of the group to another keeps the edit open; only leaving
          // the group ends it, with valid set to true only when focus goes to no component at all.
          if (!checkBoxes.contains(e.getOppositeComponent())) {
            finishEditing(e.getOppositeComponent() == null);
          }
        }
      };
      
		  actionL = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          fireEditingOccured();
          // processMouseEvent raises this flag while a click is dispatched, so a mouse toggle ends
          // the edit, while a keyboard toggle only commits the value and leaves the boxes
          // editable.
          if (mouseEventInProgress) {
            stopEditing();
          } else {
            // Selected with the keyboard. Commit the value immediately.
          	fireCommitValue(new EditingEvent((String) getValue()));
          }
        }
      };
		}
		
		// The graphics color is copied channel by channel, alpha included, into an AWT color for
		// Swing.
		Color bgColor = (Color) ctx.getArguments().get("bg_color");
		java.awt.Color awtBgColor = null;
		if (bgColor != null) {
      awtBgColor = new java.awt.Color(
          bgColor.getRed(),
          bgColor.getGreen(),
          bgColor.getBlue(),
          bgColor.getAlpha());
  }
		panel = new JPanel();
		
		if (!isStandalone && awtBgColor != null) {
      panel.setBackground(awtBgColor);
      panel.setOpaque(true);
    } else {
      panel.setOpaque(false);
    }
		
		panel.setBorder(ApplicationBorders.createDefaultBorder());

		// The values list has no null check here; its size drives the column cap below and the
		// number of boxes created.
		values = (List<CIValue>) ctx.getArguments().get("values");
		uncheckedValues = (List<CIValue>) ctx.getArguments().get("uncheckedValues");
		labels = (List<String>) ctx.getArguments().get("labels");
		// The separator must be set before parseValues runs, because the tokenizer uses its
		// characters as delimiters.
		resultSeparator = (String) ctx.getArguments().get("resultSeparator");
		
	  // Default separator is a space
		if (resultSeparator == null) {
		  resultSeparator = " ";
		}
		
		// A positive columns argument switches to a grid capped at the value count, e.g. columns 4
		// with 3 values gives 3 columns; row count 0 lets the grid add rows as needed.
		LayoutManager layoutMan = new WrappingFlowLayout(0, 0, 0);
		Integer columns = (Integer) ctx.getArguments().get("columns");
    if (columns != null && columns.intValue() > 0) {
      layoutMan = new GridLayout(
          0,
          Math.min(columns.intValue(), values.size()));
    }
    panel.setLayout(layoutMan);
		
		ro.dalvetec.exml.view.graphics.Font font = 
		    (ro.dalvetec.exml.view.graphics.Font) ctx.getArguments().get("font");
		
		Color c = (Color) ctx.getArguments().get("color");
		java.awt.Color color = null;
		if (c != null) {
      color = new java.awt.Color(
          c.getRed(),
          c.getGreen(),
          c.getBlue(),
          c.getAlpha());
  }

		String initialValue = (String) ctx.getArguments().get("initial_value");
		if (LOG.isDebugEnabled()) {
      LOG.debug("initialValue " + initialValue);
    }
		// A missing initial_value yields a null list, which configureCheckBox reads as no initial
		// value and then falls back to the defaults.
		List<String> initialValues = parseValues(initialValue);
		
		String defaultValue = (String) ctx.getArguments().get("default_value");
		if (LOG.isDebugEnabled()) {
      LOG.debug("defaultValue " + defaultValue);
    }
		List<String> defaultValues = parseValues(defaultValue);
		
		checkBoxes = new ArrayList<JCheckBox>();
		for (int i = 0; i < values.size(); i ++) {
			JCheckBox checkBox = new JCheckBox() {
			  /**
			   * @see javax.swing.JCheckBox#processMouseEvent(java.awt.event.MouseEvent)
			   */
			  protected void processMouseEvent(MouseEvent e) {
			  	// The finally block clears the flag even if dispatch throws, so a later keyboard
			  	// toggle is not mistaken for a click.
			  	try {
			  		mouseEventInProgress = true;
				    super.processMouseEvent(e);
			  	} finally {
			  		mouseEventInProgress = false;
			  	}
			  }
			  
			  public JToolTip createToolTip() {
			    return ToolTipFactory.createToolTip(this);
			  }
			};
			
			// The font of the first box ever created is kept in the field and reused on later
			// rebuilds, since nothing resets it.
			if (defaultFont == null) {
        defaultFont = checkBox.getFont();
    }
			
			if (!isStandalone && awtBgColor != null) {      
			  checkBox.setBackground(awtBgColor);
			  checkBox.setOpaque(true);
      } else {
        checkBox.setOpaque(false);
      }
			if (color != null) {
        checkBox.setForeground(color);
    }
			
			if (!toRender) {
			  checkBox.addKeyListener(keyL);
			  checkBox.addFocusListener(focusL);
			  checkBox.addActionListener(actionL);
		  }
			
		  configureCheckBox(checkBox, i, initialValues, defaultValues, toRender, font);
			
			panel.add(checkBox);
			checkBoxes.add(checkBox);
		}
		
		// Changes the button that is under mouse at rendering.
		Point point = ctx.getRelativeMouseLocation();
		// Only when rendering: the panel is sized and laid out like the renderer so the mouse
		// point maps to the same box, which then shows its rollover state.
		if (toRender && point != null) {
		  // Prepare the panel with the same size as the renderer to locate the button
		  Dimension preferredSize = RendererSizeUtil.getPreferredSize(panel,
          (Container) ctx.getParentHost());
		  panel.setSize(preferredSize.width, preferredSize.height);
		  panel.doLayout();
		  
		  Component c1 = panel.getComponentAt(point.x, point.y);
		  if (c1 instanceof JCheckBox) {
		    JCheckBox cb = (JCheckBox) c1;
		    cb.getModel().setRollover(true);
		  }
		}
	}

  /**
   * Parse values separated by the result separator into a list of strings.
   */
	private List<String> parseValues(String value) {
    // A null input returns null, while a string made only of separators returns an empty list;
    // callers treat these differently when choosing the selection.
    List<String> result = null;
    if (value != null) {
      result = new ArrayList<String>();
      // StringTokenizer treats each separator character as a delimiter and skips empty tokens, so
      // with separator " " the text "a  b" gives [a, b].
      StringTokenizer tk = new StringTokenizer(value, resultSeparator);
      while (tk.hasMoreTokens()) {
        String token = tk.nextToken().trim();
        result.add(token);
      }
    }
    return result;
  }

	/**
	 * Configure a check box.
	 */
	private void configureCheckBox(
      JCheckBox checkBox,
      int index, 
      List<String> initialValues, 
      List<String> defaultValues, 
      boolean rendering, 
      ro.dalvetec.exml.view.graphics.Font font) {
    // The index links values, labels, checkBoxes and uncheckedValues by position, so the lists
    // must line up.
    CIValue ciValue = values.get(index);

		  String optionValue = ciValue.getInsertString();
		  // Get the label
		  String optionLabel = optionValue;
		  // Labels replace the insert strings only when the list is non-empty, and then it needs
		  // an entry for every index.
		  if (labels != null && !labels.isEmpty()) {
        optionLabel = labels.get(index);
    }
		  // An empty first label is replaced by a zero-width space.
		  if (index == 0 && optionLabel.length() == 0) {
        optionLabel = "\u200B";
    }
		  checkBox.setText(optionLabel);
			checkBox.setToolTipText(ciValue.getAnnotation());
			
			// At rendering, the DEFAULT VALUE is displayed in italic if there is no initial value
      boolean selected = false;
      // A present initial value wins even when empty: with initial "a" and default "b" only the
      // "a" box is checked, and an empty initial value leaves all unchecked.
      if (initialValues != null) {
        selected = initialValues.contains(optionValue);
      } else if (defaultValues != null) {
        selected = defaultValues.contains(optionValue);
      }
      checkBox.setSelected(selected);
      
      // An explicit font argument is rebuilt as an AWT font; otherwise the captured default font
      // is used.
      Font jfont = defaultFont;
      if (font != null) {
        jfont = new Font(font.getName(), font.getStyle(), font.getSize());
      }
      
      boolean isEditing = !rendering;
      // Italic is added only when rendering from defaults with no initial value, and only to a
      // non-plain font: bold becomes bold italic, while a plain font stays plain.
      if (!isEditing && initialValues == null && defaultValues != null) {
        if (jfont.getStyle() != Font.PLAIN) {
          jfont = jfont.deriveFont(Font.ITALIC | jfont.getStyle());
        }
      }
      checkBox.setFont(jfont);
	}

	@Override
	public String getDescription() {
		return "A renderer that uses checkboxes.";
	}

	@Override
	public Object getRendererComponent(AuthorInplaceContext ctx) {
	  // Each call builds a new panel and replaces the shared fields.
	  buildComponents(ctx, true);
		return panel;
	}

	@Override
	public RendererLayoutInfo getRenderingInfo(AuthorInplaceContext ctx) {
	  buildComponents(ctx, true);
		// The baseline is -1 when there are no boxes; otherwise it is taken from the first box at
		// its preferred size.
		int lb = -1;
		if (!checkBoxes.isEmpty()) {
		  JCheckBox cbox = checkBoxes.get(0);
		  Dimension checkBoxPrefSize = cbox.getPreferredSize();
		  lb = RendererSizeUtil.getBaseline(cbox, checkBoxPrefSize.width, checkBoxPrefSize.height);
		}
		Dimension prefSize = computePreferredSize(ctx);
		return new RendererLayoutInfo(
				lb, 
				new ro.dalvetec.exml.view.graphics.Dimension(prefSize.width, prefSize.height));
	}
	
	/**
	 * Fits the panel to the available width: the width property is evaluated at 100 percent, and a
	 * wrapping layout wider than that is re-laid out at the larger of that width and the widest
	 * box.
	 */
	private Dimension computePreferredSize(AuthorInplaceContext ctx) {
	  // Calculate first the min width for the panel
    Map<String, Object> properties = new HashMap<String, Object>();
    properties.put(
        "processed_width", 
        RelativeLength.createRelative(100.0F));
    // E.g. available 200 with three 90-wide boxes: the one-row size 271 exceeds 200, the widest
    // box 90 is raised to 200, and the layout wraps into two rows.
    int width = ctx.getPropertyEvaluator().evaluateWidthProperty(properties, ctx.getStyles().getFont().getSize());
    
    Dimension size = RendererSizeUtil.getPreferredSize(panel,
        (Container) ctx.getParentHost());
    
    // One extra pixel of width
    size.width++;
    if (panel.getLayout() instanceof WrappingFlowLayout
        && size.width > width) {
      // The check boxes are wrapped, compute the right dimension
      int maxWidth = -1;
      for (Iterator<JCheckBox> iterator = checkBoxes.iterator(); iterator
          .hasNext();) {
        JCheckBox checkBox = (JCheckBox) iterator.next();
        int w = checkBox.getPreferredSize().width;
        if (w > maxWidth) {
          maxWidth = w;
        }
      }
      int height = -1;
      if (width > maxWidth) {
        maxWidth = width;
      }
      // The height is the bottom of the last row produced by the wrapping layout at that width.
      panel.setSize(maxWidth, Integer.MAX_VALUE);
      // The unbounded height lets the layout place every box, so the lowest box bottom gives the
      // needed height.
      panel.doLayout();
      for (JCheckBox cb : checkBoxes) {
        height = Math.max(height, cb.getY() + cb.getHeight());
      }
      // The box bounds already include the top inset, so only the bottom inset is added.
      height += panel.getInsets().bottom;
      size = new Dimension(maxWidth, height);
      // The panel keeps this size so later hit-testing sees the same wrapped layout.
      panel.setSize(size);
    }
    return size;
	}

	@Override
	public Object getEditorComponent(
      AuthorInplaceContext ctx, 
      Rectangle screenBounds, 
      Point mouseLocation) {  
	  // Only this build attaches the listeners that report editing events.
	  buildComponents(ctx, false);
		return panel;
	}

	@Override
	public void requestFocus() {
		// Focus goes to the first box; with no boxes the call does nothing.
		if (!checkBoxes.isEmpty()) {
      checkBoxes.get(0).requestFocus();
    }
	}

	@Override
	public Object getValue() {
		// E.g. values a, b, c with only b checked and unchecked values x, y, z gives "x b z";
		// without unchecked values it gives "b", and with nothing checked "".
		StringBuilder builder = new StringBuilder();
		
		for (int i = 0; i < checkBoxes.size(); i++) {
      final String val;
      if (checkBoxes.get(i).isSelected()) {
        CIValue value = values.get(i);
        val = value.getInsertString();
      } else if (uncheckedValues != null && !uncheckedValues.isEmpty()) {
        // A non-empty unchecked list is indexed like the boxes, so it needs one entry per box.
        CIValue uncheckedCiValue = uncheckedValues.get(i);
        val = uncheckedCiValue.getInsertString();
      } else {
        val = null;
      }
      
      // Null insert strings are skipped, so no separator is added for them.
      if (val != null) {
        if (builder.length() > 0) {
          builder.append(resultSeparator);
        }
        builder.append(val);
      }
    }
		
		return builder.toString();
	}

	@Override
	public void stopEditing() {
	  // Stopping by click or by the editor API always reports the value as valid.
	  finishEditing(/* Fully valid value */ true);
	}

  @Override
  public void commitValue() {
    // Commits the current string while leaving the edit in progress.
    fireCommitValue(new EditingEvent((String) getValue()));
  }
	
  private void finishEditing(boolean valid) {
    // The stop event carries the joined value and whether it counts as valid.
    fireEditingStopped(new EditingEvent((String) getValue(), valid));
  }
  
	@Override
	public void cancelEditing() {
		fireEditingCanceled();
	}

	@Override
	public Rectangle getScrollRectangle() {
	  // Returns the focused box's bounds in panel coordinates, or null when no box owns focus.
	  Rectangle out = null;
		for (int i = 0; i < checkBoxes.size(); i++) {
			JCheckBox checkBox = (JCheckBox) checkBoxes.get(i);
			if (checkBox.isFocusOwner()) {
				java.awt.Rectangle bounds = checkBox.getBounds();
        out = new Rectangle(
            bounds.x,
            bounds.y,
            bounds.width,
            bounds.height);
				break;
			}
		}
		return out;
	}

	@Override
	public String getTooltipText(AuthorInplaceContext ctx, int x, int y) {
	  // The panel is rebuilt and sized like computePreferredSize so that x and y hit the same box
	  // the user sees.
	  buildComponents(ctx, true);
	  
    Dimension preferredSize = computePreferredSize(ctx); 
		panel.setSize(preferredSize.width, preferredSize.height);
	  panel.doLayout();
		
		String out = null;
		Component c = panel.getComponentAt(x, y);
		if (c instanceof JCheckBox) {
		  int index = checkBoxes.indexOf(c);
		  CIValue ciValue = values.get(index);
		  // The tooltip is the annotation of the box under the point; the gaps between boxes give
		  // null.
		  out = ciValue.getAnnotation();
		}
		return out;
	}

  @Override
  public CursorType getCursorType(AuthorInplaceContext ctx, int x, int y) {
    // With a context the cursor is always normal; the overload below returns null.
    return CursorType.CURSOR_NORMAL;
  }

  @Override
  public CursorType getCursorType(int x, int y) {
    return null;
  }

  @Override
  public void refresh(AuthorInplaceContext ctx) {
    // Updates the selection and the fonts of the existing check boxes.
    String initialValue = (String) ctx.getArguments().get("initial_value");
    // Parsed with the separator kept from the last build, since refresh does not read
    // resultSeparator again.
    List<String> initialValues = parseValues(initialValue);
    
    String defaultValue = (String) ctx.getArguments().get("default_value");
    List<String> defaultValues = parseValues(defaultValue);
    
    values = (List<CIValue>) ctx.getArguments().get("values");
    uncheckedValues = (List<CIValue>) ctx.getArguments().get("uncheckedValues");
    labels = (List<String>) ctx.getArguments().get("labels");
    ro.dalvetec.exml.view.graphics.Font font = 
      (ro.dalvetec.exml.view.graphics.Font) ctx.getArguments().get("font");
    
    // Boxes are reused by index, so the new values list must not be longer than the existing box
    // list; the box count, colors and layout are left unchanged.
    for (int i = 0; i < values.size(); i++) {
      JCheckBox cb = checkBoxes.get(i);
      // Refresh always configures in rendering mode, so the italic default-value style can apply.
      configureCheckBox(cb, i, initialValues, defaultValues, /* rendering */ true, font);
    }
  }

  @Override
  public void dump(AuthorInplaceContext context, StringBuilder sb) {
	  // Each box is written as "|X|" or "| |" plus its text, e.g. "|X|a | |b"; a space is also
	  // added before the first entry when the builder already has text.
	  buildComponents(context, true);
	  for (JCheckBox cb : checkBoxes) {
	    if (sb.length() > 0) {
	      sb.append(" ");
	    }
	    
	    if (cb.isSelected()) {
	      sb.append("|X|");
      } else {
        sb.append("| |"); 
      }
	    sb.append(cb.getText());
	  }
  }
}
