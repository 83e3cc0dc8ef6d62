package obtator.jutils;

import java.lang.reflect.Method;

/**
 * Calls methods found by name and argument count, for APIs that may be absent at run time.
 */
public final class Reflection {
    private Reflection() {
    }

    public static Object invoke(Object target, String methodName, Object[] args) throws Exception {
        return find(target.getClass(), methodName, args.length).invoke(target, args);
    }

    /** Calls a static method of the named class loaded through the given loader. */
    public static Object invoke(ClassLoader loader, String className, String methodName, Object[] args)
        throws Exception {
        Class<?> type = Class.forName(className, true, loader);
        return find(type, methodName, args.length).invoke(null, args);
    }

    private static Method find(Class<?> type, String name, int argCount) throws NoSuchMethodException {
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == argCount) {
                m.setAccessible(true);
                return m;
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " with " + argCount + " argument(s)");
    }
}
