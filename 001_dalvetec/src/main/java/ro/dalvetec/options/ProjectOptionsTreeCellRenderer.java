package ro.dalvetec.options;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.border.Border;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.TreeCellRendererBase;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * The cell renderer for the options tree.
 */
public class ProjectOptionsTreeCellRenderer extends TreeCellRendererBase {    
    
  /**
   * Filter field.
   */
  private UndoableTextField filterField = null;
  
  /**
   * Used to determine the leaf label font.
   */
  private Font plainFont = null;
  
  /**
   * Used to determine the leaf label font.
   */
  private Font boldFont = null;


  /**
   * Constructor
   * 
   * @param filterField The filter field.
   */
  public ProjectOptionsTreeCellRenderer(UndoableTextField filterField) {		  
      // Set the icons to null
      setOpenIcon(null);
      setClosedIcon(null);
      setLeafIcon(null);
      this.filterField = filterField;
      // Fix cell renderer insets
      Border border = getBorder();
      // A 3 pixel left inset is wrapped around any border the base renderer already has, so that
      // border is kept rather than replaced.
      if (border != null) {
        setBorder(
            PanelBorders.createCompoundBorder(PanelBorders.createEmptyBorder(0, 3, 0, 0), border));
      } else {
        setBorder(PanelBorders.createEmptyBorder(0, 3, 0, 0));
      }
  }

  /**
   * Return the cell renderer.
   * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
   */
  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
      boolean leaf, int row, boolean hasFocus) {
    // The tree font is compared by identity, so the bold font is rebuilt only when the tree font
    // changes, not once per cell.
    if(plainFont!=tree.getFont()) {
      plainFont =tree.getFont();
      boldFont = new Font(plainFont.getName(), Font.BOLD, plainFont.getSize());
    }
    // Configure the component
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    // Make adjustments
    OptionPane userObject = (OptionPane)value;
    // Panes without a project-level marker keep the plain font and get no tooltip.
    Font font = plainFont;
    String name = userObject.getName();
    String toolTip  = null;
    if(userObject.shouldShowProjectLevelMarker()) {
      font = boldFont;
      // Change the font to show the options with project level
      toolTip = I18nSupport.getInstance().getString("Project_options");
      name +=" [P]";
    }
    // Selected rows keep their selection colors. The match color needs a non-empty filter text,
    // and the tree model must be an OptionsTreeBase.
    if (!selected && filterField.getText().length() > 0) {
      // We have filter, apply the match color
      OptionsTreeBase optionsTree = (OptionsTreeBase)tree.getModel();
      if (optionsTree.matchesFilter(userObject)) {
        // Node match filter, set the filter result color
        setForeground(ColorUtil.toColor(ThemeManager.getInstance().getLinkForegroundColor(false)));
      }
    }
    // Font, tooltip and text are set on every call because one component paints all cells; a null
    // tooltip clears the one from the previous cell.
    setFont(font);
    setToolTipText(toolTip);
    setText(name);
    return this;
  }
  
}
