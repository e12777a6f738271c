package ro.dalvetec.exml.workspace.impl.options;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.workspace.api.options.ExternalPersistentObject;
import ro.dalvetec.exml.workspace.api.options.WSOptionListener;
import ro.dalvetec.exml.workspace.api.options.WSOptionsStorage;
import ro.dalvetec.options.OptionsSerializer;

/**
 * This is a wrapper over WSOptionsStorageImpl with a ClassLoader. Every call sets the doctype prefix
 * on the delegate, and persistent objects are read with this ClassLoader set on the OptionsSerializer.
 */
public class ClassLoaderOptionsStorage implements WSOptionsStorage, StringOptionResolver {
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(ClassLoaderOptionsStorage.class.getName());
  /**
   * The delegate options storage.
   */
  private WSOptionsStorageImpl delegate;
  /**
   * The doctype prefix. Used for doctype options.
   */
  private String doctypePrefix;
  /**
   * The class loader used when reading persistent objects from the storage.
   */
  private ClassLoader classLoader;
  
  /**
   * Constructor.
   *
   * @param classLoader The class loader used when reading persistent objects from the storage.
   */
  public ClassLoaderOptionsStorage(ClassLoader classLoader) {
    // setDelegate must be called before any other method, since every method dereferences the
    // delegate.
    this.classLoader = classLoader;
  }
  
  /**
   * Set the delegate reference.
   *
   * @param workspaceOptionsStorage The WSOptionsStorage that 
   * will be used to call methods on.
   */
  public void setDelegate(WSOptionsStorageImpl workspaceOptionsStorage) {
    this.delegate = workspaceOptionsStorage;
  }

  /**
   * Set the doctype prefix.
   * 
   * @param doctypePrefix The new doctype prefix.
   */
  @Override
  public void setOptionsDoctypePrefix(String doctypePrefix) {
    // The prefix is kept here and applied to the delegate only for the duration of each call.
    this.doctypePrefix = doctypePrefix;
  }
  
  /**
   * @see WSOptionsStorage#addOptionListener(ro.dalvetec.exml.workspace.api.options.WSOptionListener)
   */
  @Override
  public void addOptionListener(WSOptionListener ecssOptionListener) {
    try {
      // The prefix is set just before the delegate call and reset to null in finally, even on
      // exception. This keeps the delegate from carrying this prefix into later calls.
      delegate.setCurrentDoctypePrefix(doctypePrefix);
      delegate.addOptionListener(ecssOptionListener);
    } finally {
      delegate.setCurrentDoctypePrefix(null);
    }
  }

  /**
   * @see WSOptionsStorage#removeOptionListener(ro.dalvetec.exml.workspace.api.options.WSOptionListener)
   */
  @Override
  public void removeOptionListener(WSOptionListener ecssOptionListener) {
    try {
      delegate.setCurrentDoctypePrefix(doctypePrefix);
      delegate.removeOptionListener(ecssOptionListener);
    } finally {
      delegate.setCurrentDoctypePrefix(null);
    }
  }

  /**
   * @see WSOptionsStorage#getOption(String, String)
   */
  @Override
  public String getOption(String key, String defaultValue) {
    // The return value is computed before finally clears the prefix, so the lookup sees it.
    try {
      delegate.setCurrentDoctypePrefix(doctypePrefix);
      return delegate.getOption(key, defaultValue);
    } finally {
      delegate.setCurrentDoctypePrefix(null);
    }
  }

  /**
   * @see WSOptionsStorage#setOption(String, String)
   */
  @Override
  public void setOption(String key, String value) {
    try {
      delegate.setCurrentDoctypePrefix(doctypePrefix);
      delegate.setOption(key, value);
    } finally {
      delegate.setCurrentDoctypePrefix(null);
    }
  }

  /**
   * @see WSOptionsStorage#getStringArrayOption(String, String[])
   */
  @Override
  public String[] getStringArrayOption(String key, String[] defaultValue) {
    try {
      delegate.setCurrentDoctypePrefix(doctypePrefix);
      return delegate.getStringArrayOption(key, defaultValue);
    } finally {
      delegate.setCurrentDoctypePrefix(null);
    }
  }

  /**
   * @see WSOptionsStorage#getSecretOption(String, String)
   */
  @Override
  public String getSecretOption(String key, String defaultValue) {
    try {
      delegate.setCurrentDoctypePrefix(doctypePrefix);
      return delegate.getSecretOption(key, defaultValue);
    } finally {
      delegate.setCurrentDoctypePrefix(null);
    }
  }

  /**
   * @see WSOptionsStorage#setSecretOption(String, String)
   */
  @Override
  public void setSecretOption(String key, String secretValue) {
    try {
      delegate.setCurrentDoctypePrefix(doctypePrefix);
      delegate.setSecretOption(key, secretValue);
    } finally {
      delegate.setCurrentDoctypePrefix(null);
    }
  }

  /**
   * @see WSOptionsStorage#setStringArrayOption(String, String[])
   */
  @Override
  public void setStringArrayOption(String key, String[] values) {
    try {
      delegate.setCurrentDoctypePrefix(doctypePrefix);
      delegate.setStringArrayOption(key, values);
    } finally {
      delegate.setCurrentDoctypePrefix(null);
    }
  }

  /**
   * @see WSOptionsStorage#setPersistentObjectOption(String, ExternalPersistentObject)
   */
  @Override
  public void setPersistentObjectOption(String key, ExternalPersistentObject objectToSave) {
    try {
      delegate.setCurrentDoctypePrefix(doctypePrefix);
      // Writing does not set the class loader; only reading persistent objects does.
      delegate.setPersistentObjectOption(key, objectToSave);
    } finally {
      delegate.setCurrentDoctypePrefix(null);
    }
  }

  /**
   * @see WSOptionsStorage#getPersistentObjectOption(String, ExternalPersistentObject)
   */
  @Override
  public ExternalPersistentObject getPersistentObjectOption(String objectKey, ExternalPersistentObject defaultValue) {
    // The class loader is set statically on OptionsSerializer for this read only. Both it and the
    // prefix are cleared to null in finally, whatever the outcome.
    try {
      // Set the current ClassLoader on the OptionsSerializer
      OptionsSerializer.setClassLoader(classLoader);
      // Set doctype prefix
      delegate.setCurrentDoctypePrefix(doctypePrefix);
      // Call delegate
      return delegate.getPersistentObjectOption(objectKey, defaultValue);
    } finally {
      delegate.setCurrentDoctypePrefix(null);
      // Remove the ClassLoader.
      OptionsSerializer.setClassLoader(null);
    }
  }

  /**
   * Create an invocation handler that forwards calls to the workspace and wraps the
   * options storage returned by "getOptionsStorage".
   * 
   * @param workspace The object the calls are forwarded to.
   * @param classLoader The class loader of the wrapping storage.
   * @return The invocation handler.
   */
  public static InvocationHandler createInvocationHandler(Object workspace, ClassLoader classLoader) {
    // Every call is forwarded to the workspace first, so getOptionsStorage always runs on it too.
    // Results of all other methods are returned unchanged.
    return new InvocationHandler() {
      /** 
       * The classLoaderOptionsStorage. The same instance will 
       * be provided for all calls.
       */
      ClassLoaderOptionsStorage classLoaderOptionsStorage = null;
      
      @Override
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
          Object optionsStorage = method.invoke(workspace, args);
          if (!"getOptionsStorage".equals(method.getName())) {
            return optionsStorage;
          } else {
            // One wrapper is created lazily per handler and reused, so a prefix set on it survives
            // later getOptionsStorage calls.
            if (classLoaderOptionsStorage == null) {
              classLoaderOptionsStorage = new ClassLoaderOptionsStorage(classLoader);
            }
            // The delegate is refreshed on every call. A storage that is not a
            // WSOptionsStorageImpl fails the cast and is wrapped below in a RuntimeException.
            classLoaderOptionsStorage.setDelegate((WSOptionsStorageImpl) optionsStorage);
            return classLoaderOptionsStorage;
          }
        } catch (InvocationTargetException e) {
          // The target exception is unwrapped so callers see the workspace method's own exception
          // rather than the reflection wrapper.
          LOG.debug(e.getMessage(), e);
          throw e.getTargetException();
        } catch (Exception e) {
          // Other reflection failures, such as access errors or a bad cast, become unchecked
          // exceptions.
          throw new RuntimeException("unexpected invocation exception: " + e.getMessage(), e);
        }
      }
    };
  }

  /**
   * @see ro.dalvetec.exml.workspace.impl.options.StringOptionResolver#resolveOption(String)
   */
  @Override
  public String resolveOption(String optionKey) {
    try {
      delegate.setCurrentDoctypePrefix(doctypePrefix);
      // Option resolution uses the same prefix as the other calls.
      return delegate.resolveOption(optionKey);
    } finally {
      delegate.setCurrentDoctypePrefix(null);
    }
  }
  

  /**
   * Load a class from class name.
   * 
   * @param className The class name.
   * @return The class.
   */
  public Class loadClass(String className) {
    try {
      delegate.setCurrentDoctypePrefix(doctypePrefix);
      return delegate.loadClass(className);
    } finally {
      delegate.setCurrentDoctypePrefix(null);
    }
  }
}
