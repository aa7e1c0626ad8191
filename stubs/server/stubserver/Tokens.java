// A small stand-in for the intranet's REST server, for local runs and tests: the bearer and refresh
// tokens it has issued, kept in memory.
package stubserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

final class Tokens {

    /** One login or refresh: an access token with its refresh token. */
    static final class Grant {
        final String customer;
        final String username;
        final String accessToken;
        final String refreshToken;
        final long accessLifetimeMs;
        /** milliseconds since the epoch */
        final long accessExpiresAt;
        /** milliseconds since the epoch; Long.MAX_VALUE for never */
        final long refreshExpiresAt;
        boolean revoked;

        Grant(String customer, String username, String accessToken, String refreshToken,
              long accessLifetimeMs, long accessExpiresAt, long refreshExpiresAt) {
            this.customer = customer;
            this.username = username;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.accessLifetimeMs = accessLifetimeMs;
            this.accessExpiresAt = accessExpiresAt;
            this.refreshExpiresAt = refreshExpiresAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Grant> byAccessToken = new HashMap<>();
    private final Map<String, Grant> byRefreshToken = new HashMap<>();

    /** refreshLifetimeMs <= 0: the refresh token does not expire. */
    Grant issue(String customer, String username, long accessLifetimeMs, long refreshLifetimeMs) {
        long now = System.currentTimeMillis();
        Grant grant = new Grant(customer, username, newToken(), newToken(), accessLifetimeMs, now + accessLifetimeMs,
                refreshLifetimeMs > 0 ? now + refreshLifetimeMs : Long.MAX_VALUE);
        byAccessToken.put(grant.accessToken, grant);
        byRefreshToken.put(grant.refreshToken, grant);
        return grant;
    }

    /** The grant of an access token not revoked and not expired for more than graceMs; else null. */
    Grant forAccessToken(String accessToken, long graceMs) {
        Grant grant = byAccessToken.get(accessToken);
        if (grant == null || grant.revoked) return null;
        return System.currentTimeMillis() > grant.accessExpiresAt + graceMs ? null : grant;
    }

    /** The grant of a refresh token not revoked and not expired; else null. */
    Grant forRefreshToken(String refreshToken) {
        Grant grant = byRefreshToken.get(refreshToken);
        if (grant == null || grant.revoked) return null;
        return System.currentTimeMillis() > grant.refreshExpiresAt ? null : grant;
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }
}
