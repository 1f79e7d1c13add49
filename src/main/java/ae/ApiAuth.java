package ae;

/**
 * What the broadcaster's web services (paths under /webservices/ and /app/comercial/) expect on
 * each request: the app's user agent and its token. The token is not part of the app: it comes
 * from the system property {@link #TOKEN_PROPERTY}, and without it an empty token is sent.
 */
public final class ApiAuth {

    /**
     * A JVM system property; it must be set in this process before requests are made.
     */
    public static final String TOKEN_PROPERTY = "evravio.token";

    private static final String USER_AGENT = "Andruid App BROADCASTER/3.9.15";

    private ApiAuth() {
    }

    /**
     * Reads the setting on each call, so a token set later is used from the next request on.
     */
    public static Credentials get() {
        // An unset property gives the empty string, never null.
        return new Credentials(USER_AGENT, System.getProperty(TOKEN_PROPERTY, ""));
    }

    /**
     * Both values are fixed once built.
     */
    public static final class Credentials {
        private final String userAgent;
        private final String token;

        public Credentials(String userAgent, String token) {
            this.userAgent = userAgent;
            this.token = token;
        }

        public String getToken() {
            return token;
        }

        public String getUserAgent() {
            return userAgent;
        }
    }
}
