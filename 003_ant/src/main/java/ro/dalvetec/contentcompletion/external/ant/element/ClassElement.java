package ro.dalvetec.contentcompletion.external.ant.element;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.tools.ant.ProjectComponent;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.TaskContainer;
import org.apache.tools.ant.TypeAdapter;
import org.apache.tools.ant.types.EnumeratedAttribute;

import ro.dalvetec.contentcompletion.external.ant.doc.DocAttribute;
import ro.dalvetec.contentcompletion.external.ant.doc.DocElement;

/**
 * Class element. Base class for task elements and others, like types and nested type elements
 * 
 *
 */
public abstract class ClassElement extends AntElement
{
  /**
   * Debug logger
   */
  private static final Logger logger = Logger.getLogger(ClassElement.class.getName());
  /**
   * The backing class that defines that element
   */
  private final Class<?> definitionClass;
  /**
   * The collections of all public methods
   */
  protected Set<Method> publicMethods = null;
  /**
   * Flag signaling if the class accept text
   */
  private boolean hasText = false;
  /**
   * Flag signaling if the class is TaskContainer or not
   */
  private final boolean isTaskContainer;
  /**
   * The attached documentation element
   */
  private DocElement docElement;
  
  /**
   * Constructor
   * @param name The element name
   * @param definitionClass The backing class
   * @param projectElementsRepository The project elements repository
   */
  public ClassElement(String name, Class<?> definitionClass, ElementsRepository projectElementsRepository)
  {
    super(name, projectElementsRepository);
    this.definitionClass = definitionClass;
    
    // Fixed at construction: a task container accepts every task as a child, so collectChildren
    // skips method scanning for it.
    this.isTaskContainer = TaskContainer.class.isAssignableFrom(definitionClass);
  }
  
  /**
   * Gets the definition class
   * @return The definition class
   */
  public Class<?> getDefinitionClass()
  {
    return definitionClass;
  }
  
  /**
   * Collect the definition class public methods
   */
  protected void collectDefinitionClassPublicMethods()
  {
    // Starts from an empty set, so if reflection throws below, the collectors iterate nothing
    // instead of failing on null.
    publicMethods = new HashSet<Method>();
    try
    {
      Method[] methods = definitionClass.getMethods();
      if(methods != null) {
        publicMethods.addAll(Arrays.asList(methods));
      }
      
      // Remove the methods from ProjectComponent
      removeMethods(ProjectComponent.class);
      // Remove the methods from TypeAdapter
      removeMethods(TypeAdapter.class);
    }  
    catch(Throwable t)
    {
      if(logger.isDebugEnabled()) {
        logger.debug("Could not obtain the public methods for: " + definitionClass, t);
      }
    }
  }
  
  /**
   * Collect the attributes.
   * @return The list of all attributes.
   */
  @Override
  protected List<IAntAttribute> collectAttributes()
  {
    if (publicMethods == null) {
      collectDefinitionClassPublicMethods();
    }
    
    // Add the attributes
    List<IAntAttribute> attributes = new ArrayList<IAntAttribute>();  
    for(Method method: publicMethods)
    {
      // Get the method attributes and check if correct
      String methodName = method.getName(); 
      Class<?> returnType = method.getReturnType();
      Class<?>[] parameterTypes = method.getParameterTypes();
      
      // Only void setters with exactly one parameter count; for example "setSrcFile(File)" yields
      // the attribute "srcfile".
      if(methodName != null && methodName.startsWith("set") 
          && returnType == Void.TYPE && parameterTypes != null && parameterTypes.length == 1)
      {
        // We have a correct setter
        Class<?> type = parameterTypes[0];
        
        List<String> values = getAllPossibleValues(type);
        String attrName = methodName.substring("set".length()).toLowerCase();
        // Check if we empty after remove
        if (!attrName.isEmpty()) {
          boolean addAttribute = true;
          // Check if an attribute with the same name was already added
          for(Iterator<IAntAttribute> iterator = attributes.iterator(); iterator.hasNext();) {
            IAntAttribute attr = iterator.next();
            if (attrName.equals(attr.getName())) {
              String[] possibleValues = attr.getPossibleValues();
              // Overloaded setters give one attribute per name: an earlier one without values is
              // replaced, so one from an enumerated setter wins whichever the HashSet yields
              // first.
              if (possibleValues == null) {
                iterator.remove();
              } else {
                // It was already added or will be added. We don't need another one.
                addAttribute = false;
              }
              break;
            }
          }
          
          if (addAttribute) {
            AntAttribute antAttribute = null;
            if (values != null) {
              antAttribute = new AntAttribute(attrName, values.toArray(new String[0]));
            } else {
              antAttribute = new AntAttribute(attrName);
            }
            
            if (docElement != null) {
              DocAttribute attributeDoc = docElement.getAttribute(attrName);
              if (attributeDoc != null) {
                antAttribute.setDescription(attributeDoc.getDescription());
                // Called after setDescription, so the stored description was wrapped with no base
                // href.
                antAttribute.setDocumentationBaseURL("https://ant.apache.org/manual/Tasks/");
              }
            }
            attributes.add(antAttribute);
          }
        }
      }
    }
    
    return attributes;
  }
  
  /**
   * Collect the children element.
   * @return The list with all children elements.
   */
  @Override
  protected List<IAntElement> collectChildren()
  {
    if (publicMethods == null) {
      collectDefinitionClassPublicMethods();
    }
    
    List<IAntElement> children = new ArrayList<IAntElement>();
    // Cache the added children, because there may be the same child added by different methods
    Set<String> addedChildren = new HashSet<String>();
    
    // Task containers get the repository's task list as is; addText and nested types are not
    // checked, so hasText stays false for them.
    if (isTaskContainer) {
      // All the task elements will be children
      List<TaskElement> taskElements = projectElementsRepository.getTaskElements();
      children.addAll(taskElements);
    } else {
      // Check if it has children
      for(Method method: publicMethods)
      {
        // Get the method attributes and check if correct
        String methodName = method.getName(); 
        Class<?>[] paramTypes = method.getParameterTypes();
        
        // addText is checked first so it marks text content and is not taken as a nested element
        // named "text".
        if("addText".equals(methodName)
            && paramTypes.length == 1
            && String.class.isAssignableFrom(paramTypes[0]))
        {
          // addText
          hasText = true;
          continue;
        }
        
        Class<?> returnType = method.getReturnType();
        // Only void one-argument adders count; "create" methods are the opposite shape, no
        // parameters and a non-void return.
        if(paramTypes.length == 1 && void.class == returnType)
        {
          // Check if this method accepts nested types
          if("add".equals(methodName) || "addConfigured".equals(methodName))
          {
            // Get all type elements that can be nested
            List<TypeElement> typeElements = projectElementsRepository.getTypeElements(paramTypes[0]);
            if(typeElements != null) {
              for(TypeElement typeElement: typeElements)
              {
                // We have a type element;
                if (!addedChildren.contains(typeElement.getName())) {
                  children.add(typeElement);
                  addedChildren.add(typeElement.getName());
                }
              }
            }
          } else if (methodName.startsWith("addConfigured"))
          {
            // addConfigured...
            String childName = methodName.substring("addConfigured".length()).toLowerCase();
            // The addedChildren set keeps the first element for a name; with HashSet order, which
            // method produces it is not fixed.
            if (!childName.isEmpty() && !addedChildren.contains(childName)) {
              ClassElement nestedElement = createChildElement(childName, paramTypes[0]);
              children.add(nestedElement);
              addedChildren.add(childName);
            }
          } else if (methodName.startsWith("add"))
          {
            // add... 
            String childName = methodName.substring("add".length()).toLowerCase();
            if (!childName.isEmpty() && !addedChildren.contains(childName)) {
              ClassElement nestedElement = createChildElement(childName, paramTypes[0]);
              children.add(nestedElement);
              addedChildren.add(childName);
            }
          }
        } else if (methodName.startsWith("create") && paramTypes.length == 0 && void.class != returnType) {
          // create...
          String childName = methodName.substring("create".length()).toLowerCase();
          if (!childName.isEmpty() && !addedChildren.contains(childName)) {
            ClassElement nestedElement = createChildElement(childName, returnType);
            children.add(nestedElement);
            addedChildren.add(childName);
          }
        }
      }
    }
    
    return children;
  }

  /**
   * Create a child element, either a task element or a nested element.
   * @param elName The child element name
   * @param defClass The child definition class
   * @return The child element
   */
  private ClassElement createChildElement(String elName, Class<?> defClass) {
    ClassElement childElem = null;
    // Task classes come from the repository and get no documentation attached here; other classes
    // become fresh nested elements with the matching doc child.
    if (Task.class.isAssignableFrom(defClass)) {
      childElem = projectElementsRepository.getTaskElement(defClass, elName);
    } else {
      childElem = new NestedElement(elName, defClass, projectElementsRepository);
      if (docElement != null) {
        childElem.setDocumentationElement(docElement.getChild(elName));
      }
    }
    return childElem;
  }
  
  /**
   * Get all the possible values for the attribute specified by the class.
   * 
   * @param type Attribute Java class.
   * 
   * @return The list of all possible values. <code>null</code> if there is no information.
   */
  private List<String> getAllPossibleValues(Class<?> type) {
    List<String> possibleValues = new ArrayList<String>();
    
    try {
      if(Enum.class.isAssignableFrom(type))
      {
        // Enum values
        Method valuesMethod = type.getMethod("values");
        // values() is static, so it is invoked with a null receiver.
        Enum<?>[] values = (Enum[])valuesMethod.invoke(null);
        if(values != null) {
          for(Enum<?> constant: values) {
            possibleValues.add(constant.name());
          }
        }
      }
      else if(EnumeratedAttribute.class.isAssignableFrom(type))
      {
        // Ant enumerated attribute
        EnumeratedAttribute enumAttr = (EnumeratedAttribute) type.newInstance();
        String[] values = enumAttr.getValues();
        if(values != null) {
          possibleValues.addAll(Arrays.asList(values));
        }
      }
    }
    catch(Throwable t)
    {
      if(logger.isDebugEnabled()) {
        logger.debug("Could not obtain the set of accepted values for: " + type, t);
      }
    }
    
    // An empty list becomes null, so callers see "no information" the same way whether the type is
    // not enumerated, lookup failed, or there are no constants.
    if (possibleValues.isEmpty()) {
      possibleValues = null;
    }
    
    return possibleValues;
  }
  
  /**
   * Check if the definition class accepts text
   */
  @Override
  public boolean hasText()
  {
    return hasText;
  }
  
  /**
   * Attach a documentation element
   * @param docElement The documentation element
   */
  public void setDocumentationElement(DocElement docElement)
  {
    this.docElement = docElement;
    // Set the description
    if (docElement != null) {
      // Only the element description is set here; attribute and child documentation is read later
      // during collection, so this should be attached before collecting.
      setDescription(docElement.getDescription());
    }
  }
  
  /**
   * Remove all the methods declared in the specified class from the list of public methods of this class.
   * @param cls The class.
   */
  void removeMethods(Class<?> cls) {
    // Does nothing unless the definition class extends cls, so unrelated classes keep methods that
    // merely share a name.
    if(cls.isAssignableFrom(definitionClass)) {
      Method[] methodsToRemove = cls.getMethods();
      for(Iterator<Method> iterator = publicMethods.iterator(); iterator.hasNext();) {
        Method method = iterator.next();
        for (int i = 0; i < methodsToRemove.length; i++) {
          if(methodEqual(method, methodsToRemove[i]))
          {
            iterator.remove();
            break;
          }
        }
      }
    }
  }
  
  /**
   * Check if two methods are equal
   * @param m1 First method
   * @param m2 Second method
   * @return <code>true</code> if the methods are equals
   */
  private boolean methodEqual(Method m1, Method m2)
  {
    // Method.equals needs the same declaring class; this instead matches overrides and
    // redeclarations in subclasses by name, related declaring classes, compatible return types and
    // identical parameter types.
    boolean equal = m1 == m2;
    if(!equal && m1 != null && m2 != null)
    {
      // Check names
      if(m1.getName().equals(m2.getName()))
      {
        // At least one must be an instanceof of the other
        Class<?> cl1 = m1.getDeclaringClass();
        Class<?> cl2 = m2.getDeclaringClass();
        if(cl1.isAssignableFrom(cl2) || cl2.isAssignableFrom(cl1))
        {
          Class<?> ret1 = m1.getReturnType();
          Class<?> ret2 = m2.getReturnType();
          // Assignable return types in either direction also match covariant overrides.
          if(ret1.isAssignableFrom(ret2) || ret2.isAssignableFrom(ret1))
          {
            // Check parameters
            Class<?>[] params1 = m1.getParameterTypes();
            Class<?>[] params2 = m2.getParameterTypes();
            if(params1.length == params2.length) {
              equal = true;
              for (int i = 0; i < params1.length; i++) {
                if(params1[i] != params2[i]) {
                  equal = false;
                  break;
                }
              }
            }
          }
        }
      }
    }
    return equal;
  }
}
