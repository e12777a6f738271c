package ro.dalvetec.cmdline.batch.converter;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Proxies used by the consumer:
 * <ul>
 *   <li>UserInputsProvider</li>
 *   <li>ConversionListener</li>
 *   <li>StatusListener</li>
 *   <li>ProblemReporter</li>
 * </ul>
 */
public final class ConverterProxies {
  /**
   * Util class used to populate multiple conversion options.
   */
  private static final String USER_INPUTS_UTIL_CLASS = "com.valtevik.resources.batch.converter.UserInputsProviderUtil";
  
  /**
   * Private default constructor to prevent initialization.
   */
  private ConverterProxies() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }
  
  /**
   * Creates an interface for user inputs.
   * @param clsLoader Class loader to create the proxy with its own class loader. 
   * @param interfaceToImplement Interface that should be implemented.
   * @param options The conversion options.
   * @return The interface.
   */
  @SuppressWarnings("unchecked")
  static Object createUserInputsProvider(
      final ClassLoader clsLoader, final Class interfaceToImplement,
      final ConverterOptions options) {
    // The proxy is defined in the given loader, so it implements the interface as that loader sees
    // it. Methods are matched by name only, so overloads share a branch.
    return Proxy.newProxyInstance(
        clsLoader, new Class[] {interfaceToImplement}, new InvocationHandler() {
          @Override
          public Object invoke(Object proxy, Method method,
                  Object[] args) throws Throwable {
            // Methods not named below fall through and return null.
            Object result = null;
            if ("getInputFiles".equals(method.getName())) {
              result = options.getInputFiles();
            } else if ("getOutputFolder".equals(method.getName())) {
              result = options.getOutputDirectory();
            } else if ("mustOpenConvertedFiles".equals(method.getName())) {
              // Converted files are never opened when running from the command line.
              result = Boolean.FALSE;
            } else if ("getAdditionalOptionValue".equals(method.getName())) {
              // Only a single String code is accepted. Any other argument list raises
              // NoSuchFieldException, which the proxy wraps in UndeclaredThrowableException unless
              // the interface method declares it.
              if (args.length == 1 && (args[0] instanceof String)) {
                String code = (String) args[0];
                // Every code with this prefix maps to the split-sections flag. Unknown codes leave
                // the result null.
                if(code.startsWith("create.dita.map.from")) {
                  result = options.isSplitSections();
                } else if ("create.short.description".equals(code)) {
                  result = options.isCreateShortDescription();
                }
              } else {
                throw new NoSuchFieldException();
              }
            } else if ("getMaxHeadingLevelForCreatingTopics".equals(method.getName())) {
              // The util class is resolved through clsLoader on every call. Its static no-argument
              // method is invoked with a null target.
              Class<?> utilClass = clsLoader.loadClass(USER_INPUTS_UTIL_CLASS);
              Method m = utilClass.getMethod("getMaxHeadingLevelForCreatingTopicsOption");
              result = m.invoke(null);
            }
            return result;
          }
        });
  }
  
  /**
   * Creates a proxy for a ConversionListener.
   * @param clsLoader Class loader to create the proxy with its own class loader. 
   * @param interfaceToImplement Interface that should be implemented.
   * @return The interface.
   */
  @SuppressWarnings("unchecked")
  static Object createConversionListener(
      final ClassLoader clsLoader, final Class interfaceToImplement) {
    return Proxy.newProxyInstance(
        clsLoader, new Class[] {interfaceToImplement}, new InvocationHandler() {
          @Override
          public Object invoke(Object objProxy, Method m,
                  Object[] args) throws IllegalArgumentException, NoSuchFieldException {
            // Other listener callbacks are accepted and ignored.
            if ("conversionInProgress".equals(m.getName())) {
              if (args.length == 1 && args[0] instanceof File) {
                System.out.println(
                    "Converting \"" +  ((File)args[0]).getAbsolutePath() +  "\"");
              } else {
                throw new NoSuchFieldException();
              }
            }
            return null;
          }
        });
  }
  
  /**
   * Creates an interface for the status listener.
   * @param clsLoader Class loader to create the proxy with its own class loader. 
   * @param interfaceToImplement Interface that should be implemented.
   * @return The status listener.
   */
  @SuppressWarnings("unchecked")
  static Object createStatusListener(
        final ClassLoader clsLoader, final Class interfaceToImplement) {
    return Proxy.newProxyInstance(
        clsLoader, new Class[] {interfaceToImplement}, new InvocationHandler() {
          @Override
          public Object invoke(Object objProxy, Method m,
                  Object[] args) throws Exception {
            // Messages go to standard output so they interleave with the conversion lines.
            if ("setStatusMessage".equals(m.getName())) {
              if (args.length == 1 && args[0] instanceof String) {
                System.out.println((String) args[0]);
              } else {
                throw new NoSuchFieldException();
              }
            } else if ("conversionFinished".equals(m.getName())) {
              if (args.length == 2
                      && args[0] instanceof Integer && args[1] instanceof Integer) {
                // Success is decided only by the failure count in args[1]. args[0] is the number
                // of converted resources, e.g. (5, 0) prints "Conversion successful" and "5
                // resources converted, 0 failures".
                if(((Integer) args[1]).intValue() == 0) {
                  System.out.println("Conversion successful");
                } else {
                  System.out.println("Conversion failed");
                }
                System.out.println(args[0]+" resources converted, "+ args[1]+" failures");
              } else {
                throw new NoSuchFieldException();
              }
            }
            return null;
          }
        });
  }
  
  /**
   * Creates an interface for problem reporter.
   * @param clsLoader Class loader to create the proxy with its own class loader. 
   * @param interfaceToImplement Interface that should be implemented.
   * @return A problem reporter.
   */
  @SuppressWarnings("unchecked")
  static Object createProblemReporter(
        ClassLoader clsLoader, Class interfaceToImplement) {
    return Proxy.newProxyInstance(
        clsLoader, new Class[] {interfaceToImplement}, new InvocationHandler() {
          @Override
          public Object invoke(Object objProxy, Method m,
                  Object[] args) throws Throwable {
            if ("reportProblem".equals(m.getName())) {
              // The argument order is (Exception, File).
              if (args.length == 2 && args[0] instanceof Exception
                      && (args[1] == null || args[1] instanceof File)) {
                StringBuilder buff = new StringBuilder();
                buff.append("ERROR: ");
                if (args[1] != null) {
                  buff.append("\"").append(
                          ((File) args[1]).getAbsolutePath()).append(
                                  "\" was not converted. Problem:");
                }
                // The message and the stack trace both go to standard output, so the trace follows
                // its heading.
                System.out.println(buff.toString());
                ((Exception) args[0]).printStackTrace(System.out);
              } else {
                throw new NoSuchFieldException();
              }
            }
            return null;
          }
        });
  }
}
