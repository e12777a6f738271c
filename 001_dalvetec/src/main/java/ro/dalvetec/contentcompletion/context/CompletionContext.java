package ro.dalvetec.contentcompletion.context;

import java.util.List;

/**
 * Describes where the caret sits in the document tree for completion lookups. Implementations
 * answer structural questions about the node around the caret and supply the indentation used when
 * proposals are inserted.
 */
public interface CompletionContext {

  /**
   * Get the JSON pointer of the context token.
   */
  String getTokenText();

  /**
   * Return names of existing children.
   * @return List of child names
   */
  List<String> getChildNames();

  /**
   * Return the names of the attributes of the current node.
   */
  List<String> getAttributeNames();

  /**
   * Verifies whether the caret is in a value.
   *
   * @return true if the caret is in a value.
   */
  boolean isInValue();

  /**
   * Return the index of the most relevant child. -1 if unknown.
   */
  int getChildIndex();

  /**
   * Verifies whether the context is part of an array.
   */
  boolean isInArray();

  /**
   * Checks if the context is an array item.
   */
  boolean isInArrayItem();

  /**
   * Checks if the context is inside an object.
   */
  boolean isInObject();

  /**
   * Checks if the context is a property.
   */
  boolean isAfterProperty();

  /**
   * Checks if the caret is on the same line as a token and after it.
   */
  boolean isPrecededByToken();

  /**
   * Use space symbols instead TABs.
   */
  boolean isUseSpaces();

  /**
   * Use this number of spaces as indent size.
   */
  int getIndentSize();

  /**
   * @return <code>true</code> when the place is indented, so generated content that spans several
   *     lines is indented once more.
   */
  boolean isIndented();

  /**
   * @return <code>true</code> when a comma must follow what is inserted.
   */
  boolean isCommaRequired();
}
