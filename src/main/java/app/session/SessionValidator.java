/*
 * Decides whether a stored installation auth token should be treated as expired, allowing an hour
 * of margin before its real end.
 */
package app.session;

import android.text.TextUtils;

import com.google.firebase.installations.local.PersistedInstallationEntry;
import com.google.firebase.installations.time.Clock;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class SessionValidator {
  public static final long ONE_HOUR_SECONDS = TimeUnit.HOURS.toSeconds(1);

  public static final Pattern TOKEN_PATTERN = Pattern.compile("\\AA[\\w-]{38}\\z");

  public static SessionValidator instance;

  public final Clock store;

  public SessionValidator(Clock store) {
    this.store = store;
  }

  // True when there is no token or it ends within the next hour.
  public final boolean isExpired(PersistedInstallationEntry session) {
    String key = session.getAuthToken();
    if (!TextUtils.isEmpty(key)) {
      // Seconds since epoch, like now below.
      long sessionEnd = session.getTokenCreationEpochInSecs() + session.getExpiresInSecs();
      TimeUnit timeUnit = TimeUnit.MILLISECONDS;
      this.store.getClass();
      long now = timeUnit.toSeconds(System.currentTimeMillis());
      // Example: a token created at 1000 s with a 3600 s lifetime ends at 4600; at now 1000 it is
      // still valid, at now 1001 it is expired.
      return sessionEnd < now + ONE_HOUR_SECONDS;
    }
    return true;
  }
}
