package DalsaLor;

/**
 * A resource kept in a cache.
 */
public class Resource {
}
