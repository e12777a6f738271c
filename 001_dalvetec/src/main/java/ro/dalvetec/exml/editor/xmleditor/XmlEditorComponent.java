package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.exml.EditorSettings;

/**
 * A part of the XML editor that keeps state between its uses (parser caches, schema
 * information): it can be reset, tells whether it may cache, and releases what it keeps when
 * disposed.
 */
public abstract class XmlEditorComponent {

  /**
   * Drops the state kept between uses, keeping the component usable; a component that keeps
   * nothing has nothing to drop.
   */
  public void reset() {
    // Nothing is kept here; the components that keep state drop it.
  }

  /**
   * Tells whether the component may cache what it computes.
   *
   * @return <code>true</code> when the editor settings allow caching.
   */
  public boolean isCacheEnabled() {
    return EditorSettings.isCachingAllowed();
  }

  /**
   * Releases what the component keeps: by default, what {@link #reset()} drops.
   */
  protected void dispose() {
    reset();
  }
}
