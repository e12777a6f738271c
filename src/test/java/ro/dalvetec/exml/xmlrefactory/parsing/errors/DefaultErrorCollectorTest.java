package ro.dalvetec.exml.xmlrefactory.parsing.errors;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Collects the errors and files of a refactoring run for its summary.
 */
public class DefaultErrorCollectorTest {

  /**
   * Errors wait for the callback and reach it in order; later ones go straight to it.
   */
  @Test
  public void errorsWaitForTheCallback() {
    DefaultErrorCollector collector = new DefaultErrorCollector();
    collector.addFile("file:/a.xml");
    collector.addFile("file:/a.xml");
    collector.reportError(new Exception("first"), "file:/a.xml");
    collector.flush();
    List<String> seen = new ArrayList<>();
    collector.setCallback(new ErrorCallback() {
      @Override
      public void onError(Exception exception, String docURL) {
        seen.add(exception.getMessage() + "@" + docURL);
      }

      @Override
      public void onFinish() {
        seen.add("finish");
      }

      @Override
      public void onFileStart(String url) {
        seen.add("start " + url);
      }
    });
    collector.reportError(new Exception("second"), "file:/b.xml");
    assertEquals(List.of("first@file:/a.xml", "finish", "second@file:/b.xml"), seen);
    assertEquals(List.of("file:/a.xml"), collector.getFailedFiles());
  }
}
