// Stands in for the maker's service provider library (co.novemberfive.android.serviceprovider), which is not served.
package co.novemberfive.android.serviceprovider.core;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide services by type: the registered instance, else one built once through the type's
 * public no-argument constructor.
 */
public final class ServiceProvider {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    private ServiceProvider() {
    }

    public static synchronized <T> void register(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    public static synchronized <T> T get(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            try {
                service = type.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No service registered for " + type.getName(), e);
            }
            SERVICES.put(type, service);
        }
        return type.cast(service);
    }
}
