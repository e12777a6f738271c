package ro.dalvetec.db.nxd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A request for a resource of a data source that is no table cell, read from the path of its
 * <code>nxd:</code> location after the connection name: the segments of its container (the first
 * is the kind of the resource, <code>SCHEMA</code> for an XML schema component) and its name.
 */
public class ResourceRequest {

  /** The segments of the container of the resource, the kind of resource first. */
  public List segments;

  /** The name of the resource. */
  public String resourceName;

  /**
   * A resource of a native XML database by its path.
   *
   * @param id The path of the resource in the database, its collections separated by
   *          <code>/</code>, its name last.
   */
  public ResourceRequest(String id) {
    List<String> path = new ArrayList<>();
    for (String segment : id.split("/")) {
      if (!segment.isEmpty()) {
        path.add(segment);
      }
    }
    this.segments = path.isEmpty() ? new ArrayList<>() : new ArrayList<>(path.subList(0, path.size() - 1));
    this.resourceName = path.isEmpty() ? "" : path.get(path.size() - 1);
  }

  /**
   * Constructor.
   *
   * @param path The decoded segments of the path after the connection name, the name of the
   *          resource last.
   */
  public ResourceRequest(List<String> path) {
    if (path.isEmpty()) {
      throw new IllegalArgumentException("A resource location names no resource.");
    }
    this.segments = Collections.unmodifiableList(new ArrayList<>(path.subList(0, path.size() - 1)));
    this.resourceName = path.get(path.size() - 1);
  }

  /**
   * @return The path of the container of the resource, its segments separated by <code>/</code>.
   */
  public String getContainerPath() {
    return String.join("/", segments);
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return segments.isEmpty() ? resourceName : String.join("/", segments) + "/" + resourceName;
  }
}
