package app.libversion;

public abstract class SdkVersionProvider {
   // Returns null when the version class is not on the classpath.
   public static String getSdkVersion() {
      String version;
      try {
         version = kotlin.KotlinVersion.CURRENT.toString();
      } catch (NoClassDefFoundError error) {
         version = null;
      }

      return version;
   }
}
