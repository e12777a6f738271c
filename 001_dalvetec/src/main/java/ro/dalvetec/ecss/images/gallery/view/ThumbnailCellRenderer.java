package ro.dalvetec.ecss.images.gallery.view;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;

import ro.dalvetec.basic.util.BasicTextUtil;
import ro.dalvetec.ecss.images.gallery.GalleryItem;
import ro.dalvetec.ecss.images.gallery.ThumbnailInfo;
import ro.dalvetec.ecss.images.gallery.ThumbnailProvider;
import ro.dalvetec.exml.view.graphics.Dimension;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.DelegatingListCellRenderer;
import ro.dalvetec.ui.application.list.CellRendererPanel;
import ro.dalvetec.ui.application.list.FilterableList;

/**
 * A cell renderer for media tables which has specific properties but extends the application default one.
 *
 */
public class ThumbnailCellRenderer extends DelegatingListCellRenderer {
  /**
   * i18n support.
   */
  protected static final Translator translator = I18nSupport.getTranslator();

  /**
   * Provides icons and event feedback.
   */
  private ThumbnailProvider provider;

  /**
   * The size of the thumbnail image. 
   */
  private Dimension thumbnailSize;

  /**
   * Constructor.
   *
   * @param listComponent component layout.
   * @param factory the thumbnail provider.
   * @param dimension the size of the rendered thumbnail.
   */
  public ThumbnailCellRenderer(FilterableList listComponent,
      ThumbnailProvider factory, Dimension dimension) {
    // Wraps the list's current renderer, keeping its base look. This class only adjusts the label.
    super(listComponent.getCellRenderer());
    this.provider = factory;
    thumbnailSize = dimension;
  }

  /**
   * Creates a thumbnail renderer.
   */
  @Override
  public Component getListCellRendererComponent(
      JList list,
      Object value,
      int index,
      boolean isSelected,
      boolean cellHasFocus) {
    // The delegate must return a CellRendererPanel whose inner component is a JLabel, or these
    // casts fail.
    CellRendererPanel c = (CellRendererPanel) super.getListCellRendererComponent(
        list, value, index, isSelected, cellHasFocus);
    JLabel comp = (JLabel) c.getInnerComponent();

    // Every list value must be a GalleryItem.
    GalleryItem mediaItem = (GalleryItem) value;

    // JList returns null bounds for an index outside the list.
    Rectangle cellBounds = list.getCellBounds(index, index);

    ThumbnailInfo info = provider.createThumbnail(mediaItem, thumbnailSize, cellBounds);

    comp.setIcon(info.getIcon());
    comp.setText(BasicTextUtil.truncateName(mediaItem.getName(), 20, true));
    String toolTip = mediaItem.getDescription();
    String infoTooltip = info.getTooltip();
    // Tooltip precedence: a non-empty provider tooltip, then the item key if the provider's
    // tooltip is empty, else the item description if it is null.
    if (infoTooltip != null) {
      toolTip = infoTooltip;
      if (toolTip.isEmpty()) {
        toolTip = mediaItem.getKey();
      }
    }
    comp.setToolTipText(toolTip);
    // Icon and text are centred horizontally, with the text below the icon at the bottom of the
    // fixed-size cell.
    comp.setHorizontalAlignment(SwingConstants.CENTER);
    comp.setVerticalAlignment(SwingConstants.BOTTOM);
    comp.setHorizontalTextPosition(JLabel.CENTER);
    comp.setVerticalTextPosition(JLabel.BOTTOM);
    return c;
  }
}
