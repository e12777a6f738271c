/*
 * Builds a welcome-screen card for one upcoming event. The constructor stores the event and then
 * calls the inherited buildCard, which calls back getCardInsets, createIcon, addDetails and
 * buildHtml. addDetails puts a date-range row and a location row under the title and returns their
 * combined height, which buildCard adds to the card's preferred height. formatDateRange feeds both
 * the date row and the HTML tooltip.
 */
package ro.dalvetec.exml.editor.jb.cards;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JLabel;

import ro.dalvetec.exml.DefaultBrowserSettings;
import ro.dalvetec.exml.editor.notifications.content.UpcomingEvent;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.theme.ThemeManager;

public class UpcomingEventCard extends EventCard {
  
  /**
   * The backing model for this card
   */
  private final UpcomingEvent event;
  
  /**
   * Constructor, sets up the card.
   * @param evt The backing model for this card
   * @param browserSettings The app's preference for how URIs should be opened by default.
   */
  public UpcomingEventCard(final UpcomingEvent evt, final DefaultBrowserSettings browserSettings) {
    // Must be assigned before buildCard, because addDetails and buildHtml read it during that
    // call.
    event = evt;
    buildCard(evt.getEventLocalImageURL(), evt.getEventName(), evt.getEventURL() , browserSettings);
  }
  
  @Override
  public Insets getCardInsets() {
    // Top 3 px, sides 5 px each (GAP 10 / 2), bottom 0; buildCard also counts the top and bottom
    // insets twice each toward the card height.
    return new Insets(3, EventStyle.GAP / 2, EventStyle.NO_INSET, EventStyle.GAP / 2);
  }

  @Override
  public Icon createIcon() {
    // The same default image for every event; when an image URL was given, the parent's
    // paintComponent later swaps in the cached icon.
    return Icons.getIcon("/images/evs_failed_event.png");
  }

  @Override
  public int addDetails(final GridBagConstraints gridBagConstraints) {
    int inc = 0;
    
    //Create the date range
    String date = formatDateRange(event.getEventStartDate(), event.getEventEndDate());
    JLabel l = new JLabel(date);
    Font font = WelcomeFonts.getSmallFont();
    if (font != null) {
      l.setFont(font);
    }
    Color theColor = (ThemeManager.getInstance().isDarkTheme()) ? EventStyle.LIGHT_GRAY : Color.GRAY;
    l.setForeground(theColor);
    gridBagConstraints.gridy++;
    // The date row gets a 5 px top gap and the location row a 3 px one; both gaps are counted in
    // the returned height.
    gridBagConstraints.insets = new Insets(EventStyle.GAP / 2,
        EventStyle.GAP / 2, EventStyle.NO_INSET, EventStyle.GAP / 2);
    this.add(l, gridBagConstraints);
    // Each row adds its label's preferred height plus its top inset, so a 15 px date label adds
    // 20.
    inc += l.getPreferredSize().height + gridBagConstraints.insets.top;
    
    //Add the event location
    String loc = event.getEventLocation();
    JLabel loc2 = new JLabel("");
    loc2.setFont(WelcomeFonts.getSmallFont());
    if (loc != null) {
      loc2.setText(loc);
      loc2.setForeground(theColor);
    } else {
      //Add an empty label with the same prefered height, to maintain
      //the same card size
      loc2.setPreferredSize(new Dimension(0, titleLabel.getPreferredSize().height));
    }
    gridBagConstraints.gridy++;
    gridBagConstraints.insets = new Insets(3,
        EventStyle.GAP / 2, EventStyle.NO_INSET, EventStyle.GAP / 2);
    this.add(loc2, gridBagConstraints);
    inc += loc2.getPreferredSize().height + gridBagConstraints.insets.top;
    
    
    return inc;
  }
  
  /**
   * Helper method to format the date range start:end
   * @param s Start date
   * @param e End date
   * @return Formatted date range.
   */
  private static String formatDateRange(final Date s, final Date e) {
    StringBuilder b = new StringBuilder();
    // If either date is null the result is a single space, not an empty string, so buildHtml still
    // appends a line break for it.
    if (s != null && e != null) {
    Calendar c = Calendar.getInstance();
    c.setTime(s);
    String stMonth = c.getDisplayName(Calendar.MONTH, Calendar.LONG,
        Locale.getDefault());
    
    Calendar c2 = Calendar.getInstance();
    c2.setTime(e);
    String endMonth = c2.getDisplayName(Calendar.MONTH, Calendar.LONG,
        Locale.getDefault());
    
    b.append(stMonth).append(" ");
    int stDay = c.get(Calendar.DATE);
    int endDay = c2.get(Calendar.DATE);
    // Only month names are compared: March 3 to 5 gives "March 3-5, 2024", and March 30 to April 2
    // gives "March 30-April 2, 2024".
    if (stMonth.equals(endMonth)) {
      if (stDay == endDay) {
        b.append(stDay);
      } else {
        b.append(stDay).append("-").append(endDay);
      }
    } else {
      b.append(stDay).append("-");
      b.append(endMonth).append(" ").append(endDay);
    }
    // The year is always taken from the start date.
    b.append(", ").append(c.get(Calendar.YEAR));
    } else {
      b.append(" ");
    }
    return b.toString();
  }

  @Override
  public String buildHtml() {
    // Bold name first, then date range and location on separate lines; buildCard sets this text as
    // the tooltip of both the icon and the title.
    StringBuilder b = new StringBuilder();
    b.append("<html><body>");
    b.append("<b>").append(event.getEventName()).append("</b>");
    String dateR = formatDateRange(event.getEventStartDate(), event.getEventEndDate());
    if (!dateR.isEmpty()) {
      b.append("<br>").append(dateR);
    }
    
    String loc = event.getEventLocation();
    if (loc != null) {
      b.append("<br>").append(loc);
    }
    b.append("</body></html>");
    return b.toString();
  }
}
