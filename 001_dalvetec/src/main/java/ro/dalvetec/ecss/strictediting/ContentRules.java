package ro.dalvetec.ecss.strictediting;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The rules the schema aware editing follows: which checks are on and whether content may go
 * at an offset. Validity answers are 0 (invalid), 1 (valid).
 */
public interface ContentRules extends StrictContentHelper {
  /**
   * @param contentDescriptions Descriptions of fragments.
   * @param offset Where they would go.
   * @param flag <code>true</code> to check them one by one.
   * @param mode How they would be inserted.
   * @return 0 when invalid, 1 when valid.
   */
  int checkFragmentsValidity(ContentDescription[] contentDescriptions, int offset, boolean flag, short mode);

  /**
   * @param description Description of content.
   * @param offset Where it would go.
   * @param mode How it would be inserted.
   * @return 0 when invalid, 1 when valid.
   */
  int checkInsertValidity(AuthorNodeContentDescription description, int offset, short mode);

  /**
   * @param authorDocumentFragment A fragment.
   * @param containerNode The node it comes from.
   * @return A description of the fragment.
   */
  ContentDescription getFragmentDescription(AuthorDocumentFragment authorDocumentFragment, ContainerNode containerNode);

  /**
   * @param containerNode A node.
   * @return A description of the node's content.
   */
  AuthorNodeContentDescription getNodeDescription(ContainerNode containerNode);

  /** @return <code>true</code> when unwrapping an element is checked. */
  boolean isDeleteTagsValidationEnabled();

  /** @return <code>true</code> when joining elements is checked. */
  boolean isJoinValidationEnabled();

  /** @return <code>true</code> when pasting is checked. */
  boolean isPasteValidationEnabled();

  /**
   * @param authorElement An element.
   * @param flag <code>true</code> to ask for its deletion as a whole.
   * @return <code>true</code> when the element may be removed.
   */
  boolean isRemovable(AuthorElement authorElement, boolean flag);

  /** @return <code>true</code> when deleting follows the schema. */
  boolean isSchemaAwareDeletion();

  /** @return <code>true</code> when an invalid paste is corrected. */
  boolean isSmartPasteEnabled();

  /** @return <code>true</code> when invalid typing is corrected. */
  boolean isTypingCorrectionEnabled();

  /** @return <code>true</code> when typing is checked. */
  boolean isTypingValidationEnabled();
}
