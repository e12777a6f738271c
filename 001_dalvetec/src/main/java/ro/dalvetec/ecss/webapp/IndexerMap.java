package ro.dalvetec.ecss.webapp;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import ro.dalvetec.ecss.extensions.api.webapp.AuthorIdIndex;
import ro.dalvetec.ecss.webapp.persistence.StreamReader;
import ro.dalvetec.ecss.webapp.persistence.StreamWriter;

/**
 * Gives the objects of a document (nodes, highlights) the IDs through which the browser names them.
 * An object keeps its ID; IDs are never reused, and an indexer made for a reloaded document may
 * continue the sequence of the previous one.
 *
 * @param <T> The type of the indexed objects.
 */
public class IndexerMap<T> implements AuthorIdIndex<T> {
  /** The last ID given. */
  private final AtomicLong currentId;
  /** The objects, by ID. */
  private final Map<Long, T> objectsById = new HashMap<>();
  /** The IDs, by object (by identity). */
  private final Map<T, Long> idsByObject = new IdentityHashMap<>();

  /**
   * Constructor: the IDs start from 1.
   */
  public IndexerMap() {
    this(new AtomicLong());
  }

  /**
   * Constructor.
   *
   * @param currentId The last ID given, shared with the indexer whose sequence is continued.
   */
  public IndexerMap(AtomicLong currentId) {
    this.currentId = currentId;
  }

  /**
   * @return The last ID given.
   */
  public AtomicLong getCurrentId() {
    return currentId;
  }

  @Override
  public synchronized T getObjectById(long id) {
    return objectsById.get(id);
  }

  @Override
  public synchronized long getId(T object) {
    Long id = idsByObject.get(object);
    if (id == null) {
      id = currentId.incrementAndGet();
      idsByObject.put(object, id);
      objectsById.put(id, object);
    }
    return id;
  }

  @Override
  public synchronized Long getIdIfExists(T object) {
    return idsByObject.get(object);
  }

  /**
   * Writes the indexed objects with their IDs: the last ID given, the count, then each ID and
   * object.
   *
   * @param out The stream.
   * @param writer Writes an object.
   * @throws IOException When the stream fails.
   */
  public synchronized void write(ObjectOutputStream out, StreamWriter<T> writer) throws IOException {
    out.writeLong(currentId.get());
    out.writeInt(objectsById.size());
    for (Map.Entry<Long, T> entry : objectsById.entrySet()) {
      out.writeLong(entry.getKey());
      writer.writeItem(entry.getValue(), out);
    }
  }

  /**
   * Replaces the indexed objects with the ones written by {@link #write(ObjectOutputStream, StreamWriter)}.
   *
   * @param in The stream.
   * @param reader Reads an object.
   * @throws IOException When the stream fails.
   * @throws ClassNotFoundException When an object's class is not known.
   */
  public synchronized void restore(ObjectInputStream in, StreamReader<T> reader)
      throws IOException, ClassNotFoundException {
    objectsById.clear();
    idsByObject.clear();
    currentId.set(in.readLong());
    int count = in.readInt();
    for (int i = 0; i < count; i++) {
      long id = in.readLong();
      T object = reader.readItem(in);
      if (object != null) {
        objectsById.put(id, object);
        idsByObject.put(object, id);
      }
    }
  }

  /**
   * Reads an indexer written by {@link #write(ObjectOutputStream, StreamWriter)}.
   *
   * @param in The stream.
   * @param reader Reads an object.
   * @return The indexer.
   * @throws IOException When the stream fails.
   * @throws ClassNotFoundException When an object's class is not known.
   */
  public static <T> IndexerMap<T> read(ObjectInputStream in, StreamReader<T> reader)
      throws IOException, ClassNotFoundException {
    IndexerMap<T> indexer = new IndexerMap<>();
    indexer.restore(in, reader);
    return indexer;
  }
}
