package com.thaiopensource.validate.rng.impl;

/**
 * Stand-in for the ID value of the program's extended Jing build; the published Jing has no such
 * class. An ID and where it stands; a listener learns the annotation the schema gives it.
 */
public class JingIdValue {
  /**
   * Learns the annotation of an ID value when it is set.
   */
  public interface AnnotationListener {
    /**
     * @param annotation The annotation that was set.
     */
    void annotationSet(String annotation);
  }

  /** The ID. */
  private final String id;
  /** Where the ID stands. */
  private final String location;
  /** The listener, or <code>null</code>. */
  private AnnotationListener annotationListener;

  /**
   * Constructor.
   *
   * @param id The ID.
   * @param location Where the ID stands.
   */
  public JingIdValue(String id, String location) {
    this.id = id;
    this.location = location;
  }

  /**
   * @return The ID.
   */
  public String getId() {
    return id;
  }

  /**
   * @return Where the ID stands.
   */
  public String getLocation() {
    return location;
  }

  /**
   * Sets the annotation and tells the listener.
   *
   * @param annotation The annotation.
   */
  public void setAnnotation(String annotation) {
    if (annotationListener != null) {
      annotationListener.annotationSet(annotation);
    }
  }

  /**
   * @param listener The listener that learns the annotation when it is set.
   */
  public void setAnnotationListener(AnnotationListener listener) {
    this.annotationListener = listener;
  }
}
