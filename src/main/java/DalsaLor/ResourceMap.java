/*
 * Caches Resource objects by ResourceKey on top of StoreMap; fetch reads the map directly and
 * evict removes the listed keys.
 */
package DalsaLor;

import java.util.List;

/**
 * Map of resources by key; existing entries are not replaced.
 */
public class ResourceMap extends StoreMap<ResourceKey, Resource> implements ResourceCache {

    // CONSTRUCTORS
    public ResourceMap(Repository repository) {
        super(repository);
    }

    @Override
    public void store(ResourceKey key, Resource resource) {
        // A key already present keeps its first resource; later stores under that key are ignored.
        if (!this.containsKey(key)) {
            super.put(key, resource);
        }
    }

    @Override
    public Resource fetch(ResourceKey key) {
        return super.get(key);
    }

    @Override
    public void evict(List<ResourceKey> keys) {
        // A null list clears the whole cache, while an empty list removes nothing.
        if (keys == null) {
            this.clear();
            return;
        }
        
        for (ResourceKey key : keys) {
            this.remove(key);
        }
    }
}
