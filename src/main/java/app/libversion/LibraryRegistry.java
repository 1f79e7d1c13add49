/*
 * Keeps one lazily created, process-wide registry whose library set callers get only as a
 * read-only view backed by the live set.
 */
package app.libversion;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LibraryRegistry {
   public static volatile LibraryRegistry instance;
   public final Set<LibraryVersion> libraries = new HashSet<>();

   public static LibraryRegistry getInstance() {
      LibraryRegistry registry = instance;
      if (registry == null) {
         synchronized(LibraryRegistry.class) {
            // Rechecked under the lock so two racing first callers cannot each create a registry.
            registry = instance;
            if (registry == null) {
               registry = new LibraryRegistry();
               instance = registry;
            }
         }
      }

      return registry;
   }

   public Set<LibraryVersion> getLibraries() {
      synchronized(this.libraries) {
         return Collections.unmodifiableSet(this.libraries);
      }
   }
}
