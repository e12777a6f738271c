package ro.dalvetec.lexer.dockerfile;

import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.KeywordLexer;

/**
 * TokenMarker for Dockerfiles.
 */
public class DockerfileLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public DockerfileLexerTokenMarker() {
    super(new KeywordLexer("Dockerfile", "#", null, null, "\"'", "", "FROM", "RUN", "CMD", "LABEL", "EXPOSE", "ENV", "ADD", "COPY", "ENTRYPOINT", "VOLUME", "USER", "WORKDIR", "ARG", "ONBUILD", "STOPSIGNAL", "HEALTHCHECK", "SHELL", "AS") { });
  }
}
