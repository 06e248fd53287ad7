package version;

import kotlin.KotlinVersion;

public abstract class KotlinVersionProbe {
    // Returns null when the runtime version class is missing from the classpath.
    public static String getKotlinVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
