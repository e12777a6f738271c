package ro.dalvetec.contentcompletion.ant;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.componentscollector.ComponentParseException;
import ro.dalvetec.componentscollector.ComponentsGroupConstants;
import ro.dalvetec.componentscollector.IEditorWorkingSetCollector;
import ro.dalvetec.componentscollector.ant.AntParseResult;
import ro.dalvetec.componentscollector.ant.AntTreeItem;
import ro.dalvetec.componentscollector.ant.ComponentKind;
import ro.dalvetec.componentscollector.ant.DocumentAntParser;
import ro.dalvetec.contentcompletion.external.api.CCAttribute;
import ro.dalvetec.contentcompletion.external.api.CCElement;
import ro.dalvetec.contentcompletion.external.api.CCValue;
import ro.dalvetec.contentcompletion.external.api.ExternalSchemaManager;
import ro.dalvetec.contentcompletion.external.api.context.CCContext;
import ro.dalvetec.contentcompletion.external.api.context.CtxtAttribute;
import ro.dalvetec.contentcompletion.external.api.context.CtxtElement;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.ElementBase;
import ro.dalvetec.contentcompletion.xml.ParentElementContext;
import ro.dalvetec.contentcompletion.xml.ValueProviderContext;
import ro.dalvetec.contentcompletion.xml.WhatAttributesCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.outline.xml.Attribute;

/**
 * The schema manager of an Ant build file: the elements and attributes Ant allows where the
 * caret is (its tasks and types, and those the build file defines), as the Ant external schema
 * manager ({@link SafeExternalSchemaManager}) reads them from the build file, and the values of
 * the attributes: those Ant knows, then the targets and properties of the build file
 * ({@link AntTargetCompletion}, {@link AntPropertyCompletion}).
 */
public class AntSchemaManager extends ValueProviderContext implements ComponentProvider {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AntSchemaManager.class.getName());

  /**
   * Reads the elements and attributes from the build file.
   */
  private final ExternalSchemaManager externalSchemaManager;

  /**
   * The edited build file.
   */
  private final SyntaxDocumentBase document;

  /**
   * Gives the location of the build file.
   */
  private final java.util.function.Supplier<URL> location;

  /**
   * The text of the build file the external schema manager last read.
   */
  private String readText;

  /**
   * Collects the components of the build files the build file imports, may be <code>null</code>.
   */
  private IEditorWorkingSetCollector<AntParseResult, AntTreeItem> workingSet;

  /**
   * Constructor.
   *
   * @param externalSchemaManager Reads the elements and attributes from the build file.
   * @param document The edited build file.
   * @param location Gives the location of the build file.
   */
  public AntSchemaManager(ExternalSchemaManager externalSchemaManager, SyntaxDocumentBase document,
      java.util.function.Supplier<URL> location) {
    this.externalSchemaManager = externalSchemaManager;
    this.document = document;
    this.location = location;
    addValueProvider(new AntTargetCompletion(this));
    addValueProvider(new AntPropertyCompletion(this));
  }

  /**
   * @param workingSet Collects the components of the build files the build file imports or
   *        includes, whose targets and properties are proposed too.
   */
  public void setWorkingSetCollector(IEditorWorkingSetCollector<AntParseResult, AntTreeItem> workingSet) {
    this.workingSet = workingSet;
  }

  /**
   * The build file is its own grammar: completion is always available.
   *
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#isAvailable()
   */
  @Override
  public boolean isAvailable() {
    return true;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#isSchemaLoaded()
   */
  @Override
  public boolean isSchemaLoaded() {
    return true;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#getGlobalElements()
   */
  @Override
  public List<CIElement> getGlobalElements() {
    update();
    return toElements(externalSchemaManager.getRootElements());
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#whatElementsCanGoHere(ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext)
   */
  @Override
  public List<CIElement> whatElementsCanGoHere(WhatElementsCanGoHereContext context) {
    update();
    return toElements(externalSchemaManager.getElements(toCCContext(context)));
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#whatAttributesCanGoHere(ro.dalvetec.contentcompletion.xml.WhatAttributesCanGoHereContext)
   */
  @Override
  public List<CIAttribute> whatAttributesCanGoHere(WhatAttributesCanGoHereContext context) {
    update();
    return toAttributes(externalSchemaManager.getAttributes(toCCContext(context)));
  }

  /**
   * The values Ant knows for the attribute, then those of the value providers (the targets and
   * properties of the build file).
   *
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#whatPossibleValuesHasAttribute(ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext)
   */
  @Override
  public List<CIValue> whatPossibleValuesHasAttribute(WhatPossibleValuesHasAttributeContext context) {
    update();
    List<CIValue> values = new ArrayList<CIValue>();
    List<CCValue> known = context.getAttributeName() != null
        ? externalSchemaManager.getAttributeValues(toCCContext(context)) : null;
    if (known != null) {
      for (CCValue value : known) {
        values.add(new CIValue(value.getValue(), false, null, value.getInsertString(), 0));
      }
    }
    collectPossibleValues(context, values, null);
    return values;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#getAttributeDescription(ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext)
   */
  @Override
  public CIAttribute getAttributeDescription(WhatPossibleValuesHasAttributeContext context) {
    update();
    CCAttribute attribute = context.getAttributeName() != null
        ? externalSchemaManager.getAttribute(toCCContext(context)) : null;
    List<CIAttribute> attributes = toAttributes(attribute != null ? Arrays.asList(attribute) : null);
    return attributes.isEmpty() ? null : attributes.get(0);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#findElement(ro.dalvetec.contentcompletion.xml.Context)
   */
  @Override
  public CIElement findElement(Context context) {
    update();
    CCElement element = externalSchemaManager.getElement(toCCContext(context));
    List<CIElement> elements = toElements(element != null ? Arrays.asList(element) : null);
    return elements.isEmpty() ? null : elements.get(0);
  }

  /**
   * The components of the build file, as its text is now (unsaved changes included), then those of
   * the build files it imports or includes.
   *
   * @see ro.dalvetec.contentcompletion.ant.ComponentProvider#getComponents(ro.dalvetec.componentscollector.ant.ComponentKind[])
   */
  @Override
  public List<AntTreeItem> getComponents(ComponentKind... componentTypes) {
    List<AntTreeItem> components = new ArrayList<AntTreeItem>();
    URL url = location.get();
    if (url == null) {
      return components;
    }
    DocumentAntParser parser = new DocumentAntParser(document, url, null);
    try {
      parser.parse();
    } catch (ComponentParseException e) {
      logger.debug(e.getMessage(), e);
      return components;
    }
    List<ComponentKind> kinds = Arrays.asList(componentTypes);
    List<AntTreeItem> all = new ArrayList<AntTreeItem>(parser.getResourceCollector().getComponents());
    if (workingSet != null) {
      all.addAll(workingSet.getAllGlobalComponents(ComponentsGroupConstants.ALL_COMPONENTS_WITHOUT_CURRENT));
    }
    for (AntTreeItem item : all) {
      if (kinds.contains(ComponentKind.fromCode(item.getComponentType()))) {
        components.add(item);
      }
    }
    return components;
  }

  /**
   * The build file is edited without an Ant transformation scenario.
   *
   * @see ro.dalvetec.contentcompletion.ant.ComponentProvider#getTransformationScenario()
   */
  @Override
  public TransformationScenario getTransformationScenario() {
    return null;
  }

  /**
   * Makes the external schema manager read the build file again when its text changed.
   */
  private void update() {
    String text;
    try {
      text = document.getText(0, document.getLength());
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
      return;
    }
    if (!text.equals(readText)) {
      readText = text;
      URL url = location.get();
      externalSchemaManager.update(new StringReader(text), url != null ? url.toExternalForm() : null,
          null, null);
    }
  }

  /**
   * @param context A completion context of the text.
   * @return The same context for the external schema manager: the element stack, root first, up
   *         to the element the question is about, the attribute and the value typed.
   */
  private static CCContext toCCContext(Context context) {
    CCContext ccContext = new CCContext();
    List<ContextElement> stack = new ArrayList<ContextElement>();
    if (context.getElementStack() != null) {
      for (ContextElement element : context.getElementStack()) {
        if (element != null) {
          stack.add(element);
        }
      }
    }
    ContextElement parent = context.getParentElement();
    if (context instanceof ParentElementContext && parent != null
        && (stack.isEmpty() || stack.get(stack.size() - 1) != parent)) {
      stack.add(parent);
    }
    for (ContextElement element : stack) {
      List<CtxtAttribute> attributes = new ArrayList<CtxtAttribute>();
      Attribute[] elementAttributes = element.getAttributes();
      if (elementAttributes != null) {
        for (Attribute attribute : elementAttributes) {
          attributes.add(new CtxtAttribute(attribute.getQName(), attribute.getValue(),
              attribute.getNamespace()));
        }
      }
      ccContext.getElementStack().push(
          new CtxtElement(element.getQName(), element.getNamespace(), attributes));
    }
    ccContext.setAttributeName(context.getAttributeName());
    ccContext.setCurrentValuePrefix(context.getCurrentValuePrefix());
    return ccContext;
  }

  /**
   * @param elements Elements of the external schema manager, may be <code>null</code>.
   * @return The same elements for the completion.
   */
  private static List<CIElement> toElements(List<CCElement> elements) {
    List<CIElement> result = new ArrayList<CIElement>();
    if (elements != null) {
      for (CCElement element : elements) {
        ElementBase ciElement = new ElementBase();
        ciElement.setName(element.getQName());
        ciElement.setNamespace("");
        ciElement.setAnnotation(element.getAnnotation());
        ciElement.setAttributes(toAttributes(element.getAttributes()));
        ciElement.setContentType(toContentType(element.getContentType()));
        result.add(ciElement);
      }
    }
    return result;
  }

  /**
   * @param contentType The content type of an element of the external schema manager.
   * @return The same for the completion.
   */
  private static int toContentType(CCElement.ContentType contentType) {
    if (contentType == null) {
      return CIElement.CONTENT_TYPE_NOT_DETERMINED;
    }
    switch (contentType) {
      case EMPTY:
        return CIElement.CONTENT_TYPE_EMPTY;
      case ELEMENT_ONLY:
        return CIElement.CONTENT_TYPE_ELEMENT_ONLY;
      case MIXED:
        return CIElement.CONTENT_TYPE_MIXED;
      default:
        return CIElement.CONTENT_TYPE_NOT_DETERMINED;
    }
  }

  /**
   * @param attributes Attributes of the external schema manager, may be <code>null</code>.
   * @return The same attributes for the completion.
   */
  private static List<CIAttribute> toAttributes(List<CCAttribute> attributes) {
    List<CIAttribute> result = new ArrayList<CIAttribute>();
    if (attributes != null) {
      for (CCAttribute attribute : attributes) {
        CIAttribute ciAttribute = new CIAttribute(attribute.getQName(), attribute.isRequired(), false,
            null, attribute.getPossibleValues());
        ciAttribute.setAnnotation(attribute.getAnnotation());
        result.add(ciAttribute);
      }
    }
    return result;
  }
}
