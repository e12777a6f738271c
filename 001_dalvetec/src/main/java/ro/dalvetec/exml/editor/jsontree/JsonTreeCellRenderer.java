package ro.dalvetec.exml.editor.jsontree;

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
import ro.dalvetec.outline.FilterableTreeModel;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.json.JsonTokenFactory;
import ro.dalvetec.ui.DualIconDifference;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.TreeStatePanel;

/**
 * Class responsible with contents tree cell rendering.
 */
public class JsonTreeCellRenderer extends TreeStatePanel implements ContentTreeCellRenderer {
  /**
   * Components validation result.
   */
  private transient ComponentValidationResult currentInfo;
  /**
   * Provider of the validation results of the nodes.
   */
  private transient ComponentRegistry validationProvider;
  /**
   * Component which store information about the node.
   */
  private final JLabel keyLabel;
  /**
   * The value of the JSON node.
   */
  private final JLabel valueLabel;
  /**
   * Label for icon. 
   */
  private final JLabel iconLabel;
  /**
   * Panel with label.
   */
  private final JPanel labelPanel;
  /**
   * The cached background color.
   */
  private Color cachedBackground;
  /**
   * <code>true</code> while the renderer is being validated.
   */
  private boolean validating = false;

  /**
   * Constructor.
   */
  public JsonTreeCellRenderer() {
    keyLabel = new JLabel();
    valueLabel = new JLabel();
    iconLabel = new JLabel();
    labelPanel = new JPanel(new GridBagLayout());

    // The panel is not opaque when IS_GTK_OR_WIN_VISTA_OR_LATER holds. The same flag keeps syntax
    // colors and a transparent label panel on selected rows.
    setOpaque(!IS_GTK_OR_WIN_VISTA_OR_LATER);
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setBorder(PanelBorders.createDefaultBorder());

    // Set label border.
    keyLabel.setBorder(PanelBorders.createEmptyBorder(0, 1, 0, 5));
    valueLabel.setBorder(PanelBorders.createEmptyBorder(0, 5, 0, 5));
    iconLabel.setBorder(PanelBorders.createEmptyBorder(2, 0, 0, 4));

    // Here we disable the html support for labels.
    final String clientProperty = "html.disable";
    // Swing would otherwise render text starting with "<html>" as markup.
    iconLabel.putClientProperty(clientProperty, Boolean.TRUE);
    keyLabel.putClientProperty(clientProperty, Boolean.TRUE);
    valueLabel.putClientProperty(clientProperty, Boolean.TRUE);

    // Add icon label.
    add(iconLabel);

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.WEST;
    // Only the key label gets the 3 pixel left inset. GridBagLayout copies constraints on add, so
    // resetting the inset afterwards affects only the value label.
    gbc.insets = new Insets(0,3, 0, 0);
    // Add key label
    labelPanel.add(keyLabel, gbc);
    gbc.gridx += 1;
    gbc.insets.left = 0;
    labelPanel.add(valueLabel, gbc);
    
    this.add(labelPanel);
  }

  @Override
  public void setDocument(SyntaxDocumentBase document) {
    // Nothing to do.
  }

  /**
   * Get the adjusted index, adjusted with the number of comments.
   * 
   * @param treeModel The tree model.
   * @param token The JSON token.
   * 
   * @return The adjusted index.
   */
  private int getCommentAdjustedIndex(TreeModel treeModel, ITokenItem token) {
    // -1 means no index is shown. This covers a null model or token, comment items, and items
    // whose parent is not an array start.
    int index = -1;
    if (treeModel != null && token != null) {
      // Only non-comment items of an array get an index.
      if (token.getType() != JsonTokenFactory.TYPE_COMMENT && token.getParent() != null 
          && token.getParent().getType() == JsonTokenFactory.TYPE_ARRAY_START) {
        ITokenItem arrayToken = token.getParent();
        
        int tokenIndex = treeModel.getIndexOfChild(arrayToken, token);
        int commentCount = countCommentsBefore(treeModel, arrayToken, tokenIndex);
        // Example: with children [a, type 17, b], b has model index 2 and one type 17 item before
        // it, so it is labelled [1].
        index = tokenIndex - commentCount;
      }
    }
    return index;
  }
  
  /**
   * Count the number of comments before the item at the provided index from the parent.    
   *
   * @param treeModel The tree model.
   * @param arrayToken The array token.
   * @param tokenIndex The token index.
   * 
   * @return The number of comments before.
   */
  private int countCommentsBefore(TreeModel treeModel, ITokenItem arrayToken, int tokenIndex) {
    // tokenIndex must not exceed the child count, and every child must be an ITokenItem or the
    // cast fails.
    int commentCount = 0;
    for (int i = 0; i < tokenIndex; i++) {
      ITokenItem childToken = (ITokenItem) treeModel.getChild(arrayToken, i);
      if (childToken.getType() == JsonTokenFactory.TYPE_COMMENT) {
        commentCount++;
      }
    }
    return commentCount;
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
                                                int row, boolean hasFocus) {

    // Check if component has focus.
    active = tree != null && (tree.isFocusOwner()
        || Boolean.TRUE.equals(tree.getClientProperty("ApplicationPopupMenu.popupVisible")));
    // Enable 'selected' if valid.
    overlayPainted = sel;
    // Icon for key label.
    Icon imageIcon = Icons.getIcon("/images/TagOutline16.png");
    iconLabel.setVisible(true);
    // Null and String values show "No values". Any other value must be an ITokenItem.
    if (value != null && !(value instanceof String)) {
      final ITokenItem token = (ITokenItem) value;
      String valueString = token.getValue();
      StringBuilder labelText = new StringBuilder();
      // Prepare the item name.
      int adjustedIndex = getCommentAdjustedIndex(tree != null ? tree.getModel() : null, token);
      // The name check runs whether or not an index was added, so a row can show "[2] name".
      if (adjustedIndex != -1) {
        labelText.append('[').append(adjustedIndex).append("] ");
      } if (!valueString.equals("{") && !valueString.equals("[")) {
        // The token is not the start of an object or of an array.
        if (token.getMatchingTokenItem() != null) {
          labelText.append(token.getName());
        }
      }
      keyLabel.setText(labelText.length() == 0 ? null : labelText.toString());
      // Right padding is added only when key text exists, so an empty key adds no gap.
      keyLabel.setBorder(PanelBorders.createEmptyBorder(0, 1, 0, keyLabel.getText() != null ? 5 : 0));

      // Prepare the item value.
      StringBuilder v = new StringBuilder();
      // Get the item icon and prepare the value label.
      switch (token.getType()) {
        case 17:
          imageIcon = Icons.getIcon("/images/CommentOutline16.png");
          v.append(token.getName());
          break;
        case 13:
          imageIcon = Icons.getIcon("/images/JsonArrayOutline16.png");
          // Array size.
          if (tree != null) {
            TreeModel model = tree.getModel();
            int childCount = model.getChildCount(token);
            
            // Ignore the comments when counting the items.
            int commentCount = countCommentsBefore(model, token, childCount);
            int index = childCount - commentCount;
            v.append('[').append(index).append(']');
          }
          break;
        case 11:
          imageIcon = Icons.getIcon("/images/TagOutline16.png");
          v.append("{}");
          break;
        case 15:
          imageIcon = Icons.getIcon("/images/JsonValueOutline16.png");
          ITokenItem childToken = token.getMatchingTokenItem();
          if (childToken != null) {
            v.append(childToken.getValue());
          } else {
            v.append(token.getValue());
          }
          break;
        case 16:
          imageIcon = Icons.getIcon("/images/JsonArrayValueOutline16.png");
          v.append(token.getValue());
          break;
        default:
          break;
      }
      valueLabel.setText(v.toString());
      valueLabel.setBorder(PanelBorders.createEmptyBorder(0, keyLabel.getText() != null ? 5 : 0, 0, 5));
      // Set font
      Font f = tree.getFont();
      boolean deriveFont = false;
      TreeModel treeModel = tree.getModel();
      if (treeModel instanceof JsonTreeModel) {
        JsonTreeModel jsonTreeModel = (JsonTreeModel) treeModel;
        if (jsonTreeModel.getWrappedModel() instanceof FilterableTreeModel) {
          // A bold key marks nodes that match the wrapped FilterableTreeModel's filter.
          deriveFont = ((FilterableTreeModel) jsonTreeModel.getWrappedModel()).isFilterMatch(token);
        }
      }
      keyLabel.setFont(deriveFont ? f.deriveFont(Font.BOLD) : f);
      valueLabel.setFont(f);

      // Set background colors.
      iconLabel.setBackground(tree.getBackground());
      // This is cached so getBackground reports the tree background rather than the panel's own.
      cachedBackground = tree.getBackground();

      // Now color
      if (!sel || IS_GTK_OR_WIN_VISTA_OR_LATER) {
        // Use the syntax highlight colors.
        Color bkgSelection = SyntaxColors.getBackgroundColor("JSON", (byte) 3, token.getName(), tree.getBackground());
        labelPanel.setBackground(bkgSelection);
        keyLabel.setForeground(SyntaxColors.jsonColor((byte) 3, token.getName(), null));
        valueLabel.setForeground(SyntaxColors.jsonColor((byte) 4, null, null));
      } else {
        // Selection colors.
        Color fgSelection = getSelectionForeground();
        Color bkgSelection = getSelectionBackground();
        labelPanel.setBackground(bkgSelection);
        keyLabel.setForeground(fgSelection);
        valueLabel.setForeground(fgSelection);
      }

      if (sel && IS_GTK_OR_WIN_VISTA_OR_LATER) {
        labelPanel.setOpaque(false);
      } else {
        labelPanel.setOpaque(true);
      }

      // Update validation result.
      String outofdateString = null;
      // The renderer is shared across rows. Resetting here stops the previous row's result from
      // leaking into this row's badge, tooltip or the underline drawn in paint.
      currentInfo = null;
      if (validationProvider != null) {
        currentInfo = validationProvider.getValidationResult(value);
        if (currentInfo != null) {
          outofdateString = currentInfo.getMessage();
          if (imageIcon != null) {
            short severity = currentInfo.getSeverity();
            ImageIcon smallIcon = null;
            if (severity == ComponentValidationResult.WARNING) {
              smallIcon = Icons.getIcon("/images/OutlineWarning8.png");
            } else if (severity == ComponentValidationResult.ERROR) {
              smallIcon = Icons.getIcon("/images/OutlineError8.png");
            } else if (severity == ComponentValidationResult.FATAL) {
              smallIcon = Icons.getIcon("/images/OutlineFatalError8.png");
            } else {
              smallIcon = Icons.getIcon("/images/OutlineInfo8.png");
            }
            // Reporting the main icon's width keeps badged and plain icons equally wide, so the
            // labels stay aligned.
            imageIcon = new DualIconDifference(imageIcon, smallIcon) {
              @Override
              protected int getWidthDifference() {
                return mainIcon.getIconWidth() - decorationIcon.getIconWidth();
              }

              /**
               * The width is the width of the main icon.
               */
              @Override
              public int getIconWidth() {
                return mainIcon.getIconWidth();
              }

            };
          }
        }
      }

      // Update icon
      iconLabel.setIcon(imageIcon);
      // Update tooltip.
      setToolTipText(outofdateString);

      // Manage visibility.
      String labelValue = valueLabel.getText();
      // An empty value label is hidden so its border adds no space.
      valueLabel.setVisible(labelValue != null && !"".equals(labelValue));
    } else {
      keyLabel.setText("No values");
      valueLabel.setText(null);
      valueLabel.setVisible(false);
      currentInfo = null;
      iconLabel.setIcon(imageIcon);
      setToolTipText(null);
    }

    // This runs for both branches, including the "No values" text.
    updateLabelHtml(keyLabel);
    updateLabelHtml(valueLabel);

    return this;
  }


  @Override
  public void validate() {
    try {
      // While this flag is set, isVisible reports false. The finally block clears it even if
      // validation throws.
      validating = true;
      super.validate();
    } finally {
      validating = false;
    }
  }

  @Override
  public boolean isVisible() {
    if (validating) {
      return false;
    } else {
      return super.isVisible();
    }
  }

  /**
   * Get the label which displays the item key.
   * 
   * @return The label which displays the item key.
   */
  public JLabel getKeyLabel() {
    return keyLabel;
  }
  
  /**
   * Get the label which displays the item value.
   *  
   * @return The label which displays the item value.
   */
  public JLabel getValueLabel() {
    return valueLabel;
  }

  /**
   * Get the label which is used for the rendering of the icon.
   *
   * @return The icon label.
   */
  public JLabel getIconLabel() {
    return iconLabel;
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);

    // The underline is drawn only for rows with a validation result. Its color follows the same
    // severity mapping as the badge icons.
    if (iconLabel.isVisible()) {
      // highlight for validation
      boolean shouldPaint = false;
      Color v = g.getColor();
      OptionsWrapper op = new OptionsWrapper(Options.getInstance());
      if (currentInfo != null) {
        if (currentInfo.getSeverity() == ComponentValidationResult.WARNING) {
          shouldPaint = true;
          g.setColor(op.getColor("validation.warning.highlight.color.v7.2"));
        } else if (currentInfo.getSeverity() == ComponentValidationResult.ERROR) {
          shouldPaint = true;
          g.setColor(op.getColor("validation.error.highlight.color.v7.2"));
        } else if (currentInfo.getSeverity() == ComponentValidationResult.FATAL) {
          shouldPaint = true;
          g.setColor(op.getColor("validation.fatal.error.highlight.color"));
        } else {
          shouldPaint = true;
          g.setColor(op.getColor("validation.info.highlight.color.v7.2"));
        }
      }
      if (shouldPaint) {
        Graphics2D g2D = (Graphics2D) g;
        Stroke strk = g2D.getStroke();
        g2D.setStroke(
            new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] {2f, 1f}, 0f));
        FontMetrics fm = keyLabel.getFontMetrics(keyLabel.getFont());
        // The line is dashed 2 on, 1 off. It runs from the icon's right edge to the last column,
        // one font descent above the bottom.
        g.drawLine(iconLabel.getWidth(), getHeight() - fm.getDescent(), getWidth() - 1,
            getHeight() - fm.getDescent());
        // Color and stroke are restored because the same Graphics is used for later painting.
        g.setColor(v);
        g2D.setStroke(strk);
      }
    }
  }

  @Override
  public Color getBackground() {
    // Before the first render, the panel's own background is used.
    return cachedBackground != null ? cachedBackground : super.getBackground();
  }

  @Override
  public void setNodeModel(ComponentRegistry nodeModel) {
    this.validationProvider = nodeModel;
  }
}
