/*
 * Produces a user-agent string from every LibraryVersion the component container gathers, plus
 * those held in the shared LibraryRegistry. component() registers the provider with a dependency
 * on that set, and createComponent pairs the resolved set with the singleton registry. The
 * container part is joined once, in the constructor. The registry part is re-read and appended on
 * every getUserAgent call.
 */
package app.libversion;

import com.google.firebase.components.Dependency;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Component;

import java.util.Iterator;
import java.util.Set;

public class UserAgentPublisher implements UserAgentProvider {
   public final LibraryRegistry libraryRegistry;
   public final String userAgent;

   public UserAgentPublisher(Set<LibraryVersion> versions, LibraryRegistry registry) {
      this.userAgent = buildUserAgent(versions);
      this.libraryRegistry = registry;
   }

   public static Component<UserAgentProvider> component() {
      return Component.builder(UserAgentProvider.class).add(Dependency.setOf(LibraryVersion.class)).factory(UserAgentPublisher::createComponent).build();
   }

   public static UserAgentProvider createComponent(ComponentContainer container) {
      return new UserAgentPublisher(container.setOf(LibraryVersion.class), LibraryRegistry.getInstance());
   }

   // Joins the versions as "name/version" entries separated by spaces.
   public static String buildUserAgent(Set<LibraryVersion> versions) {
      // With entries named a at version 1 and b at version 2, the result is "a/1 b/2", ordered by
      // the set's iteration order. An empty set gives an empty string.
      StringBuilder builder = new StringBuilder();
      Iterator<LibraryVersion> iterator = versions.iterator();

      while(iterator.hasNext()) {
         LibraryVersion version = iterator.next();
         builder.append(version.getLibraryName());
         builder.append('/');
         builder.append(version.getVersion());
         // The space goes only between entries, never after the last one.
         if (iterator.hasNext()) {
            builder.append(' ');
         }
      }

      return builder.toString();
   }

   @Override
   public String getUserAgent() {
      // The registry part is appended after a single space only when the registry set is
      // non-empty; otherwise the cached string is returned as is.
      return this.libraryRegistry.getLibraries().isEmpty() ? this.userAgent : this.userAgent + ' ' + buildUserAgent(this.libraryRegistry.getLibraries());
   }
}
