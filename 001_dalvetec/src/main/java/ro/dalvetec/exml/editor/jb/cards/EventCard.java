package ro.dalvetec.exml.editor.jb.cards;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import ro.dalvetec.exml.DefaultBrowserSettings;
import ro.dalvetec.util.BrowserUtil;

/**
 * Generic container for the content panels on the welcome screen. Every
 * single thing we draw is in a card. 
 */
public abstract class EventCard extends JPanel {
  /**
   * The image drawn above the title. It's just a regular JLabel
   */
  JLabel iconLabel;

  /**
   * The text drawn below the image. This is hoverable when it has a link.
   */
  JLabel titleLabel;

  /**
   * Get saved from buildCard and passed to paintComponent()
   */
  URL iconUrl;

  /**
   * Constructor. Does really loose layout. Subclasses do the rest
   */
  public EventCard() {
    // buildCard and addDetails place everything with GridBagConstraints, so this layout is
    // required.
    super(new GridBagLayout());
  }

  /**
   * Sets up the card in a single vertical grid. 
   * @param iconURL the place where the icon may be cached or pulled from
   * @param cardTitle the text of the hover label
   * @param link URL for the hover field. Can be null if there's no action.
   * @param browserSettings Preference for how URIs should be opened.
   */
  public void buildCard(final URL iconURL, final String cardTitle, final String link, 
      final DefaultBrowserSettings browserSettings) {
    // paintComponent uses this to fetch the real icon. If it is null, the placeholder from
    // createIcon stays.
    this.iconUrl = iconURL;
    Insets insets = getCardInsets();
    GridBagConstraints gridBagConstraints = new GridBagConstraints();    
    
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 1; // Image size
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.weightx = 0;
    // Only the icon row takes extra vertical space. The rows below are set back to weight 0.
    gridBagConstraints.weighty = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    gridBagConstraints.insets = insets;

    //Fill the image panel.
    iconLabel = new JLabel(createIcon(), JLabel.CENTER);
    add(iconLabel, gridBagConstraints);

    // With no link the title is a plain label and the icon has no cursor or click action.
    if (link != null) {
      //Build the label to hover over.
      titleLabel = new ActionLinkLabel(cardTitle, null) {
        @Override
        protected void performAction() {
          BrowserUtil.openUrl(link, browserSettings, false);
        }
      };

      //Hovering or clicking the icon acts like the title link
      iconLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
      iconLabel.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseEntered(MouseEvent evt) {
          // The cast holds because titleLabel is always an ActionLinkLabel in this branch.
          titleLabel.setFont(((ActionLinkLabel)titleLabel).getLinkLabelHoverFont());
          titleLabel.setForeground(((ActionLinkLabel)titleLabel).getLinkLabelHoverForegroundColor());
        }

        @Override
        public void mouseExited(MouseEvent evt) {
          titleLabel.setFont(((ActionLinkLabel)titleLabel).getLinkLabelFont());
          titleLabel.setForeground(((ActionLinkLabel)titleLabel).getLinkLabelForegroundColor());
        }

        @Override
        public void mouseClicked(MouseEvent evt) {
          BrowserUtil.openUrl(link, browserSettings, false);
        }
      });
    } else{
      //Make a regular label instead
      titleLabel = new JLabel(cardTitle);
      titleLabel.setBorder(new EmptyBorder(2,2,2,2));
    }

    //time text and title
    titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
    // addDetails receives these constraints with gridy on the title row, so subclasses must
    // increment gridy before adding.
    gridBagConstraints.gridy++;
    gridBagConstraints.weighty = 0;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    add(titleLabel, gridBagConstraints);    

    //Add extra components and set the preferred height. EIther way.
    int heightWeWant = iconLabel.getIcon().getIconHeight() + titleLabel.getPreferredSize().height
        + (2 * insets.top) + (2 * insets.bottom);
    
    //add stuff to the grid of the child.
    heightWeWant += addDetails(gridBagConstraints);
    
    //common widget config
    Dimension d = new Dimension(EventStyle.CARD_WIDTH, heightWeWant);
    // The height comes from the placeholder icon. Because all sizes are pinned here, a cached icon
    // of another size does not resize the card.
    this.setPreferredSize(d);
    this.setMaximumSize(d);
    this.setMinimumSize(d);

    //Do the same for the title so the contents are centered properly
    Dimension d2 = new Dimension(EventStyle.CARD_WIDTH, titleLabel.getPreferredSize().height);
    // The title spans the full card width so its CENTER alignment centres it within the card.
    titleLabel.setPreferredSize(d2);
    titleLabel.setMinimumSize(d2);
    titleLabel.setMaximumSize(d2);

    //transparent so the parent draws the background
    setOpaque(false);

    //Create tooltip. This is the same for all cards
    String propString = buildHtml();
    // buildHtml runs after addDetails, so subclass state used by both is already in place.
    titleLabel.setToolTipText(propString);
    iconLabel.setToolTipText(propString);
  }

  /**
   * Card contents insets.
   * @return The insets.
   */
  public abstract Insets getCardInsets();

  /**
   * Gets the icon we want to use
   * @return The icon.
   */
  public abstract Icon createIcon();

  /**
   * Override to draw other stuff in the card.  NOTE THAT THIS IS THE 
   * THE ONLY RELIABLE WAY TO MODIFY THE CARD. Inserting components without
   * checking will draw over the card and not expand it.
   * @param gridBagConstraints for layout
   * @return The height in px the added widget(s) require(s).
   */
  public abstract int addDetails(GridBagConstraints gridBagConstraints);

  /**
   * Description (essentially) that gets drawn as a tooltip
   * @return An html string.
   */
  public abstract String buildHtml();

  /**
   * Actually paints the card, loading the icon from the cache first.
   */
  @Override
  protected void paintComponent(final Graphics g) {
    // The cache is queried and the icon set again on every paint.
    if (iconUrl != null) {
      //get the icon for real. Might block painting.
      ImageIcon i = IconCache.getInstance().getIcon(iconUrl);
      iconLabel.setIcon(i);
    }
    super.paintComponent(g);
   
  }
}
