package ro.dalvetec.xml.transformer;

import javax.xml.transform.Transformer;

/**
 * Lets go of what a transformer holds once it is no longer used, so the classes it loaded (the
 * extension functions of a framework, its resolvers and listeners) can be unloaded.
 */
public final class TransformerDisposer {

  /**
   * No instances.
   */
  private TransformerDisposer() {
  }

  /**
   * Drops the parameters, the URI resolver and the error listener of a transformer.
   *
   * @param transformer The transformer, may be <code>null</code>.
   */
  public static void dispose(Transformer transformer) {
    if (transformer != null) {
      transformer.reset();
    }
  }
}
