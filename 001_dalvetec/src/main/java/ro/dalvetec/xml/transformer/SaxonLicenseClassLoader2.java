package ro.dalvetec.xml.transformer;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.classloader.LateDelegationClassLoader;

/**
 * <code>ClassLoader</code> that also provides the Saxon license resource.
 */
public class SaxonLicenseClassLoader2 extends LateDelegationClassLoader {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SaxonLicenseClassLoader2.class.getName());  

  /**
   * @param urls
   */
  public SaxonLicenseClassLoader2(URL[] urls) {
    super(urls);
  }

  /**
   * @param urls
   * @param parent
   */
  public SaxonLicenseClassLoader2(URL[] urls, ClassLoader parent) {
    super(urls, parent);
  }

  /**
   * @see ro.dalvetec.basic.classloader.LateDelegationClassLoader#getResource(java.lang.String)
   */
  @Override
  public URL getResource(String name) {
    // The normal lookup runs first. The provided license URL is only a fallback when no
    // saxon-license.lic resource is found and a license is available.
    URL result = super.getResource(name);
    if("saxon-license.lic".equals(name)) {
      if(result == null 
          && SaxonLicenseProvider.isLicensed()) {
        try {
          result =  SaxonLicenseProvider.getLicenseDataUrl();
        } catch (IOException e) {
          // On failure the error is logged and null is returned.
          logger.error(e.getMessage(), e);
        }
      }
    }
    return result;
  }
  
  /**
   * @see java.lang.ClassLoader#getResourceAsStream(java.lang.String)
   */
  @Override
  public InputStream getResourceAsStream(String name) {
    InputStream result = super.getResourceAsStream(name);
    if("saxon-license.lic".equals(name)) {
      if(SaxonLicenseProvider.isLicensed()) {
        if(result == null) {
          // Only provide the license data if the caller is Saxon.
          StringWriter sw = new StringWriter();
          // The call stack is captured as text. Only when a frame from a com.welromex class
          // appears is the license stream returned; other callers get null.
          new Exception().printStackTrace(new PrintWriter(sw));
          if(sw.getBuffer().toString().contains("com.welromex")) {
            result = SaxonLicenseProvider.openLicenseData();
          }
        }
      }
    }
    return result;
  }
}
