/*
 * Builds container components that each add one LibraryVersion to the set of LibraryVersion
 * values, either from fixed strings or from a version read from the Context when the component is
 * resolved.
 */
package app.libversion;

import android.content.Context;

import com.google.firebase.components.Dependency;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Component;

public abstract class LibraryVersionComponents {
   public static Component<LibraryVersion> createLibraryComponent(String libraryName, String version) {
      return Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
   }

   public static Component<LibraryVersion> createComponent(String libraryName, LibraryVersionComponents.VersionExtractor extractor) {
      // Context is declared a required dependency, and the factory defers to createLibraryVersion
      // until the container resolves the set.
      return Component.intoSetBuilder(LibraryVersion.class).add(Dependency.required(Context.class)).factory(container -> createLibraryVersion(libraryName, extractor, container)).build();
   }

   public static LibraryVersion createLibraryVersion(String libraryName, LibraryVersionComponents.VersionExtractor extractor, ComponentContainer container) {
      // If the extractor returns null, LibraryVersionImpl throws NullPointerException with the
      // message "Null version".
      return LibraryVersion.create(libraryName, extractor.extractVersion(container.get(Context.class)));
   }

   public interface VersionExtractor {
      String extractVersion(Object context);
   }
}
