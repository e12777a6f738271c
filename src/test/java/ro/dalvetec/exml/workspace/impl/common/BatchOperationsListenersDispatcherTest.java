package ro.dalvetec.exml.workspace.impl.common;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.exml.workspace.api.listeners.BatchOperationInfo;
import ro.dalvetec.exml.workspace.api.listeners.BatchOperationsListener;
import ro.dalvetec.exml.workspace.impl2.BatchOperationsRegistry;

/**
 * Tells the plugins' listeners about the operations that change many files.
 */
public class BatchOperationsListenersDispatcherTest {

  /**
   * Each listener is told every event once, a failing listener does not stop the others, and a
   * removed listener is told nothing more.
   */
  @Test
  public void tellsEveryListener() throws Exception {
    List<String> events = new ArrayList<>();
    BatchOperationsListener failing = new BatchOperationsListener() {
      @Override
      public void operationAboutToStart(BatchOperationInfo info) {
        throw new IllegalStateException("listener bug");
      }
    };
    BatchOperationsListener recording = new BatchOperationsListener() {
      @Override
      public void operationAboutToStart(BatchOperationInfo info) {
        events.add("start " + info.getType());
      }

      @Override
      public void resourceModified(BatchOperationInfo info, URL resource) {
        events.add("modified " + resource.getPath());
      }
    };
    BatchOperationsListenersDispatcher dispatcher = BatchOperationsRegistry.getInstance();
    dispatcher.addListener(failing);
    dispatcher.addListener(recording);
    dispatcher.addListener(recording);
    try {
      BatchOperationInfo info = new BatchOperationInfo(BatchOperationInfo.Type.REPLACE_ALL);
      dispatcher.operationAboutToStart(info);
      dispatcher.resourceModified(info, new URL("file:/a.xml"));
      dispatcher.removeListener(recording);
      dispatcher.operationFinished(info);
      dispatcher.resourceModified(info, new URL("file:/b.xml"));
    } finally {
      dispatcher.removeListener(failing);
      dispatcher.removeListener(recording);
    }
    assertEquals(List.of("start REPLACE_ALL", "modified /a.xml"), events);
  }
}
