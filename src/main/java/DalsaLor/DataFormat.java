package DalsaLor;

/**
 * The data format a factory's requests use.
 */
class DataFormat {
}
