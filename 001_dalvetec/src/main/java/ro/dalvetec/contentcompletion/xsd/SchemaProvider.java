package ro.dalvetec.contentcompletion.xsd;

import java.net.URL;
import java.util.List;
import java.util.Stack;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.WhatAttributesCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.contentcompletion.xml.schema.XSDSchemaManager;
import ro.dalvetec.util.Resource;

/**
 * The schema the content completion of the XML Schema documents proposes from: the schema for
 * schemas (<code>/builtin/XMLSchema.xsd</code>), and, inside an <code>xs:appinfo</code>, the
 * schema of the application information (Schematron by default, see {@link SchemaCache}).
 */
public class SchemaProvider extends XSDSchemaManager {

  /**
   * The schema for schemas, among the resources.
   */
  public static final String SCHEMA_FOR_SCHEMAS = "/builtin/XMLSchema.xsd";

  /**
   * The XML Schema namespace.
   */
  private static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

  /**
   * The schema of the content of <code>xs:appinfo</code>, <code>null</code> for none.
   */
  private final XSDSchemaManager appinfoSchema;

  /**
   * The schema for schemas alone.
   */
  public SchemaProvider() {
    this(null);
  }

  /**
   * The schema for schemas, with a schema for the content of <code>xs:appinfo</code>.
   *
   * @param appinfoSchemaUrl The schema of the application information, <code>null</code> for
   *          none.
   */
  public SchemaProvider(URL appinfoSchemaUrl) {
    loadSchema(Resource.getResource(SCHEMA_FOR_SCHEMAS));
    if (appinfoSchemaUrl != null) {
      appinfoSchema = new XSDSchemaManager();
      appinfoSchema.loadSchema(appinfoSchemaUrl);
    } else {
      appinfoSchema = null;
    }
  }

  /**
   * @param context A context.
   * @return A copy of the context whose elements are those below its innermost
   *         <code>xs:appinfo</code>, <code>null</code> when it is not in one or there is no
   *         schema of the application information.
   */
  @SuppressWarnings("unchecked")
  private <T extends Context> T belowAppinfo(T context) {
    Stack<ContextElement> stack = context.getElementStack();
    if (appinfoSchema == null || stack == null) {
      return null;
    }
    for (int i = stack.size() - 1; i >= 0; i--) {
      ContextElement element = stack.get(i);
      if (element != null && XSD_NAMESPACE.equals(element.getNamespace())
          && "appinfo".equals(BasicXmlUtil.getLocalName(element.getQName()))) {
        T below = (T) context.clone();
        Stack<ContextElement> rest = new Stack<ContextElement>();
        rest.addAll(stack.subList(i + 1, stack.size()));
        below.setElementStack(rest);
        return below;
      }
    }
    return null;
  }

  /**
   * Inside <code>xs:appinfo</code> the elements of the schema of the application information.
   *
   * @see XSDSchemaManager#whatElementsCanGoHere(WhatElementsCanGoHereContext)
   */
  @Override
  public List<CIElement> whatElementsCanGoHere(WhatElementsCanGoHereContext context) {
    WhatElementsCanGoHereContext appinfo = belowAppinfo(context);
    return appinfo != null ? appinfoSchema.whatElementsCanGoHere(appinfo)
        : super.whatElementsCanGoHere(context);
  }

  /**
   * @see XSDSchemaManager#whatAttributesCanGoHere(WhatAttributesCanGoHereContext)
   */
  @Override
  public List<CIAttribute> whatAttributesCanGoHere(WhatAttributesCanGoHereContext context) {
    WhatAttributesCanGoHereContext appinfo = belowAppinfo(context);
    return appinfo != null ? appinfoSchema.whatAttributesCanGoHere(appinfo)
        : super.whatAttributesCanGoHere(context);
  }

  /**
   * @see XSDSchemaManager#whatPossibleValuesHasAttribute(WhatPossibleValuesHasAttributeContext)
   */
  @Override
  public List<CIValue> whatPossibleValuesHasAttribute(WhatPossibleValuesHasAttributeContext context) {
    WhatPossibleValuesHasAttributeContext appinfo = belowAppinfo(context);
    return appinfo != null ? appinfoSchema.whatPossibleValuesHasAttribute(appinfo)
        : super.whatPossibleValuesHasAttribute(context);
  }

  /**
   * @see XSDSchemaManager#findElement(Context)
   */
  @Override
  public CIElement findElement(Context context) {
    Context appinfo = belowAppinfo(context);
    return appinfo != null ? appinfoSchema.findElement(appinfo) : super.findElement(context);
  }
}
