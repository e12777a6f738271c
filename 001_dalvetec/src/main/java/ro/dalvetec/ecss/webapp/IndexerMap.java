package ro.dalvetec.ecss.webapp;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.atomic.AtomicLong;
import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorIdIndex;
import ro.dalvetec.ecss.webapp.persistence.AuthorNodeSerializer;
import ro.dalvetec.ecss.webapp.persistence.StreamWriter;

/**
 * The indexer map.
 */
public class IndexerMap<T> implements AuthorIdIndex {
  /**
   * Gets the current id.
   */
  public AtomicLong getCurrentId() {
    return null;
  }

  /**
   * Restore.
   */
  public void restore(ObjectInputStream objectInputStream, AuthorNodeSerializer authorNodeSerializer) {
  }

  /**
   * Write.
   */
  public void write(ObjectOutputStream objectOutputStream, StreamWriter<T> streamWriter) {
  }

  /**
   * Gets the object by id.
   */
  public T getObjectById(long id) {
    return null;
  }

  /**
   * Gets the id.
   */
  public long getId(T object) {
    return 0;
  }

  /**
   * Gets the id if exists.
   */
  public Long getIdIfExists(T object) {
    return null;
  }
}
