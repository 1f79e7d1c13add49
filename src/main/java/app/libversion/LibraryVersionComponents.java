package app.libversion;

import android.content.Context;

import components.ComponentDependency;
import components.ComponentResolver;
import components.ComponentSpec;

/**
 * Factories that contribute LibraryVersion entries into the container's set.
 */
public abstract class LibraryVersionComponents {
   public static ComponentSpec<LibraryVersion> createLibraryComponent(String libraryName, String version) {
      // For versions known up front; no dependencies are needed.
      return ComponentSpec.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
   }

   public static ComponentSpec<LibraryVersion> createComponent(String libraryName, LibraryVersionComponents.VersionExtractor extractor) {
      // For versions read at runtime; the Context is required, so resolution fails without one.
      return ComponentSpec.intoSetBuilder(LibraryVersion.class).add(ComponentDependency.required(Context.class)).factory(container -> createLibraryVersion(libraryName, extractor, container)).build();
   }

   public static LibraryVersion createLibraryVersion(String libraryName, LibraryVersionComponents.VersionExtractor extractor, ComponentResolver container) {
      // The extractor must return non-null, or create throws NullPointerException.
      return LibraryVersion.create(libraryName, extractor.extractVersion(container.get(Context.class)));
   }

   public interface VersionExtractor {
      String extractVersion(Object context);
   }
}
