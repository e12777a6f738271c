package ro.dalvetec.net.protocol;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Stream handler that delegates to a handler class loaded by name.
 */
public class ReflectiveStreamHandler extends URLStreamHandler {
  /**
   * The class name
   */
  private String handlerClassName;
  /**
   * Created on the first openConnection call and reused afterwards.
   */
  private Object handler;

  /**
   * Constructor.
   * 
   * @param handlerClassName Handler class name.
   */
   public ReflectiveStreamHandler(String handlerClassName) {
     this.handlerClassName = handlerClassName;
   }

   /**
    * Create the handler
    * 
    * @throws ClassNotFoundException
    * @throws NoSuchMethodException
    * @throws InstantiationException
    * @throws IllegalAccessException
    * @throws InvocationTargetException
    */
   private void instantiateHandler() throws ClassNotFoundException, NoSuchMethodException,
       InstantiationException, IllegalAccessException, InvocationTargetException {
     Class<?> handlerClass = null;
     // Prefers the thread context class loader so the handler class can be found when only that
     // loader sees it. Falls back to the system loader when no context loader is set.
     ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
     if (contextClassLoader != null) {
       handlerClass = contextClassLoader.loadClass(handlerClassName);
     } else {
       handlerClass = ClassLoader.getSystemClassLoader().loadClass(handlerClassName);
     }
     // The handler class needs a public no-argument constructor; otherwise NoSuchMethodException
     // is thrown and reported as an IOException.
     Constructor<?> defaultConstructor = handlerClass.getConstructor();
     handler = defaultConstructor.newInstance();
   }

   /**
    * Opens a connection to the object referenced by the <code>URL</code> argument by
    * delegating to the wrapped handler.
    * 
    * @param url The URL to connect to.
    * @param p The proxy, may be <code>null</code>.
    * @exception IOException if an I/O error occurs while opening the connection.
    * @return a <code>URLConnection</code> object for the <code>URL</code>.
    */
   @Override
   public URLConnection openConnection(URL url, Proxy p) throws IOException {
     try {
       if (handler == null) {
         instantiateHandler();
       }
 
       URLConnection con = null;
       Method method = null;
       if (p == null) {
         // getDeclaredMethod looks only at the handler's own class, so the overload must be
         // declared there and not only inherited. With no proxy, the one-argument overload is
         // used.
         method = handler.getClass().getDeclaredMethod("openConnection", new Class<?>[] {URL.class});
       } else {
         method = handler.getClass().getDeclaredMethod("openConnection",
             new Class<?>[] {URL.class, Proxy.class});
       }

       if (method != null) {
         // openConnection is protected in URLStreamHandler, so reflective access has to be forced.
         method.setAccessible(true);
         if (p == null) {
           con = (URLConnection) method.invoke(handler, url);
         } else {
           con = (URLConnection) method.invoke(handler, url, p);
         }
       }
       return con;
     } catch (Exception e) {
       e.printStackTrace();
       // Every failure, including class loading and reflection errors, reaches the caller as an
       // IOException with the original cause.
       throw new IOException(e.getMessage(), e);
     }
   }

  /**
   * Opens a connection to the object referenced by the <code>URL</code> argument by
   * delegating to the wrapped handler.
   * 
   * @param url The URL to connect to.
   * @exception IOException if an I/O error occurs while opening the connection.
   * @return a <code>URLConnection</code> object for the <code>URL</code>.
   */
  @Override
  public URLConnection openConnection(URL url) throws IOException {
    // A null proxy selects the one-argument overload of the wrapped handler.
    return openConnection(url, null);
  }

  /**
   * Compares the external forms of the two URLs.
   * 
   * @param u1 a URL object
   * @param u2 a URL object
   * @return <code>true</code> if URL objects are equal. False, otherwise.
   */
  @Override
  protected boolean equals(URL u1, URL u2) {
    // Two null URLs are equal; a null URL and a non-null URL are not.
    if (u1 == null) {
      return u2 == null;
    } else if (u2 == null) {
      return false;
    }

    // Compares text only, so no host name lookup takes place.
    return u1.toExternalForm().equals(u2.toExternalForm());
  }
}
