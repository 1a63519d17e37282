/*
 * Tests the column type that CastFunction yields, built from constant argument expressions and
 * checked as type number, length, precision and scale. An untyped connection, whose context
 * returns null, makes type names resolve to given sizes or built-in defaults. A typed connection
 * sends the built-in result through its mapper, and the result is kept after the first evaluation.
 * Failures are checked by exception message.
 */
package DalsaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class CastFunctionTest {
  /**
   * Wraps each argument in an expression that returns it unchanged: first the value, then the type
   * name, then optional size arguments.
   */
  private static CastFunction cast(Object... args) {
    List<Expression> list = new ArrayList<Expression>();
    for (Object arg : args) {
      list.add(new Expression() {
        @Override
        public Object getValue(EvaluationContext context, Object row) {
          return arg;
        }
      });
    }
    return new CastFunction(new ExpressionScope(), list);
  }

  private static void check(int[] expected, ColumnType t) {
    assertArrayEquals(expected, new int[] {t.type, t.length, t.precision, t.scale});
  }

  @Test
  void eachTypeFamilyOnAnUntypedConnectionTakesGivenSizesOrDefaults() throws Exception {
    EvaluationContext untyped = () -> null;
    // Each row holds the type name, up to two size arguments or null, then the expected type
    // number, length, precision and scale; how a size is used depends on the type, for example 7
    // for datetime2 becomes the scale with precision 23.
    Object[][] cases = {
      {"varchar", 50, null, Types.VARCHAR, 50, 0, 0},
      {"nchar", null, null, Types.VARCHAR, 255, 0, 0},
      {"tinyint", null, null, Types.TINYINT, 1, 3, 0},
      {"int16", null, null, Types.SMALLINT, 2, 5, 0},
      {"Integer", 5, null, Types.INTEGER, 4, 5, 0},
      {"int64", null, null, Types.BIGINT, 8, 19, 0},
      {"real", 10, 2, Types.FLOAT, 4, 10, 2},
      {"float", null, null, Types.DOUBLE, 8, 15, 0},
      {"decimal", 10, null, Types.DECIMAL, 16, 10, 0},
      {"numeric", 12, 4, Types.DECIMAL, 16, 12, 4},
      {"bit", null, null, Types.BOOLEAN, 1, 1, 0},
      {"datetime2", 7, null, Types.TIMESTAMP, 8, 23, 7},
      {"date", null, null, Types.DATE, 4, 10, 0},
      {"time", 3, null, Types.TIME, 4, 8, 3},
      {"uuid", null, null, 66647, 36, 0, 0},
    };
    for (Object[] c : cases) {
      // Passes only the size arguments that are not null, so rows with null fields test the
      // defaults.
      CastFunction f = c[2] != null ? cast("v", c[0], c[1], c[2]) : c[1] != null ? cast("v", c[0], c[1]) : cast("v", c[0]);
      check(new int[] {(Integer) c[3], (Integer) c[4], (Integer) c[5], (Integer) c[6]}, f.evaluate(untyped));
    }
  }

  @Test
  void typedConnectionResolvesThroughItsMapperAndResultIsCached() throws Exception {
    List<Object> asked = new ArrayList<Object>();
    // The connection gives a mapper that records the four values it is asked with and answers with
    // its own type.
    TypedConnection typed = () -> (typeNo, length, precision, scale) -> {
      asked.add(typeNo); asked.add(length); asked.add(precision); asked.add(scale);
      return new ColumnType(-1, 4000, 38, 9);
    };
    CastFunction f = cast("v", "number", 20);
    ColumnType first = f.evaluate(() -> typed);
    // The type number stays DECIMAL, while length, precision and scale come from the mapper's
    // answer.
    check(new int[] {Types.DECIMAL, 4000, 38, 9}, first);
    // For 'number' with 20, the mapper receives DECIMAL, a null length, precision 20 and scale 0;
    // nulls become the text "null" because List.of does not accept null.
    assertEquals(List.of(Types.DECIMAL, "null", 20, 0), asked.stream().map(o -> o == null ? "null" : o).toList());
    // A second evaluation returns the same object and asks the mapper nothing more, even with an
    // untyped context.
    assertSame(first, f.evaluate(() -> null));
    assertEquals(4, asked.size());
  }

  @Test
  void binaryTypesUnknownNamesAndMissingTypeThrow() {
    // Binary targets and unknown names fail with different messages, and a size argument does not
    // change that; a missing type argument fails as well.
    assertEquals("varbinary is not supported as a target type for CAST.",
        assertThrows(Exception.class, () -> cast("v", "varbinary").evaluate(() -> null)).getMessage());
    assertEquals("Unknown datatype: blob.",
        assertThrows(Exception.class, () -> cast("v", "blob", 5).evaluate(() -> null)).getMessage());
    assertEquals("Invalid CASE expression.",
        assertThrows(Exception.class, () -> cast("v").evaluate(() -> null)).getMessage());
  }
}
