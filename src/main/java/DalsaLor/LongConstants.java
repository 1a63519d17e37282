/*
 * Shared long values 0, -1 and 1; the fields are public static and not final, so any code can
 * reassign them.
 */
package DalsaLor;

class LongConstants {

public static long ZERO = 0;

public static long MINUS_ONE = -1;

public static long ONE = 1;

}
