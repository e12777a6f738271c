package ro.dalvetec.xml.transformer;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class loader that supplies the bundled Saxon license when none is found
 * on its class path.
 *
 */
public class SaxonLicenseClassLoader extends URLClassLoader {
  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(SaxonLicenseClassLoader.class.getName());
  
  /**
   * Constructor.
   * 
   * @param urls The class path URLs.
   */
  public SaxonLicenseClassLoader(URL[] urls){
    super(urls);
  }
  
  /**
   * Constructor.
   * 
   * @param urls The class path URLs.
   * @param parent The parent class loader.
   */
  public SaxonLicenseClassLoader(URL[] urls, ClassLoader parent){
    super(urls, parent);
  }
  
  /**
   * Intercept the request and return the bundled license.
   * 
   * @see java.lang.ClassLoader#getResource(java.lang.String)
   */
  @Override
  public URL getResource(String name) {
    // The normal lookup runs first. The bundled license is used only for the exact name
    // "saxon-license.lic", only when the class path has none, and only when the provider reports a
    // license.
    URL url = super.getResource(name);
    
    if("saxon-license.lic".equals(name)){
      // User looking for saxon license. Check it and return the correct location.
      if(url == null){
        // The license is not already registered. Check if the license is offered through the plugin.
        if(SaxonLicenseProvider.isLicensed()){
          // The saxon is licensed. Return the license data.
          try {
            url = SaxonLicenseProvider.getLicenseDataUrl();
          } catch (IOException e){
            // If fetching the license URL fails, the error is logged and the null URL is returned.
            logger.error(e.getMessage(), e);
          }
        }
      }
    }
    
    return url;
  }
  
  /**
   * Intercept the request and return the bundled license.
   * 
   * @see java.lang.ClassLoader#getResourceAsStream(java.lang.String)
   */
  @Override
  public InputStream getResourceAsStream(String name) {
    // The stream fallback is stricter than getResource: it applies only when a frame from
    // "com.welromex" is on the current call stack.
    InputStream toReturn = super.getResourceAsStream(name);
    
    if("saxon-license.lic".equals(name)){
      // User looking for saxon license.
      if(SaxonLicenseProvider.isLicensed()){
        if(toReturn == null){
          // Check if the class was looking for our license.
          StringWriter sw = new StringWriter();
          // The exception is created only to capture the current stack trace as text. It is never
          // thrown.
          new Exception().printStackTrace(new PrintWriter(sw));
          
          if(sw.getBuffer().toString().contains("com.welromex")){
            toReturn = SaxonLicenseProvider.openLicenseData();
          }
        }
      }
    }
    
    return toReturn;
  }
}
