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
  public final List segments;

  /** The name of the resource. */
  public final String resourceName;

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
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return String.join("/", segments) + "/" + resourceName;
  }
}
