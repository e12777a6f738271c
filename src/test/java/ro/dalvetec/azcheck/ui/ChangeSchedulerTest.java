package ro.dalvetec.azcheck.ui;

import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.PlainDocument;

import org.junit.Test;

import ro.dalvetec.exml.editor.outline.DelayedActionTimer;

/**
 * Changes made in a burst are checked once, as one range.
 */
public class ChangeSchedulerTest {

  /**
   * Two inserts give one call back with the range that covers both.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testBurst() throws Exception {
    List<String> calls = new ArrayList<>();
    DelayedActionTimer timer = new DelayedActionTimer(60000);
    ChangeScheduler scheduler = new ChangeScheduler(timer) {
      @Override
      protected void onRangeChanged(int start, int end) {
        calls.add(start + "-" + end);
      }

      @Override
      protected void onRecheckAll() {
        calls.add("all");
      }
    };
    PlainDocument doc = new PlainDocument();
    doc.insertString(0, "0123456789", null);
    doc.addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        scheduler.documentChanged(e);
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        scheduler.documentChanged(e);
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        // Attributes only.
      }
    });
    doc.insertString(2, "ab", null);
    doc.insertString(8, "c", null);
    timer.stop();
    timer.fireNow();
    EventQueue.invokeAndWait(() -> {
      // Wait for the call back on the event thread.
    });
    assertEquals(1, calls.size());
    assertEquals("2-9", calls.get(0));
  }
}
