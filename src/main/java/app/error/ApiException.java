/*
 * Error with a code and message; the string constructor keeps them as given but passes one fixed
 * Config to the superclass.
 */
package app.error;

public final class ApiException extends AppException {
  public final String code;
  public final String message;

  public ApiException(String code, String message) {
    super(Config.fromCode(10315));
    this.code = code;
    this.message = message;
  }

  public ApiException(Config config) {
    super(config);
    this.code = String.valueOf(config.code);
    this.message = config.message;
  }
}
