package ro.dalvetec.ecss.component;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.Position;

import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;

/**
 * Accumulates expansion output. The lists and the map stay null until the first non-empty input,
 * so getters can return null instead of an empty collection.
 */
public class ExpansionResult {
  private List<AuthorPersistentHighlight> highlights;
  private List<AuthorPersistentHighlight> secondaryHighlights;
  private Map<Position, LinkedHashMap<String, AuthorPersistentHighlight>> highlightsByOffset;
  private boolean modified;

  public List<AuthorPersistentHighlight> getHighlights() {
    // Returns the live list; changes made through it affect this result.
    return highlights;
  }

  public List<AuthorPersistentHighlight> getSecondaryHighlights() {
    return secondaryHighlights;
  }

  public boolean isModified() {
    // Independent of the collections; false until set.
    return modified;
  }

  public void setModified(boolean modified) {
    this.modified = modified;
  }

  /**
   * @return <code>true</code> if the expansion inserted content in the document, so that what was
   * built on the document before (its views, its loaded model) must be built again.
   */
  public boolean isReloadNeeded() {
    return modified;
  }

  public void addHighlights(List<AuthorPersistentHighlight> highlights) {
    // Null or empty input is ignored. Duplicates are kept.
    if (highlights != null && !highlights.isEmpty()) {
      if (this.highlights == null) {
        this.highlights = new ArrayList<AuthorPersistentHighlight>();
      }
      this.highlights.addAll(highlights);
    }
  }

  public void addSecondaryHighlights(List<AuthorPersistentHighlight> highlights) {
    if (highlights != null && !highlights.isEmpty()) {
      if (secondaryHighlights == null) {
        secondaryHighlights = new ArrayList<AuthorPersistentHighlight>();
      }
      secondaryHighlights.addAll(highlights);
    }
  }

  /**
   * Null or empty input is ignored. Insertion order is kept. An existing Position key has its
   * whole inner map replaced, not merged.
   */
  public void putHighlightsByOffset(Map<Position, LinkedHashMap<String, AuthorPersistentHighlight>> highlightsByOffset) {
    if (highlightsByOffset != null && !highlightsByOffset.isEmpty()) {
      if (this.highlightsByOffset == null) {
        this.highlightsByOffset = new LinkedHashMap<Position, LinkedHashMap<String,AuthorPersistentHighlight>>();
      }
    
      this.highlightsByOffset.putAll(highlightsByOffset);
    }
  }

  public Map<Position, LinkedHashMap<String, AuthorPersistentHighlight>> getHighlightsByOffset() {
    return highlightsByOffset;
  }
  /**
   * The tracked attribute changes of the expanded content.
   */
  private Map attributeChanges;

  /**
   * @param inserted <code>true</code> if the expansion inserted content in the document.
   */
  public void setInserted(boolean inserted) {
    this.modified = inserted;
  }

  /**
   * @param changeHighlights The tracked changes of the expanded content.
   */
  public void setChangeHighlights(List<AuthorPersistentHighlight> changeHighlights) {
    this.highlights = changeHighlights;
  }

  /**
   * @param commentHighlights The comments of the expanded content.
   */
  public void setCommentHighlights(List<AuthorPersistentHighlight> commentHighlights) {
    this.secondaryHighlights = commentHighlights;
  }

  /**
   * @param attributeChanges The tracked attribute changes of the expanded content.
   */
  public void setAttributeChanges(Map attributeChanges) {
    this.attributeChanges = attributeChanges;
  }

  /**
   * @return The tracked attribute changes of the expanded content.
   */
  public Map getAttributeChanges() {
    return attributeChanges;
  }
}
