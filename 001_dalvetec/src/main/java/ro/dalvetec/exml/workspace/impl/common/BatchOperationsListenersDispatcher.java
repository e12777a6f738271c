package ro.dalvetec.exml.workspace.impl.common;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.workspace.api.listeners.BatchOperationInfo;
import ro.dalvetec.exml.workspace.api.listeners.BatchOperationsListener;

/**
 * Keeps the batch operations listeners of the plugins and tells each of them the events of the
 * batch operations. A listener that fails does not keep the others from being told.
 */
public class BatchOperationsListenersDispatcher implements BatchOperationsListener {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(BatchOperationsListenersDispatcher.class.getName());
  /** The shared instance. */
  private static BatchOperationsListenersDispatcher instance;
  /** The listeners, in the order they were added. */
  private final List<BatchOperationsListener> listeners = new CopyOnWriteArrayList<>();

  /**
   * @return The shared instance.
   */
  public static synchronized BatchOperationsListenersDispatcher getInstance() {
    if (instance == null) {
      instance = new BatchOperationsListenersDispatcher();
    }
    return instance;
  }

  /**
   * @param listener A listener to tell; added once.
   */
  public void addListener(BatchOperationsListener listener) {
    if (listener != null && listener != this && !listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  /**
   * @param listener A listener to stop telling.
   */
  public void removeListener(BatchOperationsListener listener) {
    listeners.remove(listener);
  }

  @Override
  public void operationAboutToStart(BatchOperationInfo info) {
    for (BatchOperationsListener l : listeners) {
      try {
        l.operationAboutToStart(info);
      } catch (RuntimeException e) {
        logger.warn(e.getMessage(), e);
      }
    }
  }

  @Override
  public void operationFinished(BatchOperationInfo info) {
    for (BatchOperationsListener l : listeners) {
      try {
        l.operationFinished(info);
      } catch (RuntimeException e) {
        logger.warn(e.getMessage(), e);
      }
    }
  }

  @Override
  public void aboutToModifyResource(BatchOperationInfo info, URL resource) {
    for (BatchOperationsListener l : listeners) {
      try {
        l.aboutToModifyResource(info, resource);
      } catch (RuntimeException e) {
        logger.warn(e.getMessage(), e);
      }
    }
  }

  @Override
  public void resourceModified(BatchOperationInfo info, URL resource) {
    for (BatchOperationsListener l : listeners) {
      try {
        l.resourceModified(info, resource);
      } catch (RuntimeException e) {
        logger.warn(e.getMessage(), e);
      }
    }
  }
}
