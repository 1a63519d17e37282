package DalsaLor;

/**
 * STREAMS_BLOCKED frame (0x16 bidirectional, 0x17 unidirectional): the sender cannot open more streams. Same body as Type18And19Record.
 */
class Type22And23Record extends Type18And19Record {
  public Type22And23Record() {
    type = 22;
  }

  @Override
  public String toString() {
    return QuicUtils.describe("STREAMS_BLOCKED", type, maximumStreams);
  }
}
