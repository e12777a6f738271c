package ro.dalvetec.exml.editor.serialization;

/**
 * Serialization options: how a visual document is written as XML. The indent size, line width and
 * tabs come from the application's options (see ecss DocumentSerializer.serialize).
 */
public class SerializationOptions {

  /**
   * @param source The editor or document the options are for, <code>null</code> for the
   * application's options.
   * @return The serialization options.
   */
  public static SerializationOptions create(Object source) {
    return new SerializationOptions();
  }
}
