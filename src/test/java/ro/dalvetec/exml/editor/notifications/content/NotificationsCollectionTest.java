package ro.dalvetec.exml.editor.notifications.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.text.SimpleDateFormat;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

/**
 * The notifications feed read into the notifications the program shows.
 */
public class NotificationsCollectionTest {

  /**
   * Dates are read in their ISO form; a notification without a start date starts when published,
   * and one without a type is generic.
   */
  @Test
  public void testReadFeed() throws Exception {
    String feed = "<notifications>"
        + "<event id='e1' type='WEBINAR' publishingDate='2026-03-01' startDate='2026-04-10' endDate='2026-04-11'>"
        + "<title>Webinar</title><url>https://example.com/w</url></event>"
        + "<notification id='n1' publishingDate='2026-05-02'><title>News</title></notification>"
        + "</notifications>";
    NotificationsCollection collection = (NotificationsCollection) JAXBContext
        .newInstance(NotificationsCollection.class).createUnmarshaller().unmarshal(new StringReader(feed));

    SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd");
    Notification event = (Notification) collection.getNotifications().get(0);
    assertEquals(NotificationType.WEBINAR, event.getNotificationType());
    assertEquals(iso.parse("2026-04-10"), event.getStartDate());
    assertEquals(iso.parse("2026-04-11"), event.getEndDate());
    assertEquals(iso.parse("2026-03-01"), event.getNotifyStartingFromDate());
    assertEquals("https://example.com/w", event.getNotificationURL());

    Notification news = (Notification) collection.getNotifications().get(1);
    assertEquals(NotificationType.GENERIC, news.getNotificationType());
    assertEquals(iso.parse("2026-05-02"), news.getStartDate());
    assertNull(news.getEndDate());
  }
}
