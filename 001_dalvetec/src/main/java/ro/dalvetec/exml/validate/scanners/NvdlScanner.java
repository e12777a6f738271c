package ro.dalvetec.exml.validate.scanners;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.AbstractScanner;

import org.xml.sax.InputSource;

import com.thaiopensource.util.PropertyMapBuilder;
import com.thaiopensource.validate.ValidateProperty;
import com.thaiopensource.validate.ValidationDriver;

/**
 * Checks NVDL scripts by loading them with Jing.
 */
public class NvdlScanner extends AbstractScanner {

  @Override
  protected List<DocumentPositionedInfo> scan(String systemId, Reader input, int level, int continueAfterError) {
    ProgressMonitor.scanStarted(getEngineName(), systemId, null);
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    PropertyMapBuilder properties = new PropertyMapBuilder();
    properties.put(ValidateProperty.ERROR_HANDLER, createCollectingHandler(problems, systemId));
    ValidationDriver driver = new ValidationDriver(properties.toPropertyMap());
    InputSource source = new InputSource(input);
    source.setSystemId(systemId);
    try {
      driver.loadSchema(source);
    } catch (Exception e) {
      if (problems.isEmpty()) {
        problems.add(createProblem(DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(), systemId, -1, -1));
      }
    }
    ProgressMonitor.scanFinished(problems.size());
    return problems.isEmpty() ? null : problems;
  }

  @Override
  protected String getEngineName() {
    return JING_NAME;
  }
}
