package version;

import runtime.RuntimeVersion;

public abstract class KotlinVersionProbe {
    // Returns null when the runtime version class is missing from the classpath.
    public static String getKotlinVersion() {
        try {
            return RuntimeVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
