/*
 * Paints each publishing template as a panel with a preview image on top and, below it, the
 * template name beside an optional online-preview link. getListCellRendererComponent fills the
 * labels from the TemplateItem, turns its preview bytes into an icon, overlays a warning marker
 * when the item has warnings, and sizes the name label from the icon width. The owning list
 * supplies the hover state through setHoverIndex, and the selection flag kept on each render
 * drives applyStateColors. Link and highlight colors are read from the theme once and then cached.
 */
package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.list;

import com.valtevik.publishing.template.binding.Tag;
import com.valtevik.publishing.template.binding.TagType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Base64Encoder;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.images.ImageCacheKey;
import ro.dalvetec.ecss.images.ImageLoader;
import ro.dalvetec.ecss.images.ImposedDimensions;
import ro.dalvetec.exml.IconResources;
import ro.dalvetec.exml.ActionItem;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.TemplateUtil;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.TooltipIconSource;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.TemplateItem;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.TemplatePreview;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.ui.tooltip.ToolTipFactory;
import ro.dalvetec.ui.tree.RendererPanel;

/**
 * Cell renderer for Publishing Templates
 */
public class TemplateListCellRenderer extends RendererPanel implements ListCellRenderer {

  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(TemplateListCellRenderer.class.getName());;

  private static final int ICON_GAP = 10;

  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The color for the link text.
   */
  private static Color linkForeground = null;
  /**
   * Cached hover background, computed on first use by getHighlightBackground and shared by all
   * renderers.
   */
  private static Color highlightBackground = null;

  /**
   * The index on which the mouse hovers over. It used to extend the renderer with hover effect.
   */
  private int hoverIndex = -1;
  /**
   * Right-hand link shown only for items with a preview URL; the list view hit-tests clicks
   * against its bounds.
   */
  private JLabel previewButton;

  private JLabel iconLabel;

  private JLabel nameLabel;

  /**
   * Indicates if the item is selected or not.
   */
  private boolean selected;

  /**
   * Marker drawn over the preview image of templates that report warnings.
   */
  private final ImageIcon warningIcon = Icons.getIcon("/images/Warning24.png");
  private final ImageIcon previewIcon = Icons.getIcon("/images/OnlinePreview16.png");
  /**
   * Variant used on selected cells and swapped in on each render.
   */
  private final ImageIcon previewIconSelected = Icons.getIcon("/images/OnlinePreviewWhite16.png");

  /**
   * Provides tooltip warning icon.
   */
  private final TooltipIconSource tooltipProvider = new TooltipIconSource() {

    @Override
    public IconResources.IconPathAndSize getWarningIcon() {
      return TemplateUtil.createIconPathAndSize("/images/TooltipWarningTemplate12.png");
    }

    @Override
    public IconResources.IconPathAndSize getErrorIcon() {
      // Only warnings get an icon in template tooltips; error and info icons are absent.
      return null;
    }

    @Override
    public IconResources.IconPathAndSize getInfoIcon() {
      return null;
    }
  };

  public TemplateListCellRenderer() {
    setLayout(new GridBagLayout());
    iconLabel = new JLabel();
    nameLabel = new JLabel();
    // The list view's mouse handler detects clicks on this link from the button bounds, so the
    // action itself does nothing.
    previewButton = new ActionItem("") {

      @Override
      protected void performAction() {
      }
    };

    previewButton.setIcon(previewIcon);
    previewButton.setHorizontalAlignment(SwingConstants.RIGHT);
    previewButton.setBorder(PanelBorders.createBorder());
    previewButton.setOpaque(false);

    // Row 0 holds the preview image across two columns; row 1 holds the name on the left and the
    // preview link on the right, with 10 pixel outer margins.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.weightx = 0;
    gridBagConstraints.weighty = 0;
    gridBagConstraints.insets = new Insets(10, 10, 0, 10);
    add(iconLabel, gridBagConstraints);

    gridBagConstraints.gridy++;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.weightx = 0;
    gridBagConstraints.weighty = 0;
    gridBagConstraints.insets = new Insets(5, 10, 10, 0);
    nameLabel.setBorder(PanelBorders.createBorder());
    add(nameLabel, gridBagConstraints);

    gridBagConstraints.gridx++;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.weightx = 0;
    gridBagConstraints.weighty = 0;
    gridBagConstraints.insets = new Insets(5, 5, 10, 10);
    add(previewButton, gridBagConstraints);

    setFont(nameLabel.getFont());
    ToolTipFactory.createToolTip(this);
  }

  /**
   * Set the index on which the mouse hovers over.
   * 
   * @param hoverIndex index on which the mouse hovers over.
   */
  public void setHoverIndex(int hoverIndex) {
    // Only records the index, and the list repaints afterwards; an index of -1 turns the hover
    // highlight off.
    this.hoverIndex = hoverIndex;
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
      boolean cellHasFocus) {

    // Kept so that applyStateColors, called later during painting, knows whether this cell is
    // selected.
    this.selected = isSelected;
    StringBuilder text = new StringBuilder();
    Icon icon = null;
    String url = null;
    if (value instanceof TemplateItem) {
      TemplateItem tmp = ((TemplateItem) value);
      // The text is the name plus the first layout tag in brackets, and other tag types are
      // skipped: a template "Blue Modern" with the layout tag "Two columns" renders as "Blue
      // Modern [Two columns]".
      text.append(tmp.getName());
      if (tmp.getTags() != null) {
        Iterator<Tag> iterator = tmp.getTags().iterator();
        while (iterator.hasNext()) {
          Tag tag = iterator.next();
          if (tag.getType() == TagType.LAYOUT) {
            text.append(" [").append(tag.getName()).append("]");
            break;
          }
        }
      }
      TemplatePreview preview = tmp.getPreviewImage();
      icon = createPreviewIcon(preview);
      // A missing preview, or one that fails to load, falls back to the not-available image, so
      // the warning overlay below always has a base icon.
      if (icon == null) {
        icon = Icons.getIcon("/images/SkinPreviewNotAvailable.png", true, false, false, true);
      }
      if (((TemplateItem) value).getWarnings() != null) {
        // Each offset is the base size minus the marker size minus 2: a 200 by 150 preview with a
        // 24 by 24 marker gives offsets 174 and 124.
        icon = new OverlayIcon(icon,
            warningIcon,
            icon.getIconWidth() - warningIcon.getIconWidth() - 2,
            icon.getIconHeight() - warningIcon.getIconHeight() - 2);
      }
      url = tmp.getPreviewUrl();
      // Set the tooltip text of the table item which handles the events
      setToolTipText(tmp.getTooltip(tooltipProvider));
    }

    iconLabel.setIcon(icon);
    nameLabel.setText(text.toString());

    // The name label is made as wide as the preview image minus 5 pixels, less the preview icon
    // width when the link is shown; a 200 pixel image with a link icon 16 wide gives 179.
    Dimension iconPreferredSize = iconLabel.getPreferredSize();
    Dimension dimension = null;
    if (url != null) {
      dimension = new Dimension(
          iconPreferredSize.width
              - previewIcon.getIconWidth()
              - 5,
          nameLabel.getPreferredSize().height);
    } else {
      dimension = new Dimension(
          iconPreferredSize.width
              - 5,
          nameLabel.getPreferredSize().height);
    }

    nameLabel.setPreferredSize(dimension);

    // Items without a preview URL hide the link, and the name label then gets the extra width.
    previewButton.setVisible(url != null);

    if (isSelected) {
      previewButton.setIcon(previewIconSelected);
    } else {
      previewButton.setIcon(previewIcon);
    }
    previewButton.setToolTipText(messages.getString("Online_preview"));

    Color foregd = null;
    Color backgd = null;
    // Selection colors win over hover; the hover highlight applies only to the unselected cell
    // whose index equals the stored hover index.
    if (isSelected) {
      backgd = list.getSelectionBackground();
      foregd = list.getSelectionForeground();
    } else {
      foregd = list.getForeground();
      if (hoverIndex >= 0 && index == hoverIndex) {
        backgd = getHighlightBackground();
      } else {
        backgd = list.getBackground();
      }
    }

    setBackground(backgd);
    applyColors(foregd, isSelected);
    return this;
  }

  /**
   * Paints the texts of the cell with the foreground of its state; the preview link keeps the link
   * color on cells that are not selected.
   *
   * @param foreground The foreground.
   * @param isSelected <code>true</code> for a selected cell.
   */
  private void applyColors(Color foreground, boolean isSelected) {
    setForeground(foreground);
    if (iconLabel != null) {
      iconLabel.setForeground(foreground);
    }
    if (nameLabel != null) {
      nameLabel.setForeground(foreground);
    }
    if (previewButton != null) {
      previewButton.setForeground(isSelected ? foreground : getLinkForeground());
    }
  }

  /**
   * Create image icon from byte array.
   *
   * @param preview Image preview.
   * @return The image icon.
   */
  private static Icon createPreviewIcon(TemplatePreview preview) {

    ImageIcon icon = null;
    if (preview != null) {
      // The raw bytes are Base64-encoded into a data URL whose image subtype is the extension of
      // the preview path, then decoded by the raster loader with imposed dimensions.
      byte[] base64Content = preview.getImageBytes();
      if (base64Content != null) {
        String encode = Base64Encoder.encode(base64Content);
        try {
          final ImageCacheKey key = new ImageCacheKey(
              new URL("data:image/" + URLUtil.getExtension(preview.getImagePath()) + ";base64, " + encode), null);
          key.setDimensions(new ImposedDimensions(200, -1, 1));
          ImageLoader imageLoader = new ro.dalvetec.ecss.images.RasterImageLoader(key);
          Image imageValue = imageLoader.getImage();
          icon = new ImageIcon(imageValue);
        } catch (IOException e) {
          // A load failure is logged and null is returned, which the caller replaces with the
          // placeholder image.
          LOGGER.error(String.valueOf(e), e);
        }
      }
    }
    return icon;
  }

  /**
   * 
   * @return The view that handles previews.
   */
  public JLabel getPreviewButton() {
    // Used by the list view to find the link bounds after rendering an item into this panel.
    return previewButton;
  }

  @Override
  protected void applyStateColors(JComponent jcomp, int state, Object value) {
    // Only the preview link is special-cased; other components get the default state colors, and a
    // selected link in state 1 also falls back to them.
    if (jcomp == previewButton) {
      // State 0 leaves the preview link untouched, state 1 paints it as a link when not selected
      if (state != 0) {
        if (state == 1 && !selected) {
          previewButton.setForeground(getLinkForeground());
        } else {
          super.applyStateColors(jcomp, state, value);
        }
      }
    } else {
      super.applyStateColors(jcomp, state, value);
    }
  }

  /**
   * @return The foreground color of the online preview link.
   */
  private static Color getLinkForeground() {
    // Read from the theme on first use and cached in a static field, so later calls and all
    // renderers reuse the same color.
    if (linkForeground == null) {
      ThemeManager instance = ThemeManager.getInstance();
      linkForeground = ColorUtil.toColor(instance.getLinkForegroundColor(false));
    }
    return linkForeground;
  }

  /**
   * @return The hover item background color.
   */
  public static Color getHighlightBackground() {
    if (highlightBackground == null) {
      ThemeManager instance = ThemeManager.getInstance();
      highlightBackground = ColorUtil.toColor(instance.getControlHighlightColor());
      // In a dark theme the control highlight is darkened once before it is cached.
      if (instance.isDarkTheme()) {
        highlightBackground = highlightBackground.darker();
      }
    }
    return highlightBackground;
  }
}
