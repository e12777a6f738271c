package ro.dalvetec.contentcompletion.xsd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ro.dalvetec.componentscollector.schema.SchemaComponent;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Base class for schema component completion. Stores the schema component
 * source used and has a method that adds schema components to the
 * 'possibles values' completion array.
 */
public abstract class XsdComponentCompletion extends XsdCompletionBase {

  /**
   * The schema source.
   */
  protected final SchemaComponentSource schemaContext;

  /**
   * Constructor. By default this completion is enabled.
   * 
   * @param componentSource
   *          The schema component source. We use it to retrieve the currently
   *          loaded schema's.
   */
  public XsdComponentCompletion(SchemaComponentSource componentSource) {
    this(componentSource, true);
  }

  /**
   * Constructor.
   * 
   * @param componentSource
   *          The schema component source. We use it to retrieve the currently
   *          loaded schema's.
   * @param enabled
   *          <code>true</code> if this completion is enabled.
   */
  public XsdComponentCompletion(SchemaComponentSource componentSource,
                                boolean enabled) {
    super(enabled);
    schemaContext = componentSource;
  }

  /**
   * Add the values. They are appended to the list.
   * 
   * @param existingValues
   *          Existing values.
   * @param components
   *          The schema components to add.
   * @param nsPrefixMapping
   *          The namespace prefix mapping.
   * @return The values together with the schema components.
   */
  protected CIValue[] addComponentValues(
      CIValue[] existingValues,
      List<SchemaComponent> components, 
      ProxyNamespaceMapping nsPrefixMapping) {
    // Same as appendComponentValues, but without the list marker.
    return appendComponentValues(
        existingValues, components, nsPrefixMapping, false);
  }

  /**
   * Add the values. They are appended to the list.
   * 
   * @param values
   *          Existing values.
   * @param components
   *          The schema components to add.
   * @param mapping
   *          The namespace prefix mapping used to map the namespace
   *          URIs to prefixes.
   * @param addXsListMarker
   *          <code>true</code> to mark the added values as list values.
   * @return The values together with the schema components.
   */
  protected CIValue[] appendComponentValues(
      CIValue[] values,
      List<SchemaComponent> components, 
      ProxyNamespaceMapping mapping,
      boolean addXsListMarker) {

    // Nothing to add
    if (components == null || components.isEmpty()) {
      // When there is nothing to add, the same array comes back, not a copy. Otherwise values must
      // not be null, since it is wrapped by Arrays.asList.
      return values;
    }

    List<CIValue> completions = 
        new ArrayList<CIValue>(Arrays.asList(values));

    // A component in a namespace with no bound prefix is skipped, and one without a namespace gets
    // no prefix. For example, prefix "xs" and name "myType" give "xs:myType".
    for (SchemaComponent sc : components) {

      // get the namespace.
      String namespace = sc.getNamespace();

      // get its prefix
      String prefix = mapping.getPrefixForNamespace(namespace);

      // Only if we have a prefix or if the namespace is
      // an empty string.
      if (namespace == null || namespace.length() <= 0 || prefix != null) {

        if (prefix == null) {
          // no namespace prefix
          prefix = "";
        }

        // Only if not ''
        if (!"".equals(prefix)) {
          prefix = prefix + ":";
        }

        // Map the component kind to the value type.
        int type = -1;
        // Component kinds not listed here keep -1 and end up with type 0.
        switch (sc.getComponentType()) {
        case 1:
          type = 22;
          break;
        case 2:
          type = 24;
          break;
        case 3:
          type = 23;
          break;
        case 5:
          type = 26;
          break;
        case 6:
        case 7:
          type = 36;
          break;
        case 8:
          type = 25;
          break;
        case 10:
          type = 21;
          break;
        case 11:
          type = 20;
          break;
        }

        String annotation = sc.getAnnotation(true);
        CIValue newComponent = new CIValue(
            prefix + sc.getName(), 
            false, null, null, 
            type != -1 ? type : 0);
        if (annotation != null) {
          newComponent.setAnnotation(annotation);
        }

        // When requested, every value added by this call is marked as a list value.
        if (addXsListMarker) {
          newComponent.setListValue();
        }

        // A value is added only once, as judged by CIValue.equals, also against the values passed
        // in.
        if (completions.indexOf(newComponent) == -1) {
          completions.add(newComponent);
        }
      }
    }
    // return them as CIValues
    return completions.toArray(new CIValue[0]);
  }
}
