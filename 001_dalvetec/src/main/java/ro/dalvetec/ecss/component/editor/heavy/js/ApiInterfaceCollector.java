package ro.dalvetec.ecss.component.editor.heavy.js;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gather all api interfaces of a given class.
 */
public class ApiInterfaceCollector {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ApiInterfaceCollector.class.getName());
  
  /**
   * Collect recursive the interfaces and add them to the list.
   * 
   * @param aClass  Class to collect the interfaces.
   * @param interfacesList List of collected interfaces.
   */
  public static void collectApiInterfaces(Class aClass, Set<Class<?>> interfacesList){
    String className = aClass.getName();

    // Only interfaces from the two API packages are collected. Implementation classes and other
    // interfaces are only walked through.
    if (aClass.isInterface() && (className.startsWith("ro.dalvetec.ecss.extensions.api")
        || className.startsWith("ro.dalvetec.exml.workspace.api"))) {
      interfacesList.add(aClass);

      if (logger.isDebugEnabled()) {
        logger.debug("  Interface: " + className);
      }
    }
    // get the interfaces implemented by the class, extract just the api interfaces
    Class[] classes = aClass.getInterfaces();
    // Recurses into superinterfaces. An interface reached by several paths is visited again each
    // time but stored once, because the target is a Set.
    for (int i = 0; i < classes.length; i++) {
      collectApiInterfaces(classes[i], interfacesList);
    }
    Class superClass = aClass.getSuperclass();
    // Walks the superclass chain and stops before Object. Interfaces have a null superclass, which
    // also ends the walk.
    if(superClass != null && !superClass.equals(Object.class)){
      collectApiInterfaces(superClass, interfacesList);
    }
  }
  
  
}
