package DalsaLor;

/**
 * Base of the ACK frames, which do not elicit an acknowledgement.
 */
class AckSubRecord extends TypedRecord {

  @Override
  public boolean isAckEliciting() {
    return false;
  }
}
