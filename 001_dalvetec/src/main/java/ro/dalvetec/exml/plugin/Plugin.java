package ro.dalvetec.exml.plugin;

/**
 * A plug-in found by the {@link PluginManager}.
 */
public class Plugin {

  /**
   * What its descriptor says.
   */
  private final PluginDescriptor descriptor;

  /**
   * @param descriptor What its descriptor says.
   */
  public Plugin(PluginDescriptor descriptor) {
    this.descriptor = descriptor;
  }

  /**
   * @return What its descriptor says.
   */
  public PluginDescriptor getDescriptor() {
    return descriptor;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return descriptor.getName() + " (" + descriptor.getID() + ")";
  }
}
