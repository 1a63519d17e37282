package DalsaLor;

/**
 * The key of a cached resource.
 */
public class ResourceKey {
}
