package ro.dalvetec.yaml.converter;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

import ro.dalvetec.yaml.validator.YAMLValidator;
import ro.dalvetec.yaml.validator.YAMLWellformedException;

/**
 * Converts between YAML and JSON documents.
 */
public class YamlJsonConverter {

  /**
   * @param json A JSON text.
   * @return The same data as a YAML document.
   * @throws IOException The text is no JSON.
   */
  public String convertJsonToYaml(String json) throws IOException {
    try {
      Object value = new JSONTokener(json).nextValue();
      Object data = value instanceof JSONObject ? ((JSONObject) value).toMap()
          : value instanceof JSONArray ? ((JSONArray) value).toList() : value;
      DumperOptions options = new DumperOptions();
      options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
      options.setExplicitStart(true);
      return new Yaml(options).dump(data);
    } catch (org.json.JSONException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /**
   * @param source A JSON file.
   * @param output The YAML file to write.
   * @return The YAML file.
   * @throws IOException The source cannot be read or is no JSON, or the output cannot be written.
   */
  public File convertJsonFileToYaml(URL source, File output) throws IOException {
    String json;
    try (Reader reader = new InputStreamReader(source.openStream(), StandardCharsets.UTF_8)) {
      StringBuilder sb = new StringBuilder();
      char[] buf = new char[8192];
      int n;
      while ((n = reader.read(buf)) != -1) {
        sb.append(buf, 0, n);
      }
      json = sb.toString();
    }
    Files.write(output.toPath(), convertJsonToYaml(json).getBytes(StandardCharsets.UTF_8));
    return output;
  }

  /**
   * Converts each document of a YAML file to a JSON file: the first one to the output file, the
   * next ones to files named after it with "_2", "_3"...
   *
   * @param source A YAML file.
   * @param output The JSON file to write.
   * @param indent The indent of the JSON.
   * @param useTabs <code>true</code> to indent with tabs.
   * @return The JSON files.
   * @throws IOException The files cannot be read or written.
   * @throws YAMLWellformedException The source is not well-formed YAML.
   */
  public List<File> convertYamlFileToJson(URL source, File output, int indent, boolean useTabs)
      throws IOException, YAMLWellformedException {
    List<Object> documents;
    try (Reader reader = new InputStreamReader(source.openStream(), StandardCharsets.UTF_8)) {
      documents = YAMLValidator.loadYaml(reader);
    }
    return convertYamlDocumentsToJson(documents, output, indent, useTabs);
  }

  /**
   * @param documents The loaded YAML documents (maps, lists, values).
   * @param output The JSON file of the first document.
   * @param indent The indent of the JSON.
   * @param useTabs <code>true</code> to indent with tabs.
   * @return The JSON files, one for each document.
   * @throws IOException The files cannot be written.
   */
  public List<File> convertYamlDocumentsToJson(List<Object> documents, File output, int indent, boolean useTabs)
      throws IOException {
    List<File> files = new ArrayList<>();
    for (int i = 0; i < documents.size(); i++) {
      File file = i == 0 ? output : sibling(output, i + 1);
      String json = toJson(documents.get(i), indent);
      if (useTabs) {
        json = tabify(json, indent);
      }
      try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
        writer.write(json);
      }
      files.add(file);
    }
    return files;
  }

  /**
   * @param data A loaded YAML value.
   * @param indent The indent.
   * @return The JSON text.
   */
  private static String toJson(Object data, int indent) {
    Object json = JSONObject.wrap(data);
    if (json instanceof JSONObject) {
      return ((JSONObject) json).toString(indent);
    } else if (json instanceof JSONArray) {
      return ((JSONArray) json).toString(indent);
    }
    return JSONObject.valueToString(data);
  }

  /**
   * @param json Indented JSON.
   * @param indent The indent of a level.
   * @return The same JSON with each level of leading spaces as one tab.
   */
  private static String tabify(String json, int indent) {
    if (indent <= 0) {
      return json;
    }
    StringBuilder sb = new StringBuilder();
    try (java.io.BufferedReader lines = new java.io.BufferedReader(new StringReader(json))) {
      String line;
      while ((line = lines.readLine()) != null) {
        int spaces = 0;
        while (spaces < line.length() && line.charAt(spaces) == ' ') {
          spaces++;
        }
        sb.append("\t".repeat(spaces / indent)).append(line.substring(spaces - spaces % indent)).append('\n');
      }
    } catch (IOException e) {
      return json;
    }
    return sb.toString();
  }

  /**
   * @param file A file.
   * @param index The number of the document.
   * @return "name_index.ext" beside the file.
   */
  private static File sibling(File file, int index) {
    String name = file.getName();
    int dot = name.lastIndexOf('.');
    String newName = dot > 0 ? name.substring(0, dot) + "_" + index + name.substring(dot) : name + "_" + index;
    return new File(file.getParentFile(), newName);
  }
}
