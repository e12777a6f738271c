package ro.dalvetec.ecss.extensions.api.content;

/**
 * The clipboard fragment processor.
 */
public interface ClipboardFragmentProcessor {
  /**
   * Process.
   */
  void process(ClipboardFragmentInformation information);
}
