/*
 * Produces a user-agent string made of library name/version pairs. The set injected through the
 * component factory is formatted once in the constructor. Versions in the global registrar are
 * formatted on every getUserAgent call and appended after it, so libraries registered later still
 * appear.
 */
package version;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.GlobalLibraryVersionRegistrar;
import com.google.firebase.platforminfo.LibraryVersion;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Iterator;
import java.util.Set;

public class UserAgentPublisherImpl implements UserAgentPublisher {
    private final String registeredVersions;
    private final GlobalLibraryVersionRegistrar versionRegistrar;

    UserAgentPublisherImpl(Set<LibraryVersion> set, GlobalLibraryVersionRegistrar versionRegistrar) {
        this.registeredVersions = formatVersions(set);
        this.versionRegistrar = versionRegistrar;
    }

    /**
     * Declares a dependency on the set of all LibraryVersion components, which the container hands
     * to create.
     */
    public static Component<UserAgentPublisher> component() {
        return Component.builder(UserAgentPublisher.class).add(Dependency.setOf(LibraryVersion.class)).factory(container -> create(container)).build();
    }

    private static UserAgentPublisher create(ComponentContainer container) {
        return new UserAgentPublisherImpl(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
    }

    // Joins the entries as "name/version", separated by spaces.
    private static String formatVersions(Set<LibraryVersion> libraryVersions) {
        StringBuilder versions = new StringBuilder();
        Iterator<LibraryVersion> iterator = libraryVersions.iterator();
        // Order follows the set's iteration order; for example, entries a 1.0 and b 2.0 give
        // "a/1.0 b/2.0", and an empty set gives an empty string.
        while (iterator.hasNext()) {
            LibraryVersion version = iterator.next();
            versions.append(version.getLibraryName()).append('/').append(version.getVersion());
            if (iterator.hasNext()) {
                versions.append(' ');
            }
        }
        return versions.toString();
    }

    @Override
    public String getUserAgent() {
        // With an empty registrar only the cached string is returned. Otherwise a space and the
        // registrar's versions are appended, so an empty injected set yields a leading space.
        if (this.versionRegistrar.getRegisteredVersions().isEmpty()) {
            return this.registeredVersions;
        }
        return this.registeredVersions + ' ' + formatVersions(this.versionRegistrar.getRegisteredVersions());
    }
}
