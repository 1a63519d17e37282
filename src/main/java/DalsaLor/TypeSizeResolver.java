package DalsaLor;

import java.sql.Types;

/** Works out the length, precision and scale of a SQL type, taking each type's default for a size not given. */
public class TypeSizeResolver {
  static final int GUID = 66647;

  /**
   * @param strict when set, a size that is not a whole number throws; otherwise the default is taken
   * @return length, precision and scale
   */
  public static int[] resolveSizes(DataConnection connection, int typeNo, String length, String precision,
      String scale, boolean strict) {
    int[] sizes = defaults(typeNo);
    sizes[0] = parse(length, sizes[0], strict);
    sizes[1] = parse(precision, sizes[1], strict);
    sizes[2] = parse(scale, sizes[2], strict);
    return sizes;
  }

  private static int[] defaults(int typeNo) {
    switch (typeNo) {
      case Types.VARCHAR: return new int[] {255, 0, 0};
      case Types.TINYINT: return new int[] {1, 3, 0};
      case Types.SMALLINT: return new int[] {2, 5, 0};
      case Types.INTEGER: return new int[] {4, 10, 0};
      case Types.BIGINT: return new int[] {8, 19, 0};
      case Types.FLOAT: return new int[] {4, 7, 0};
      case Types.DOUBLE: return new int[] {8, 15, 0};
      case Types.DECIMAL: return new int[] {16, 18, 0};
      case Types.BOOLEAN: return new int[] {1, 1, 0};
      case Types.TIMESTAMP: return new int[] {8, 23, 3};
      case Types.DATE: return new int[] {4, 10, 0};
      case Types.TIME: return new int[] {4, 8, 0};
      case GUID: return new int[] {36, 0, 0};
      default: return new int[] {0, 0, 0};
    }
  }

  private static int parse(String size, int defaultSize, boolean strict) {
    if (StringUtil.isNullOrEmpty(StringUtil.trim(size))) {
      return defaultSize;
    }
    try {
      return Integer.parseInt(size.trim());
    } catch (NumberFormatException e) {
      if (strict) {
        throw e;
      }
      return defaultSize;
    }
  }
}
