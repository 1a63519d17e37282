package DalsaLor;

import java.util.List;

/**
 * A cache of resources by key.
 */
public interface ResourceCache {
    void store(ResourceKey key, Resource resource);

    Resource fetch(ResourceKey key);

    void evict(List<ResourceKey> keys);
}
