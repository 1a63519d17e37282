package DalsaLor;

import java.sql.SQLException;

/** Builds the errors of the SQL engine. */
public class ErrorFactory {
  public static Exception createException(String code, String message, Object[] args) {
    return new SQLException(StringUtil.format(message, args), code);
  }
}
