/*
 * Builds a Firebase ComponentRuntime from library version components and checks the user agent
 * that UserAgentPublisher provides: the injected entries as name/version separated by spaces,
 * followed by the registry's entries, which are read on each call. A version read from a Context
 * needs a Context component, or the runtime will not build.
 */
package app.libversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.MissingDependencyException;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserAgentPublisherTest {

    @After
    public void clearRegistry() {
        // The registry is a shared singleton, so clearing it keeps "late" out of other tests.
        LibraryRegistry.getInstance().libraries.clear();
    }

    @Test
    public void userAgentListsInjectedVersionsThenTheRegistrys() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run)
                .addComponent(Component.of(context, Context.class))
                .addComponent(LibraryVersionComponents.createLibraryComponent("fixed", "1.0"))
                .addComponent(LibraryVersionComponents.createComponent("read", c -> c instanceof Context ? "2.0" : null))
                .addComponent(UserAgentPublisher.component())
                .build();
        UserAgentProvider provider = runtime.get(UserAgentProvider.class);

        String injected = provider.getUserAgent();
        // Compared as sets, so the order of the injected entries is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("fixed/1.0", "read/2.0")), new HashSet<>(Arrays.asList(injected.split(" "))));

        LibraryRegistry.getInstance().libraries.add(LibraryVersion.create("late", "3.0"));
        // Added after the provider was obtained, yet still shown at the end, so the registry is
        // read on every getUserAgent call.
        assertEquals(injected + " late/3.0", provider.getUserAgent());
    }

    @Test
    public void versionReadAtRuntimeNeedsAContext() {
        // This component's version comes from a Context, and no Context component is registered,
        // so build throws.
        assertThrows(MissingDependencyException.class, () -> ComponentRuntime.builder(Runnable::run)
                .addComponent(LibraryVersionComponents.createComponent("read", c -> "2.0"))
                .build());
    }
}
