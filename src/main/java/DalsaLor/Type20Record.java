package DalsaLor;

/**
 * DATA_BLOCKED frame (0x14): the sender is blocked by the connection limit. Same body as Type16Record.
 */
class Type20Record extends Type16Record {
  public Type20Record() {
    type = 20;
  }

  @Override
  public String toString() {
    return QuicUtils.describe("DATA_BLOCKED", type, maximumData);
  }
}
