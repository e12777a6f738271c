/*
 * Renders outline tree rows: an icon label followed by a GridBag panel that holds a name label and
 * a value label. Every call to getTreeCellRendererComponent reconfigures this one shared panel
 * from an ITokenItem. The token type chooses the icon and value text, a filter match makes the
 * name bold, syntax or selection colors are applied, and an optional validation badge is added.
 * The registry given through setNodeModel supplies the validation result. That result is kept in a
 * field so paint can draw a dashed severity-colored underline. While validate runs, isVisible
 * reports false.
 */
package ro.dalvetec.exml.editor.outline2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Stroke;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.outline.ContentTreeCellRenderer;
import ro.dalvetec.exml.editor.outline.JsonTreeModel;
import ro.dalvetec.exml.editor.outline.SyntaxColors;
import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.outline.problems.ComponentValidationResult;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.OptionsWrapper;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.FilterableTreeModel;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.TreeStatePanel;
import ro.dalvetec.ui.DualIconDifference;

/**
 * YAML Outline cell renderer. The rendering of tree cells is delegated to this class.
 */
public class OutlineCellRenderer
    extends TreeStatePanel
    implements ContentTreeCellRenderer {

  /**
   * Label for the node name.
   */
  private final JLabel nameLabel = new JLabel();
  
  /**
   * Label for the node value.
   */
  private final JLabel valueLabel = new JLabel();
  
  /**
   * Label for the node icon.
   */
  private final JLabel iconLabel = new JLabel();
  
  /**
   * The labels holder
   */
  private final JPanel labelsPanel = new JPanel(new GridBagLayout());
  
  /**
   * Background when not selected.
   */
  private Color treeBackground; 
  
  /**
   * Validation result of the rendered node.
   */
  private transient ComponentValidationResult validationResult;
  
  /**
   * Provider of the validation results.
   */
  private transient ComponentRegistry registry;
  
  /**
   * <code>true</code> during validation.
   */
  private boolean validating = false;
  
  /**
   * Create YAML Outline cell renderer.
   */
  public OutlineCellRenderer() {
    super();
    // The panel is opaque except on GTK or Vista-and-later look and feels. On those, the selected
    // labels panel is also left transparent further down.
    setOpaque(!IS_GTK_OR_WIN_VISTA_OR_LATER);
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setBorder(PanelBorders.createCellBorder());       
    nameLabel.setBorder(PanelBorders.createEmptyBorder( 0, 1, 0, 5));
    valueLabel.setBorder(PanelBorders.createEmptyBorder( 0, 5, 0, 5));
    iconLabel.setBorder(PanelBorders.createEmptyBorder(2, 0, 0, 4));
        
    // Swing's html.disable client property stops these labels from treating text that starts with
    // <html> as markup, so node names are shown literally.
    String disableHtml = "html.disable"; //$NON-NLS-1$
    iconLabel.putClientProperty(disableHtml, Boolean.TRUE);
    nameLabel.putClientProperty(disableHtml, Boolean.TRUE);
    valueLabel.putClientProperty(disableHtml, Boolean.TRUE);

    add(iconLabel);
    
    // One constraints object is reused for both labels. This works because GridBagLayout stores a
    // copy when a component is added, so the later changes to gridx and insets affect only the
    // value label.
    GridBagConstraints ns = new GridBagConstraints();
    ns.gridx = 0;
    ns.gridy = 0;
    ns.gridwidth = 1;
    ns.gridheight = 1;
    ns.weightx = 0.0;
    ns.weighty = 0.0;
    ns.fill = GridBagConstraints.BOTH;
    ns.anchor = GridBagConstraints.WEST;
    ns.insets = new Insets(0, 3, 0, 0);
    labelsPanel.add(nameLabel, ns);
    ns.gridx++;
    ns.insets.left = 0;
    labelsPanel.add(valueLabel, ns);
   
    add(labelsPanel);
  }
  
  @Override
  public void setDocument(SyntaxDocumentBase argDocument) {
    // Not needed
  }
  
  @Override
  public Component getTreeCellRendererComponent(
      JTree tree, Object value, boolean isSelected, 
      boolean expanded, boolean leaf, int row, boolean focus) {
    
    // The row counts as active while the tree has focus or while its popup menu is open, so the
    // highlight does not fade when a context menu takes focus.
    active = tree.isFocusOwner() 
          || Boolean.TRUE.equals(tree.getClientProperty("ApplicationPopupMenu.popupVisible"));
    this.overlayPainted = isSelected;
    
    // The icon is reset on every call because the renderer is shared. Token types not listed in
    // the switch keep this default icon and have no value text.
    Icon renderIcon = Icons.getIcon("/images/TagOutline16.png");
    iconLabel.setVisible(true);
    // For a null or String value, only the name text is set. Icon, value and tooltip are not
    // reconfigured.
    if (value == null || value instanceof String) {
      // Should not happen; show a placeholder text.
      nameLabel.setText("No values");
    } else {
      ITokenItem component = (ITokenItem) value;
      String componentValueStr = component.getValue();
      // A value of "{" or "[" hides the name and drops the name label's right padding to 0.
      boolean emptyValue = "{".equals(componentValueStr) || "[".equals(componentValueStr);
      String name = component.getName();
      nameLabel.setText(!emptyValue ? name : null);
      nameLabel.setBorder(PanelBorders.createEmptyBorder( 0, 1, 0, nameLabel.getText() != null ? 5 : 0));
        
      String valueLabelStr = null;
      switch (component.getType()) {
      case 11:
      case 12:
        renderIcon = Icons.getIcon("/images/TagOutline16.png");
        valueLabelStr = "{...}";
        break;
      case 14:
      case 15:
        renderIcon = Icons.getIcon("/images/JsonArrayOutline16.png");
        valueLabelStr = "[...]";
        break;
      case 17:
        renderIcon = Icons.getIcon("/images/JsonValueOutline16.png");
        // For this type, the value text comes from the matching token's name, and only when such a
        // token exists.
        ITokenItem nameToken = component.getMatchingTokenItem();
        if (nameToken != null) {
          valueLabelStr = nameToken.getName();
        }
        break;
      case 18:
        renderIcon = Icons.getIcon("/images/JsonArrayValueOutline16.png");
        break;
      }
      valueLabel.setText(valueLabelStr);
      valueLabel.setBorder(
           PanelBorders.createEmptyBorder( 0, nameLabel.getText() != null ? 5 : 0, 0, 5));
      Font baseFont = tree.getFont();
      
      // Highlight filtered nodes
      boolean shouldBeBold = false;
      // Bold applies only when the tree model is a JsonTreeModel wrapping a FilterableTreeModel
      // and the component matches its filter.
      TreeModel model = tree.getModel();
      if (model instanceof JsonTreeModel 
          && (((JsonTreeModel) model).getWrappedModel()) instanceof FilterableTreeModel) {
        FilterableTreeModel fm = (FilterableTreeModel) ((JsonTreeModel) model).getWrappedModel();
        shouldBeBold = fm.matchesFilter(component);
      }

      nameLabel.setFont(shouldBeBold ? baseFont.deriveFont(Font.BOLD) : baseFont);
      valueLabel.setFont(baseFont);
      
      iconLabel.setBackground(tree.getBackground());
      // Stored so that getBackground reports the tree's background rather than the panel's own.
      treeBackground = tree.getBackground();
      // Selection colors are set by hand only off GTK and Vista-and-later. On those platforms the
      // panel becomes transparent instead, so whatever is painted behind the row shows through.
      if (isSelected && ! IS_GTK_OR_WIN_VISTA_OR_LATER) {
        Color fg = getSelectionForeground();
        Color bg = getSelectionBackground();
        		 
        labelsPanel.setBackground(bg);
        nameLabel.setForeground(fg);
        valueLabel.setForeground(fg);
      } else {
        Color n = SyntaxColors.getBackgroundColor(
          "YAML", (byte) 3, name, 
            tree.getBackground());
        labelsPanel.setBackground(n);
        nameLabel.setForeground(SyntaxColors.yamlColor(
            (byte) 3, name, null));
        valueLabel.setForeground(SyntaxColors.yamlColor(
            (byte) 4, null, null));
      }

      if (isSelected && IS_GTK_OR_WIN_VISTA_OR_LATER) {
        labelsPanel.setOpaque(false);
      } else {
        labelsPanel.setOpaque(true);
      }
      
      // Split the icon when there are validation results
      
      String tooltip = null;
      // This is reset on every call. Without the reset, paint could draw a stale underline for a
      // node with no result.
      validationResult = null;
      if (registry != null) {
        validationResult = registry.getValidationResult(value);
        if (validationResult != null) {
          tooltip = validationResult.getMessage();
          if (renderIcon != null) {
            final short severity = validationResult.getSeverity();
            // An 8-pixel badge is picked by severity, and severities other than the three checked
            // fall to the info badge.
            final ImageIcon icon = severity == ComponentValidationResult.WARNING ? 
                Icons.getIcon("/images/OutlineWarning8.png") :  
                severity == ComponentValidationResult.ERROR ? 
                    Icons.getIcon("/images/OutlineError8.png") :
                    severity == ComponentValidationResult.FATAL ? 
                        Icons.getIcon("/images/OutlineFatalError8.png") :
                            Icons.getIcon("/images/OutlineInfo8.png");
            
            final Icon symbol = renderIcon; 
            // The badge is composed over the base icon. getIconWidth reports only the base icon's
            // width, so the row does not widen. For a 16-pixel icon and an 8-pixel badge, the
            // width difference is 16 - 8 = 8.
            renderIcon = new DualIconDifference(symbol, icon) {
              @Override
              protected int getWidthDifference() {
                // Offset of the second icon relative to the first one.
                return firstIcon.getIconWidth() - secondIcon.getIconWidth();
              }
              
              @Override
              public int getIconWidth() {
                // Only the width of the first icon is reported.
                return firstIcon.getIconWidth();
              }
            };
          }          
        }
      }
      
      iconLabel.setIcon(renderIcon);
      setToolTipText(tooltip);
      String valueLabelText = valueLabel.getText();
      // The value label is hidden when its text is null or empty, so its padding leaves no blank
      // gap.
      valueLabel.setVisible(valueLabelText != null && !"".equals(valueLabelText));
    }

    // Update the label HTML.
    updateLabelHtml(nameLabel);
    updateLabelHtml(valueLabel);
    
    return this;
  }
  
  /** 
   * @see java.awt.Component#validate()
   */
  @Override
  public void validate() {
    // The finally block clears the flag even if super.validate throws; otherwise isVisible would
    // keep returning false.
    try {
      validating = true;
      super.validate();
    } finally {
      validating = false;
    }
  }
  
  /** 
   * @see java.awt.Component#isVisible()
   */
  @Override
  public boolean isVisible() {
    if (validating) {
      return false;
    }
    
    return super.isVisible();
  }
  
  /**
   * @return the nameLabel
   */
  public JLabel getNameLabel() {
    return nameLabel;
  }
  
  /**
   * @return the valueLabel
   */
  public JLabel getValueLabel() {
    return valueLabel;
  }
  
  /**
   * @return the iconLabel
   */
  public JLabel getIconLabel() {
    return iconLabel;
  }

  @Override
  public void setNodeModel(ComponentRegistry model) {
    // A null registry turns off validation lookups, badges and underlines.
    this.registry = model;
  }
  
  @Override
  public void paint(Graphics g) {
    super.paint(g);
    
    // The underline is drawn only when the icon label is visible and a validation result was
    // stored by the last render call. Severities other than the three checked use the info color.
    if (iconLabel.isVisible()) {
    	boolean draw = false;
    	Color prev = g.getColor();
    	Options options = Options.getInstance();
      OptionsWrapper optionsWrapper = new OptionsWrapper(options);
      // Draw error lines
      if (validationResult != null) {
        if (validationResult.getSeverity() == ComponentValidationResult.WARNING) {
          g.setColor(optionsWrapper.getColor("validation.warning.highlight.color.v7.2"));
          draw = true;
        } else if (validationResult.getSeverity() == ComponentValidationResult.ERROR) {
          g.setColor(optionsWrapper.getColor("validation.error.highlight.color.v7.2"));
          draw = true;
        } else if (validationResult.getSeverity() == ComponentValidationResult.FATAL) {
          g.setColor(optionsWrapper.getColor("validation.fatal.error.highlight.color"));
          draw = true;
        } else {
          g.setColor(optionsWrapper.getColor("validation.info.highlight.color.v7.2"));
          draw = true;
        }
      }

      if (draw) {
        // Change the stroke of the Graphics2D
        Graphics2D g2d = (Graphics2D) g;
        Stroke oldStroke = g2d.getStroke();
        // Dash pattern: 2 pixels drawn, 1 pixel skipped, with a 1-pixel-wide stroke.
        float dash1[] = {2.0f, 1.0f};
        g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, dash1, 0.0f));
        FontMetrics metrics = nameLabel.getFontMetrics(nameLabel.getFont());
        // The line runs from the right edge of the icon label to the last pixel column, raised by
        // the name font's descent. For example, a height of 20 and a descent of 4 put it at y =
        // 16.
        g.drawLine(iconLabel.getWidth(), getHeight() - metrics.getDescent(), getWidth() - 1, getHeight() - metrics.getDescent());
        // Color and stroke are restored because the same Graphics object is used for later
        // painting.
        g.setColor(prev);
        g2d.setStroke(oldStroke);
      }
    }
  }
  
  @Override
  public Color getBackground() {
    // Returns the tree background captured at the last render, falling back to the component's own
    // background before the first render.
    return treeBackground != null ? treeBackground : super.getBackground();
  }
}
