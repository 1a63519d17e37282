package DalsaLor;

/**
 * How JsonComposer writes a value: quoted, as a number, as JSON text, or as a JSON object.
 */
public enum JsonValueType {
    STRING,
    NUMBER,
    RAW,
    OBJECT
}
