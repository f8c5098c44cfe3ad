/*
 * IOException that carries the error Config it was built from.
 */
package app.error;

import java.io.IOException;

public final class ErrorResponseException extends IOException {
  public final Config response;

  public ErrorResponseException(Config config) {
    this.response = config;
  }
}
