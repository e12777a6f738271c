package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.EditorTemplate;

/**
 * What a topic insertion from an indented outline needs: the outline, where the new topic
 * references go relative to the selected node, the template of the new topics and the prefix and
 * suffix of their file names.
 */
public class InsertionConfig {
  /** The indented outline of the topics. */
  public final SyntaxDocumentBase document;

  /** Where the references are inserted relative to the selected node. */
  public final InsertLocation location;

  /** The prefix of the new files' names. */
  public final String prefix;

  /** The suffix of the new files' names. */
  public final String suffix;

  /** The template of the new topics. */
  public final EditorTemplate template;

  /**
   * Constructor.
   *
   * @param document The indented outline of the topics.
   * @param location Where the references are inserted.
   * @param template The template of the new topics.
   * @param prefix The prefix of the new files' names.
   * @param suffix The suffix of the new files' names.
   */
  public InsertionConfig(SyntaxDocumentBase document, InsertLocation location, EditorTemplate template,
      String prefix, String suffix) {
    this.document = document;
    this.location = location;
    this.template = template;
    this.prefix = prefix;
    this.suffix = suffix;
  }

  /**
   * Where the references are inserted relative to the selected node.
   */
  public enum InsertLocation {
    /** As its first child. */
    AS_FIRST_CHILD,
    /** As its last child. */
    AS_LAST_CHILD,
    /** Before it. */
    AS_PRECEDING_SIBLING,
    /** After it. */
    AS_FOLLOWING_SIBLING
  }
}
