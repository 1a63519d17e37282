package DalsaLor;

/**
 * Base of the ACK frames, which do not elicit an acknowledgement.
 */
class TimeSubRecord extends TypedRecord {

  @Override
  public boolean isComplete() {
    return false;
  }
}
