/*
 * Abstract name-and-version pair; create returns a LibraryVersionImpl, which rejects a null name
 * or version.
 */
package app.libversion;

public abstract class LibraryVersion {
   public static LibraryVersion create(String libraryName, String version) {
      return new LibraryVersionImpl(libraryName, version);
   }

   public abstract String getLibraryName();

   public abstract String getVersion();
}
