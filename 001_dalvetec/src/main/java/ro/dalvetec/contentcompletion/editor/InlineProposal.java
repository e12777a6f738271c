package ro.dalvetec.contentcompletion.editor;

/**
 * A proposal shown in a popup list: completion items and quick assist proposals.
 */
public interface InlineProposal {

  /** @return The text shown in the list. */
  String getRenderString();

  /** @return The documentation shown beside the list, or <code>null</code>. */
  String getDocumentation();

  /** @return The text the typed filter is matched against. */
  String getStringForFilter();

  /** @return How important the proposal is; more important ones come first. */
  int getImportance();

  /** @return How the proposal is presented (its icon kind). */
  int getPresentPosition();
}
