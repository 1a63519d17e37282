package DalsaLor;

/**
 * A store that resources are read from.
 */
public class Repository {
}
