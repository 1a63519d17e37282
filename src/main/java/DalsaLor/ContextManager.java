/*
 * Keeps one RequestContext per thread in a ThreadLocal, so each thread reads only the context it
 * set itself.
 */
package DalsaLor;

/**
 * Holds the request context of the current thread.
 */
public class ContextManager {
    private static final ThreadLocal<RequestContext> current = new ThreadLocal<RequestContext>();

    public static RequestContext getCurrent() {
        return current.get();
    }

    public static void setCurrent(RequestContext context) {
        // Null removes the thread's entry instead of storing null, and later getCurrent calls
        // return null.
        if (context == null) {
            current.remove();
        } else {
            current.set(context);
        }
    }
}
