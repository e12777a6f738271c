package ro.dalvetec.ecss.strictediting;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The content rules.
 */
public interface ContentRules {
  /**
   * Check fragments validity.
   */
  int checkFragmentsValidity(ContentDescription[] contentDescriptions, int value, boolean flag, short value2);

  /**
   * Check insert validity.
   */
  AuthorNodeContentDescription checkInsertValidity(AuthorNodeContentDescription authorNodeContentDescription, int value, short value2);

  /**
   * Gets the fragment description.
   */
  ContentDescription getFragmentDescription(AuthorDocumentFragment authorDocumentFragment, ContainerNode containerNode);

  /**
   * Gets the node description.
   */
  AuthorNodeContentDescription getNodeDescription(ContainerNode containerNode);

  /**
   * Tells if delete tags validation enabled.
   */
  boolean isDeleteTagsValidationEnabled();

  /**
   * Tells if join validation enabled.
   */
  boolean isJoinValidationEnabled();

  /**
   * Tells if paste validation enabled.
   */
  boolean isPasteValidationEnabled();

  /**
   * Tells if removable.
   */
  boolean isRemovable(AuthorElement authorElement, boolean flag);

  /**
   * Tells if required element.
   */
  boolean isRequiredElement(AuthorElement authorElement);

  /**
   * Tells if schema aware deletion.
   */
  boolean isSchemaAwareDeletion();

  /**
   * Tells if smart paste enabled.
   */
  boolean isSmartPasteEnabled();

  /**
   * Tells if typing correction enabled.
   */
  boolean isTypingCorrectionEnabled();

  /**
   * Tells if typing validation enabled.
   */
  boolean isTypingValidationEnabled();
}
