/*
 * Works out, once per instance, the column type that a CAST call yields. evaluate reads the target
 * type name from argument 1 and up to two size arguments from arguments 2 and 3. It maps the name
 * to a type code and assigns the size values to length, precision or scale, depending on the type
 * family. It then asks the current connection to settle the final sizes: through its type mapper
 * when it is a TypedConnection, otherwise through TypeSizeResolver. The finished type is cached in
 * resultType.
 */
package DalsaLor;

import java.sql.Types;
import java.util.List;

final class CastFunction extends SqlFunction {
  
  
  /**
   * Cache for the resolved type; null means evaluate has not yet succeeded, so a call that throws
   * is retried in full next time.
   */
  private ColumnType resultType = null;
  
  
  /**
   * Registered under the function name "CAST"; argument 0 is never read by evaluate, only
   * arguments 1 to 3.
   */
  public CastFunction(ExpressionScope scope, List<Expression> arguments) {
    super(scope, "CAST", arguments);  
  }
  
  
  @Override
  public ColumnType
   evaluate(EvaluationContext context) throws Exception {
    
    // Worked out once per instance. Later calls return the cached type, even with a different
    // context or connection.
    if(resultType == null) {
      
      // Arguments 2 and 3 are optional size values; the branches below take the fourth only when
      // it exists, so a three-argument call never reads index 3.
      int count = getArgumentCount();
      
      // optional parameters of the target type, e.g. length or precision and scale
      Object firstParam = null;
      Object secondParam = null;
      
      // For arguments (x, "decimal", 10, 2) this gives firstParam 10 and secondParam 2; with (x,
      // "varchar", 50) only firstParam is 50.
      if(count >= 4) {
        firstParam = getArgument(2).getValue(context, null);
        secondParam = getArgument(3).getValue(context, null);
      }
      else if(count >= 3) {
        firstParam = getArgument(2).getValue(context, null);
      }
      
      // With fewer than two arguments there is no type name, resultType stays null and the check
      // after this block throws.
      if(count >= 2) {

        // The type name must evaluate to a String; any other value fails this cast with a
        // ClassCastException.
        String name = (String)getArgument(1).getValue(context, null);
        
        Object length = null;
        Object precision = null;
        Object scale = null;
        int typeNo;
        // All character names map to VARCHAR, and the first size value becomes the length.
        if(StringUtil.equalsIgnoreCase(
            name, "varchar") || 
            StringUtil.equalsIgnoreCase(name, "string") ||
            StringUtil.equalsIgnoreCase(name, "nvarchar") ||
            StringUtil.equalsIgnoreCase(name, "nchar") ||
            StringUtil.equalsIgnoreCase(name, "char")) 
        {
          typeNo = Types.VARCHAR;
          length = firstParam;
        }
        else if(StringUtil.equalsIgnoreCase(name, "tinyint")){
          typeNo = Types.TINYINT;
          precision = firstParam;
        }
        else if(StringUtil.equalsIgnoreCase(name, "short") || 
            StringUtil.equalsIgnoreCase(name, "smallint") ||
            StringUtil.equalsIgnoreCase(name, "int16")) 
        {
          typeNo = Types.SMALLINT;  
          precision = firstParam;
        }
        else if(StringUtil.equalsIgnoreCase("int", name) || 
            StringUtil.equalsIgnoreCase("integer", name) ||
            StringUtil.equalsIgnoreCase("int32", name))
        {
          typeNo = Types.INTEGER;
          precision = firstParam;
        }
        else if(StringUtil.equalsIgnoreCase(name, "long") || 
            StringUtil.equalsIgnoreCase(name, "bigint") ||
            StringUtil.equalsIgnoreCase(name, "int64")) 
        {
          typeNo = Types.BIGINT;
          precision = firstParam;
        }
        else if(StringUtil.equalsIgnoreCase(name, "real")) {
          // "real" maps to FLOAT, while "double" and "float" map to DOUBLE below.
          typeNo = Types.FLOAT;  
          precision = firstParam;
          scale = secondParam;
        }
        else if(StringUtil.equalsIgnoreCase(name, "double") || 
            StringUtil.equalsIgnoreCase(name, "float")) 
        {
          typeNo = Types.DOUBLE;   
          precision = firstParam;
          scale = secondParam;
        }
        else if(StringUtil.equalsIgnoreCase(name, "decimal") || 
            StringUtil.equalsIgnoreCase(name,"numeric") ||
            StringUtil.equalsIgnoreCase(name,"number")) 
        {
          typeNo = Types.DECIMAL;   
          precision = firstParam;
          scale = secondParam;
          
          // A precision without a scale gets scale 0, so decimal(10) becomes precision 10 and
          // scale 0; plain decimal leaves both null.
          if(precision != null && scale == null) {
            scale = 0;
          }
        }
        else if(StringUtil.equalsIgnoreCase(name,"bool") ||
            StringUtil.equalsIgnoreCase(name,"boolean") ||
            StringUtil.equalsIgnoreCase(name,"bit"))
        {
          typeNo = Types.BOOLEAN; 
        }
        else if(StringUtil.startsWith(
            StringUtil.trim(name), "datetime", true) || 
            StringUtil.equalsIgnoreCase(name, "timestamp")) 
        {
          typeNo = Types.TIMESTAMP;
          scale = firstParam;
        }
        else if(StringUtil.startsWith(
            StringUtil.trim(name), "date", true))
        {
          typeNo = Types.DATE;
          scale = firstParam;
        }
        else if(StringUtil.equalsIgnoreCase(name, "time")){
          typeNo = Types.TIME;
          scale = firstParam;
        }
        else if(StringUtil.equalsIgnoreCase(name, "guid") || 
            StringUtil.equalsIgnoreCase(name,"uuid")) 
        {
          // The GUID code comes from TypeSizeResolver rather than java.sql.Types.
          typeNo = TypeSizeResolver.GUID;
          length = firstParam;
        }
        else if(StringUtil.equalsIgnoreCase(name,"binary") || 
            StringUtil.equalsIgnoreCase(name,"varbinary") ||
            StringUtil.equalsIgnoreCase(name,"longvarbinary")) 
        {
          // Binary targets are rejected with their own message, separate from the unknown-name
          // case below.
          throw ErrorFactory.createException(
              "sql:function",
              "{0} is not supported as a target type for CAST.",
              new Object[] {name});
        }
        else {
          throw ErrorFactory.createException(
              "sql:function",
              "Unknown datatype: {0}.",
              new Object[] {name});
        }
        
        DataConnection connection = context.getConnection();
        if (connection instanceof TypedConnection) {
          ColumnType schemaType = ((TypedConnection)connection
              ).getTypeMapper().resolveType(typeNo, length, precision, scale);
          // Only the sizes come from the mapped type; the type code stays the one chosen above.
          resultType = new ColumnType(
              typeNo, 
              schemaType.length, schemaType.precision, schemaType.scale);
        }
        else {
          
          // The sizes go in as strings, with null kept as null; an Integer 10 becomes "10".
          int[] sizes = TypeSizeResolver.resolveSizes(
              connection, 
              typeNo,
              length == null ? null : "" + length,
              precision == null ? null : "" + precision,
              scale == null ? null : "" + scale, 
              false); 
          // sizes holds length, precision and scale, in that order.
          resultType = new ColumnType(typeNo, sizes[0],sizes[1],sizes[2]);
        }
      }
      
      // This can only happen when there were fewer than two arguments.
      if(resultType == null) {
        throw ErrorFactory.createException(
            "Formula", "Invalid CASE expression.", new Object[0]);
      }
    }
    
    return resultType;
  }
}
