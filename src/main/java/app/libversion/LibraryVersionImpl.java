/*
 * Immutable name-and-version value whose equality, hash and text form all derive from its two
 * non-null strings.
 */
package app.libversion;

public final class LibraryVersionImpl extends LibraryVersion {
   public final String libraryName;
   public final String version;

   /**
    * The name is checked first, so when both arguments are null the message reads "Null
    * libraryName".
    */
   public LibraryVersionImpl(String libraryName, String version) {
      if (libraryName == null) {
         throw new NullPointerException("Null libraryName");
      } else {
         this.libraryName = libraryName;
         if (version == null) {
            throw new NullPointerException("Null version");
         } else {
            this.version = version;
         }
      }
   }

   @Override
   public String getLibraryName() {
      return this.libraryName;
   }

   @Override
   public String getVersion() {
      return this.version;
   }

   @Override
   public boolean equals(Object obj) {
      boolean result = true;
      if (obj == this) {
         return true;
      } else if (!(obj instanceof LibraryVersion)) {
         return false;
      } else {
         LibraryVersion other = (LibraryVersion)obj;
         // Compares through the other object's getters, so any LibraryVersion subclass with
         // matching strings counts as equal.
         if (!this.libraryName.equals(other.getLibraryName()) || !this.version.equals(other.getVersion())) {
            result = false;
         }

         return result;
      }
   }

   @Override
   public int hashCode() {
      // Mixes the two string hashes with the constant 1000003. The int multiply may overflow and
      // wrap, which Java defines. Two equal instances of this class always hash alike, because
      // their strings are equal.
      return (this.libraryName.hashCode() ^ 1000003) * 1000003 ^ this.version.hashCode();
   }

   @Override
   public String toString() {
      // For name "core" and version "1.2" the result is LibraryVersion{libraryName=core,
      // version=1.2}.
      StringBuilder builder = new StringBuilder();
      builder.append("LibraryVersion{libraryName=");
      builder.append(this.libraryName);
      builder.append(", version=");
      builder.append(this.version);
      builder.append("}");
      return builder.toString();
   }
}
