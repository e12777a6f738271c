package ro.dalvetec.exml.editor.validate;

import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Set;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.customscanners.ScannerRegistry;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.ValidationDescription;
import ro.dalvetec.exml.editor.DocumentSource;
import ro.dalvetec.exml.editor.xmleditor.ResolverCache;
import ro.dalvetec.exml.editor.xmleditor.SchemaScannerFactory;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorContext;
import ro.dalvetec.exml.project.validation.ProgressListener;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ValidationResult;
import ro.dalvetec.exml.validate.scanners.DitaMapCompletenessScanner;
import ro.dalvetec.exml.validate.scanners.DitaValidationScanner;
import ro.dalvetec.io.EncodingUrlReader;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.xml.parser.IDValue;

/**
 * Runs one validation unit of a validation scenario on a document: the document the unit names
 * (editor variables expanded against the validated one) is checked against the unit's schema by
 * the unit's engine, and the problems found are added to a list.
 */
public class ValidationRunner {

  /**
   * Static access only.
   */
  private ValidationRunner() {
  }

  /**
   * Runs a validation unit.
   *
   * @param engine The scanner to run, <code>null</code> to create it from the unit's engine and
   * schema.
   * @param url The validated document, the base of the unit's URLs.
   * @param unit The validation unit.
   * @param reader The content of the validated document.
   * @param level 0 to validate (the level the files validator asks of a unit).
   * @param validationMode The mode of the content scanners; the error scanners of the units
   * check the whole document in their own mode.
   * @param validationContext The context of the validation, may be <code>null</code>.
   * @param errors Receives the problems found.
   * @param ids Receives the IDs the document declares, may be <code>null</code>.
   * @param idValues Receives the ID values of the document, may be <code>null</code>.
   * @param cacheSchemas <code>true</code> to reuse the scanners built for the same schemas.
   * @param reportUnsupported <code>true</code> to report a warning when no engine can check the
   * unit.
   * @param progressListener Told when the run starts and ends, may be <code>null</code>.
   * @param ctx The editor context; a {@link ResolverCache} one keeps the scanners built.
   * @param scanListener Told when the scan starts and ends, may be <code>null</code>.
   * @param readOtherFromUrl <code>true</code> to read a unit's document other than the validated
   * one from its URL; <code>false</code> to check the given content in its place.
   * @throws ValidationException If a URL of the unit is not a valid URL.
   */
  public static void runValidation(ErrorScanner engine, URL url, ValidationUnit unit,
      NonCloseableReader reader, int level, int validationMode, Object validationContext,
      List<DocumentPositionedInfo> errors, Set<String> ids, List<IDValue> idValues,
      boolean cacheSchemas, boolean reportUnsupported, ProgressListener progressListener,
      XmlEditorContext ctx, ScanListener scanListener, boolean readOtherFromUrl)
      throws ValidationException {
    String base = url != null ? url.toString() : null;
    URL documentUrl = expand(url, unit.getUrl(), url);
    ErrorScanner scanner = engine != null ? engine : createScanner(unit, documentUrl, ctx, cacheSchemas);
    String systemId = documentUrl != null ? documentUrl.toString() : base;
    if (scanner == null) {
      if (reportUnsupported) {
        DocumentPositionedInfo info = new DocumentPositionedInfo(
            DocumentPositionedInfo.SEVERITY_WARN, "Validation support not available: " + systemId, systemId);
        info.setOperationDescription(new ValidationDescription(systemId));
        errors.add(info);
      }
      return;
    }
    if (scanListener != null) {
      scanListener.scanStarted();
    }
    Reader content = reader;
    try {
      if (readOtherFromUrl && documentUrl != null && !documentUrl.toString().equals(base)) {
        content = new EncodingUrlReader(documentUrl, null);
      }
      ValidationResult result = scanner.validate(systemId, content, 0, 0);
      if (result != null) {
        if (result.getMessages() != null) {
          errors.addAll(result.getMessages());
        }
        if (ids != null && result.getIds() != null) {
          ids.addAll(result.getIds());
        }
        if (idValues != null && result.getIdValues() != null) {
          idValues.addAll(result.getIdValues());
        }
      }
    } finally {
      if (content != reader) {
        try {
          content.close();
        } catch (IOException e) {
          // Nothing more is read from it.
        }
      }
      if (scanListener != null) {
        scanListener.scanEnded();
      }
    }
  }

  /**
   * Creates the scanner of a unit: its engine over its schema, or the default engine over the
   * schema (or, with none, the schemas the document declares).
   *
   * @param unit The unit.
   * @param documentUrl The document it checks.
   * @param ctx The editor context.
   * @param cacheSchemas <code>true</code> to reuse the scanners built for the same schemas.
   * @return The scanner, <code>null</code> when no engine can check the unit.
   * @throws ValidationException If the schema location is not a valid URL.
   */
  private static ErrorScanner createScanner(ValidationUnit unit, URL documentUrl,
      XmlEditorContext ctx, boolean cacheSchemas) throws ValidationException {
    SchemaDescriptor schema = null;
    ValidationUnitSchema unitSchema = unit.getValidationSchema();
    if (unitSchema != null && unitSchema.getURI() != null && !unitSchema.getURI().trim().isEmpty()) {
      URL schemaUrl = expand(documentUrl, unitSchema.getURI(), documentUrl);
      String phase = unitSchema.getSchematronPhase();
      schema = new SchemaDescriptor(new URL[] {schemaUrl}, phase != null ? new String[] {phase} : null,
          unitSchema.getType(), 2);
    }
    String engineName = unit.getValidationEngine() != null
        ? unit.getValidationEngine().getEngineType() : ValidationUnit.DEFAULT_ENGINE;
    if (engineName == null || ValidationUnit.DEFAULT_ENGINE.equals(engineName)) {
      ResolverCache cache = cacheSchemas && ctx instanceof ResolverCache ? (ResolverCache) ctx
          : new ResolverCache(1);
      return SchemaScannerFactory.createScanner(documentUrl,
          schema != null ? new SchemaDescriptor[] {schema} : null, cache);
    }
    if (ValidationUnit.DITA_ENGINE.equals(engineName)) {
      return new DitaValidationScanner(ctx);
    }
    if (ValidationUnit.DITA_MAP_ENGINE.equals(engineName)) {
      return new DitaMapCompletenessScanner(ctx,
          (DitaCompletenessValidationUnitAdvancedSettingsPO) unit.getValidationAdvancedSettings());
    }
    try {
      return ScannerRegistry.getInstance().createScannerForEngine(engineName,
          new DocumentSource(documentUrl, true), schema);
    } catch (IOException e) {
      throw new ValidationException(e.getMessage());
    }
  }

  /**
   * @param base The validated document, the base of relative URLs.
   * @param location A location of the unit, with editor variables.
   * @param fallback The URL given for an empty location.
   * @return The URL.
   * @throws ValidationException If it is not a valid URL.
   */
  private static URL expand(URL base, String location, URL fallback) throws ValidationException {
    if (location == null || location.trim().isEmpty()) {
      return fallback;
    }
    String expanded = EditorVariables.expandEditorVariables(location, base != null ? base.toString() : null);
    try {
      return base != null ? new URL(base, expanded) : new URL(expanded);
    } catch (MalformedURLException e) {
      throw new ValidationException(expanded);
    }
  }
}
