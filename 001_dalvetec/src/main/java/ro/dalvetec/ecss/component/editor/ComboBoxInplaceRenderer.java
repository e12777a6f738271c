/*
 * Renders an inplace combo box whose items, font, colours, editability and selection are rebuilt
 * from the context arguments each time a component, tooltip or layout info is requested. A single
 * combo instance and a value-to-label map are shared across these calls. The context passed to the
 * latest getRendererComponent call is kept so that the list cell renderer can show labels and the
 * empty-value label. configureCombo is the central step, and each public method that reads the
 * combo state calls it first.
 */
package ro.dalvetec.ecss.component.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;

import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.RemoveAttributeCIValue;
import ro.dalvetec.ecss.extensions.api.CursorType;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.editor.InplaceRenderer;
import ro.dalvetec.ecss.extensions.api.editor.RendererLayoutInfo;
import ro.dalvetec.ecss.extensions.commons.editor.InplaceEditorUtil;
import ro.dalvetec.exml.editor.completion.CompletionListComboBox;
import ro.dalvetec.exml.view.graphics.Dimension;
import ro.dalvetec.exml.view.graphics.Point;
import ro.dalvetec.ui.application.DelegatingListCellRenderer;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * Combobox editor for the CSS data.
 */
public class ComboBoxInplaceRenderer implements InplaceRenderer {

  /**
   * The Logger.
   */
  private static final Logger log = LoggerFactory.getLogger(ComboBoxInplaceRenderer.class.getName());

  /**
   * The combo box used for rendering.
   */
  private CompletionListComboBox combo = new CompletionListComboBox(false, false) {
    // Auto completion while typing is turned off by returning false for every text.
    @Override
    protected boolean autoComplete(String text) {
      // Intentionally empty.
      return false;
    }
  };

  /**
   * The default foreground color.
   */
  private Color defaultForeground;

  
  /**
   * Labels mapped by value.
   */
  private final HashMap<String, String> labelsByValue = new HashMap<String, String>();
  
  /**
   * Original font.
   */
  private final Font defaultFont;
  
  /**
   * Current context.
   */
  private AuthorInplaceContext currentContext;
  
  /**
   * Creates the renderer.
   */
  public ComboBoxInplaceRenderer() {
    super();
    // The foreground is captured before any context colour is applied, so configureCombo can
    // restore it when no "color" argument is given.
    defaultForeground = combo.getForeground();
    JTextComponent editorComponent = (JTextComponent) combo.getEditor().getEditorComponent();
    
    Border border = editorComponent.getBorder();
    
    // On Windows inside Eclipse, a 3-pixel left padding is added to the editor text and compounded
    // with any existing border.
    if (PlatformDetector.isWin() && PlatformDetector.isEclipse()) {
      Border leftPaddingBorder = PanelBorders.createEmptyBorder(0, 3, 0, 0);
      if (border != null) {
        border = PanelBorders.createCompoundBorder(border, leftPaddingBorder);
      } else {
        border = leftPaddingBorder;
      }
      editorComponent.setBorder(border);
    }
    
    combo.setRenderer(new DelegatingListCellRenderer(combo.getRenderer()) {
      @Override
      public Component getListCellRendererComponent(
              JList list,
              Object value,
              int index,
              boolean isSelected,
              boolean cellHasFocus
            ) {
        // canRemoveValue stays false when there is no context; a missing argument yields null,
        // which the checks below treat as false.
        Boolean canRemoveValue = false;
        if (currentContext != null) {
          canRemoveValue = (Boolean)currentContext.getArguments().get("canRemoveValue");
        }
        // In a non-editable combo, each CIValue item shows its label from labelsByValue and falls
        // back to the raw value; editable combos show items unchanged.
        if(value instanceof CIValue && !combo.isEditable()) {
          String val = ((CIValue)value).getValue();
          String decoded = labelsByValue.get(val);
          if (decoded == null) {
            decoded = val;
          }
          
          // When removal is allowed, an empty or missing label is displayed as the empty-value
          // label; for example, a value "" with no label shows "<Empty>".
          if (canRemoveValue != null && canRemoveValue && (decoded == null || decoded.isEmpty())) {
            decoded = RemoveValueOption.EMPTY_VALUE_LABEL;
          }
          
          return super.getListCellRendererComponent(list, decoded,
              index, isSelected, cellHasFocus);
        } else if (canRemoveValue != null && canRemoveValue && value == null && !combo.isEditable()) {
          // A null item in a non-editable combo that allows removal is also shown as the
          // empty-value label.
          value = RemoveValueOption.EMPTY_VALUE_LABEL;
        }
        return super.getListCellRendererComponent(
            list, value, index, isSelected, cellHasFocus);
      }
    });
    
    // This font is restored in configureCombo whenever a context has no "font" argument.
    defaultFont = combo.getFont();
  }

  @Override
  public Object getRendererComponent(AuthorInplaceContext context) {
    // The context is stored so the cell renderer reads the arguments of the context being
    // rendered.
    this.currentContext = context;
    configureCombo(context);

    Dimension dim = InplaceEditorUtil.getPreferredSize(combo, context);
    // The combo is placed at the origin with its preferred size for this context.
    combo.setBounds(0, 0, dim.width, dim.height);
    
    return combo;
  }

  @Override
  public String getDescription() {
    return "A combo box renderer";
  }

  @Override
  public String getTooltipText(AuthorInplaceContext context, int x, int y) {
    configureCombo(context);
    // A String selection is its own tooltip, a CIValue gives its annotation, and anything else
    // gives null.
    Object selectedItem = combo.getSelectedItem();
    String toolTip = null;
    if (selectedItem instanceof String) {
      toolTip = (String) selectedItem;
    } else if(selectedItem instanceof CIValue) {
      toolTip = ((CIValue)selectedItem).getAnnotation();
    }
    return toolTip;
  }

  @Override
  public CursorType getCursorType(AuthorInplaceContext context, int x, int y) {
    return CursorType.CURSOR_NORMAL;
  }
  
  @Override
  public RendererLayoutInfo getRenderingInfo(AuthorInplaceContext context) {
    configureCombo(context);
    Dimension size = InplaceEditorUtil.getPreferredSize(combo, context);
    int baseLine = EditorLayoutUtil.getBaseline(combo, size.width, size.height);
    // If no positive baseline is found, the baseline is measured again with a single-space
    // prototype, and the previous prototype is then put back.
    if (baseLine <= 0) {
      Object prototype = combo.getPrototypeDisplayValue();
      combo.setPrototypeDisplayValue(" ");
      baseLine = EditorLayoutUtil.getBaseline(combo, size.width, size.height);
      combo.setPrototypeDisplayValue(prototype);
    }
    return new RendererLayoutInfo(baseLine, size);
  }

  /**
   * Configure the combo box,
   *  
   * @param context The inplace context.
   */
  private void configureCombo(AuthorInplaceContext context) {
    try {
      // The combo is shared between contexts, so size, prototype, selection and items left from
      // the previous context are cleared first.
      combo.setPreferredSize(null);
      combo.setPrototypeDisplayValue(null);
      combo.setSelectedItem(null);
      combo.removeAllItems();
      
      // Set the editable property
      boolean isEditable = true;
      // The combo is editable when the "editable" argument is absent.
      Object isEditableObj = context.getArguments().get("editable");
      if (isEditableObj != null) {
        isEditable = ((Boolean)isEditableObj).booleanValue();
      }
      combo.setEditable(isEditable);
      
      // Compute the font
      ro.dalvetec.exml.view.graphics.Font newFont = (ro.dalvetec.exml.view.graphics.Font) context.getArguments().get("font");
      if (newFont != null) {
        // The context font is converted to an AWT font with the same name, style and size.
        combo.setFont(new java.awt.Font(newFont.getName(), newFont.getStyle(), newFont.getSize()));
      } else {
        combo.setFont(defaultFont);
      }

      // Set the new color
      ro.dalvetec.exml.view.graphics.Color newColor = (ro.dalvetec.exml.view.graphics.Color) context.getArguments().get("color");
      if (newColor != null) {
        combo.setForeground(new Color(newColor.getRed(), newColor.getGreen(), newColor.getBlue(), newColor.getAlpha()));
      } else {
        combo.setForeground(defaultForeground);
        // The editor component is reset too, because a previous context may have coloured it.
        combo.getEditor().getEditorComponent().setForeground(defaultForeground);
      }
      
      // An editable combo shows its text in the editor component, so that component's foreground
      // follows the combo's.
      if (combo.isEditable()) {
        combo.getEditor().getEditorComponent().setForeground(
          combo.getForeground());
      }
      
      combo.setVisible(true);

      Integer columns = (Integer) context.getArguments().get("columns");
      // Because && binds tighter than ||, single-value mode holds when columns is above zero or
      // when any "width" argument exists; in this mode no list items are added from the values.
      boolean justOneValue = 
          columns != null && columns.intValue() > 0 || context.getArguments().get("width") != null;
      
      boolean hasLabels = context.getArguments().containsKey("labels");
      
      String initVal = (String) context.getArguments().get("initial_value");
      // A non-null initial value counts when an attribute is edited, even if empty; otherwise it
      // must be non-empty. For example, "" counts for an attribute edit but not for an element
      // edit.
      boolean hasInitialVal = (initVal != null) && (context.getAttributeToEditQName() != null || initVal.length() > 0);
      
      CIValue initial = null;
      CIValue def = null;
      // Map the values to their labels
      labelsByValue.clear();
      // The values are read when the full list is shown, or when a non-editable single-value combo
      // needs their labels.
      if (!justOneValue || (hasLabels && !isEditable)) {
        List<CIValue>values = (List<CIValue>)context.getArguments().get("values");
        List<String> labels = (List<String>)context.getArguments().get("labels");
        
        // Passing isEditable as the text-edit flag means an editable combo never gets the remove
        // entry.
        RemoveValueOption.addRemoveOption(context, isEditable, values, labels);

        // The "values" argument must be present here; if it is missing, the loop throws, and the
        // exception is logged by the catch below.
        for (int i = 0; i < values.size(); i++) {
          CIValue v = values.get(i);
          String value = v.getInsertString();
          if(value.equals(initVal)) {
            initial = v;
          }
          // The default value is matched only when there is no initial value.
          if(! hasInitialVal && value.equals((String) context.getArguments().get("default_value"))) {
            def = v;
          }
          
          if (!justOneValue) {
            combo.addItem(v);
          }
          
          // Labels are paired with values by index, so values beyond the end of the labels list
          // get no label.
          if(labels != null && labels.size() > 0 && i < labels.size()) {
            labelsByValue.put(value, labels.get(i));
          }
        }
      }
      
      // No extra item is needed when an initial value exists and the combo is editable or the
      // value has a label.
      if(initVal != null &&
          (isEditable || labelsByValue.containsKey(initVal))) {  
        // Nothing to add.
      } else {
        // Otherwise the initial value, or a single space when it is null, becomes both value and
        // label. For example, a non-editable combo whose initial value "x" is not among the values
        // gains an item "x".
        initVal = (initVal != null ? initVal : " ");
        labelsByValue.put(initVal, initVal);
        combo.addItem(new CIValue(initVal));
      }

      CIValue selectedItem = null;
      if (hasInitialVal) {
        // A matching list entry is preferred so that the same object is selected; otherwise a new
        // CIValue wraps the text. The selection also serves as the prototype that sizes the combo.
        selectedItem = initial != null ? initial : new CIValue(initVal);
        combo.setSelectedItem(selectedItem);
        combo.setPrototypeDisplayValue(selectedItem);
      } else {
        String defaultValue = (String) context.getArguments().get("default_value");

        if (defaultValue != null) {
          // A default value, as opposed to a set value, is shown in the theme's inactive text
          // colour.
          combo.setForeground(ColorUtil.toColor(ThemeManager.getInstance().getInactiveTextColor()));
          combo.getEditor().getEditorComponent().setForeground(
            ColorUtil.toColor(ThemeManager.getInstance().getInactiveTextColor()));
          selectedItem = def != null ? def : new CIValue(defaultValue);
          combo.setSelectedItem(selectedItem);
        } else {
          // No default value, select the value to remove if it is available
          List<CIValue>values = (List<CIValue>)context.getArguments().get("values");
          // Without a default, the remove entry is selected if the values list contains an equal
          // RemoveAttributeCIValue.
          RemoveAttributeCIValue removeVal = new RemoveAttributeCIValue();
          if (values.contains(removeVal)) {
            selectedItem = removeVal;
          }
        }
      }
      
      if (justOneValue) {
        // In single-value mode, the selection, which may be null, is added to the items so it can
        // be shown.
        combo.addItem(selectedItem);
      }
      
      // The selection is set again because items were added after it was chosen.
      combo.setSelectedItem(selectedItem);
      
      //layout the editor
      InplaceEditorUtil.relayout(combo, context);

      // Hover is simulated: a MOUSE_ENTERED event goes to the child under the mouse, or a
      // MOUSE_EXITED event clears the hover look when there is no mouse location.
      Point mouseLocation = context.getRelativeMouseLocation();
      if(mouseLocation != null) {
        Component c = combo.getComponentAt(mouseLocation.x, mouseLocation.y);
        if(c != null) {
          c.dispatchEvent(new MouseEvent(c,MouseEvent.MOUSE_ENTERED,System.currentTimeMillis(), 0, mouseLocation.x, mouseLocation.y, 1,false));  
        }
      } else {
        MouseEvent event = new MouseEvent(combo,
          MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 1, false);
        combo.dispatchEvent(event);
      }
    } catch (Exception e) {
      // Any exception is logged, and the combo is left in whatever state it had reached.
      log.error(e.getMessage(), e);
    }
  }

@Override
public CursorType getCursorType(int x, int y) {
  // The cursor query without a context returns null.
  return null;
}
}
