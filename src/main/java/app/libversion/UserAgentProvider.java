package app.libversion;

/**
 * Supplies the user agent string that lists the libraries in use as "name/version" entries.
 */
public interface UserAgentProvider {
   /**
    * Returns the whole string; which entries it holds and their order depend on the
    * implementation.
    */
   String getUserAgent();
}
