package DalsaLor;

/** A connection that maps SQL types to its own column types. */
public interface TypedConnection extends DataConnection {
  TypeMapper getTypeMapper();

  /** Resolves a SQL type and its optional sizes to the connection's column type. */
  interface TypeMapper {
    ColumnType resolveType(int typeNo, Object length, Object precision, Object scale) throws Exception;
  }
}
