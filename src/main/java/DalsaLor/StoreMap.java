package DalsaLor;

import java.util.HashMap;

/**
 * A map bound to the repository its entries come from.
 */
public class StoreMap<K, V> extends HashMap<K, V> {
    protected Repository repository;

    public StoreMap(Repository repository) {
        this.repository = repository;
    }
}
