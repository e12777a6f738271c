/*
 * Builds Saxon transformation objects: plain, streaming and professional transformer factories,
 * plus a schema factory, each on a fresh configuration that has been given a license key and, for
 * enterprise configurations, a schema URI resolver. Each factory method builds its configuration,
 * wraps it in the matching factory, then links the factory's processor back into the configuration
 * through configureProcessor. Factory building runs through Sandbox.runWithAllPerms, and
 * configuration building inside AccessController.doPrivileged. Whether the enterprise classes can
 * be loaded is checked once when the class initializes, and the constructor refuses to build an
 * instance when that check failed.
 */
package ro.dalvetec.xml.transformer.saxonee;

import com.welromex.config.EnterpriseConfiguration;
import com.welromex.config.EnterpriseTransformerFactory;
import com.welromex.config.JavaPlatformPE;
import com.welromex.config.ProfessionalConfiguration;
import com.welromex.config.ProfessionalTransformerFactory;
import com.welromex.config.StreamingTransformerFactory;
import com.welromex.ee.jaxp.SchemaFactoryImpl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.validation.SchemaFactory;

import net.sf.saxon.Configuration;
import net.sf.saxon.Version;
import net.sf.saxon.functions.FunctionLibraryList;
import net.sf.saxon.jaxp.SaxonTransformerFactory;
import net.sf.saxon.oxygen.SaxonEEUtil;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.security.Sandbox;
import ro.dalvetec.xml.transformer.SaxonLicenseProvider;
import ro.dalvetec.xml.transformer.SaxonSchemaUriResolver;

@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.NOT_SPECIFIED, methods=SkipLevel.PUBLIC)
public class SaxonEEUtilImpl extends Object implements SaxonEEUtil {

  /**
   * Computed once during class initialization; every later constructor call reuses this result
   * instead of probing the class path again.
   */
  private static final boolean saxonAvailable = isSaxonEEPresent();

  /**
   * Construction fails with ClassNotFoundException whenever the class-initialization probe could
   * not load the schema factory class, so an instance only exists when those classes are loadable.
   */
  public SaxonEEUtilImpl() throws ClassNotFoundException {
    if (!saxonAvailable) {
      throw new ClassNotFoundException("Saxon EE not present in classpath");
    }
  }
  
  /**
   * Obtain an enterprise transformer factory with default configuration.
   * @return The transformer factory.
   */
  @Override
  public SAXTransformerFactory newEnterpriseTransformerFactory() {
    // Create a licensed Saxon EE configuration and a transformer factory on top of it
    return (SAXTransformerFactory) Sandbox.runWithAllPerms(new PrivilegedAction<SAXTransformerFactory>() {
      @Override
      public SAXTransformerFactory run() {
        // Each call builds a new configuration, so two factories returned by separate calls share
        // no configuration state.
        Configuration saxonConfiguration = getSaxonEnterpriseConfiguration();
        EnterpriseTransformerFactory toReturn = new EnterpriseTransformerFactory((EnterpriseConfiguration)saxonConfiguration);
        // The processor comes from the finished factory, so this step must follow the factory
        // constructor.
        configureProcessor(saxonConfiguration, toReturn);
        return toReturn;
      }
    });
  }

  /**
   * Obtain an enterprise streaming transformer factory with default configuration.
   * @return The transformer factory.
   */
  @Override
  public SAXTransformerFactory newEnterpriseStreamingTransformerFactory() {
    // Create a licensed Saxon EE configuration and a streaming transformer factory on top of it
    return (SAXTransformerFactory) Sandbox.runWithAllPerms(new PrivilegedAction<SAXTransformerFactory>() {
      @Override
      public SAXTransformerFactory run() {
        // The cast holds because getSaxonEnterpriseConfiguration always creates an
        // EnterpriseConfiguration.
        EnterpriseConfiguration saxonConfiguration = (EnterpriseConfiguration) getSaxonEnterpriseConfiguration();
        StreamingTransformerFactory toReturn = new StreamingTransformerFactory(saxonConfiguration);
        configureProcessor(saxonConfiguration, toReturn);
        return toReturn;
      }
    });
  }

  /**
   * Obtain a professional transformer factory with default configuration.
   * @return The transformer factory.
   */
  @Override
  public SAXTransformerFactory newProfessionalTransformerFactory() {
    // Create a licensed Saxon PE configuration and a transformer factory on top of it
    return (SAXTransformerFactory) Sandbox.runWithAllPerms(new PrivilegedAction<SAXTransformerFactory>() {
      @Override
      public SAXTransformerFactory run() {
        // Same sequence as the enterprise factory, but on a professional configuration, which
        // never receives the schema resolver.
        Configuration saxonConfiguration = getSaxonProfessionalConfiguration();
        ProfessionalTransformerFactory toReturn = new ProfessionalTransformerFactory
            ((ProfessionalConfiguration) saxonConfiguration);
        configureProcessor(saxonConfiguration, toReturn);
        return toReturn;
      }
    });
  }

  /**
   * Sets the processor only when the configuration has none, so a processor already attached is
   * kept and the factory's own processor is ignored.
   */
  private static void configureProcessor(Configuration saxonConfiguration, SaxonTransformerFactory factory) {
    if (saxonConfiguration.getProcessor() == null) {
      saxonConfiguration.setProcessor(factory.getProcessor());
    }
  }
  
  /**
   * Obtain a licensed Saxon Enterprise configuration.
   * 
   * @return The configuration.
   */
  @Override
  public Configuration getSaxonEnterpriseConfiguration() {
    
    // Building and licensing happen inside doPrivileged, so the configuration constructor and the
    // license stream read run with this class's permissions rather than the caller's.
    Configuration saxonEEConfiguration =
      AccessController.doPrivileged(new PrivilegedAction<Configuration>() {
        @Override
        public Configuration run() {
          Configuration saxonEEConfiguration = new EnterpriseConfiguration();
          // Passing false leaves the byte code generation setting as the configuration defaults
          // it.
          supplySaxonLicenseAndSchemaResolver(saxonEEConfiguration, false);
          return saxonEEConfiguration;
        }
      });
    
    return saxonEEConfiguration;
  }

  /**
   * Obtain a licensed Saxon Professional configuration.
   * 
   * @return The configuration.
   */
  @Override
  public Configuration getSaxonProfessionalConfiguration() {
    
    Configuration saxonPEConfiguration =
      AccessController.doPrivileged(new PrivilegedAction<Configuration>() {
        @Override
        public Configuration run() {
          Configuration saxonPEConfiguration = new ProfessionalConfiguration();
          supplySaxonLicenseAndSchemaResolver(saxonPEConfiguration, false);
          return saxonPEConfiguration;
        }
      });
    
    return saxonPEConfiguration;
  }

  /**
   * Supplies license key and schema resolver to the
   * Saxon configuration.
   * 
   * @param saxonConfiguration
   *          Saxon configuration
   * @param noByteCode
   *          <code>true</code> to disable byte code generation
   */
  @Override
  public void supplySaxonLicenseAndSchemaResolver(
      Configuration saxonConfiguration,
      boolean noByteCode) {
    // When the provider reports that no license should be supplied, the configuration gets neither
    // a license nor a schema resolver; a configuration that is not a ProfessionalConfiguration is
    // also left untouched.
    if (SaxonLicenseProvider.shouldSupplyLicense(noByteCode)) {
      if (saxonConfiguration instanceof ProfessionalConfiguration) {
        ProfessionalConfiguration professionalConfiguration =
          (ProfessionalConfiguration) saxonConfiguration;
        professionalConfiguration.supplyLicenseKey(
            new BufferedReader(new InputStreamReader(SaxonLicenseProvider.getLicenseStream())));
        // Only enterprise configurations get the resolver and the byte code switch, so a
        // professional configuration with noByteCode true keeps byte code generation as it was.
        if (saxonConfiguration instanceof EnterpriseConfiguration) {
          // The resolver is given the same configuration it is being registered on.
          final SaxonSchemaUriResolver schemaResolver = new SaxonSchemaUriResolver();
          schemaResolver.setConfiguration(professionalConfiguration);
          ((EnterpriseConfiguration) professionalConfiguration).setSchemaURIResolver(schemaResolver);
          if (noByteCode) {
            // Runs only when noByteCode is true; false never re-enables generation on a
            // configuration where it was already off.
            saxonConfiguration.setBooleanProperty("http://saxon.sf.net/feature/generateByteCode", false);
          }
        }
      }
    }
  }
  
  /**
   * @see net.sf.saxon.oxygen.SaxonEEUtil#addFunctionLibraries(net.sf.saxon.functions.FunctionLibraryList, net.sf.saxon.Configuration, int)
   */
  @Override
  public void addFunctionLibraries(FunctionLibraryList libList, Configuration config, int xPathVersion) {
    // Libraries are added only when the running platform is the professional one; otherwise
    // libList is returned unchanged.
    if (Version.platform instanceof JavaPlatformPE) {
      ((JavaPlatformPE)Version.platform).addFunctionLibraries(libList, config, xPathVersion);
    }
  }

  @Override
  public SchemaFactory getSchemaFactory() {
    // Every call wraps a newly built and licensed enterprise configuration.
    return new SchemaFactoryImpl((EnterpriseConfiguration) getSaxonEnterpriseConfiguration());
  }

  /**
   * Replaces an enterprise factory's configuration with a fresh licensed one; any other factory
   * type is left as it is.
   */
  public void setEnterpriseTransformerConfiguration(TransformerFactory transformerFactory) {
    if (transformerFactory instanceof EnterpriseTransformerFactory) {
      EnterpriseTransformerFactory enterpriseTransformerFactory = (EnterpriseTransformerFactory) transformerFactory;
      enterpriseTransformerFactory.setConfiguration(getSaxonEnterpriseConfiguration());
    }
  }

  private static boolean isSaxonEEPresent () {
    boolean isSaxonEEPresent = false;
    try {
      // Evaluating SchemaFactoryImpl.class can itself fail with NoClassDefFoundError when the
      // class is absent, which is why that error is caught along with ClassNotFoundException.
      Class.forName(SchemaFactoryImpl.class.getName());
      isSaxonEEPresent = true;
    } catch (ClassNotFoundException | NoClassDefFoundError e) {
      // Class not found. Saxon EE is not present on the CP.
      isSaxonEEPresent = false;
    }
    return isSaxonEEPresent;
  }
}
