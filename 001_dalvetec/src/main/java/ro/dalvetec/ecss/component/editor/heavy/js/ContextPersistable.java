package ro.dalvetec.ecss.component.editor.heavy.js;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Makes the proxies through which the scripts of a media editor reach the application's objects:
 * a proxy implements only the API interfaces of its object and forwards their calls to it.
 */
public class ContextPersistable {

  /**
   * No instances.
   */
  private ContextPersistable() {
  }

  /**
   * Creates the proxy of an object, or gives the one already made for it.
   *
   * @param target The object, may be <code>null</code>.
   * @param store Keeps the proxies made, by object.
   * @return The proxy; <code>null</code> for no object.
   */
  public static Object createProxy(Object target, JsBindingStore store) {
    if (target == null) {
      return null;
    }
    Object proxy = store.get(target);
    if (proxy == null) {
      Set<Class<?>> interfaces = new LinkedHashSet<>();
      ApiInterfaceCollector.collectApiInterfaces(target.getClass(), interfaces);
      proxy = Proxy.newProxyInstance(ContextPersistable.class.getClassLoader(),
          interfaces.toArray(new Class<?>[0]), (p, method, args) -> {
            try {
              return method.invoke(target, args);
            } catch (InvocationTargetException e) {
              throw e.getCause();
            }
          });
      store.put(target, proxy);
    }
    return proxy;
  }
}
