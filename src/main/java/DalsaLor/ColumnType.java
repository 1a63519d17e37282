package DalsaLor;

/** A SQL type (a java.sql.Types number) with its length, precision and scale. */
public class ColumnType {
  public final int type;
  public final int length;
  public final int precision;
  public final int scale;

  public ColumnType(int type, int length, int precision, int scale) {
    this.type = type;
    this.length = length;
    this.precision = precision;
    this.scale = scale;
  }
}
