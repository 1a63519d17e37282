package DalsaLor;

/**
 * Base of the PADDING frame, which does not elicit an acknowledgement.
 */
class PaddingSubRecord extends TypedRecord {

  @Override
  public boolean isAckEliciting() {
    return false;
  }
}
