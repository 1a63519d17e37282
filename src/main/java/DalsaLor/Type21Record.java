package DalsaLor;

/**
 * STREAM_DATA_BLOCKED frame (0x15): the sender is blocked by a stream's limit. Same body as Type17Record.
 */
class Type21Record extends Type17Record {
  public Type21Record() {
    type = 21;
  }

  @Override
  public String toString() {
    return QuicUtils.describe("STREAM_DATA_BLOCKED", type, streamId, maximumStreamData);
  }
}
