package ro.dalvetec.exml.editor.outline.elements;

/**
 * Tells which attribute of an Ant element names the component it declares, so that the component
 * points at that attribute.
 */
public final class ElementKeyResolver {

  /**
   * Static methods only.
   */
  private ElementKeyResolver() {
  }

  /**
   * @param elementName The local name of an Ant element.
   * @param byId <code>true</code> for the reference the element declares by its <code>id</code>.
   * @return The name of the attribute, or <code>null</code> when the element declares no component.
   */
  public static String getElementKey(String elementName, boolean byId) {
    if (byId) {
      return "id";
    }
    if (elementName == null) {
      return null;
    }
    switch (elementName) {
      case "property":
      case "target":
      case "extension-point":
      case "taskdef":
      case "typedef":
        return "name";
      case "condition":
      case "available":
      case "uptodate":
        return "property";
      default:
        return null;
    }
  }
}
