package ro.dalvetec.exml.workspace.api.util;

/**
 * The text chunk descriptor.
 */
public interface TextChunkDescriptor {
  /**
   * Get char sequence.
   * @return The char sequence.
   */
  CharSequence getCharSequence();

  /**
   * Get lang.
   * @return The lang.
   */
  String getLang();

  /**
   * Get start offset.
   * @return The start offset.
   */
  int getStartOffset();
}
