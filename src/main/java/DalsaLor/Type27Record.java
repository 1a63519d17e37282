package DalsaLor;

/**
 * PATH_RESPONSE frame (0x1b): the echo of a PATH_CHALLENGE's 8 bytes. Same body as Type26Record.
 */
class Type27Record extends Type26Record {
  public Type27Record() {
    type = 27;
  }

  @Override
  public String toString() {
    return QuicUtils.describe("PATH_RESPONSE", type, data);
  }
}
