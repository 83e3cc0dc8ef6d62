package obtator.jtscomponents;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one shared instance per type, for parts that must find each other without a direct link.
 */
public final class ComponentRegistry {
    private static final ConcurrentHashMap<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    private ComponentRegistry() {
    }

    public static <T> void register(Class<T> type, T instance) {
        INSTANCES.put(type, instance);
    }

    /** The registered instance of the type, or null. */
    public static <T> T lookup(Class<T> type) {
        return type.cast(INSTANCES.get(type));
    }
}
