package DalsaLor;

/**
 * Base of the PADDING frame, which does not elicit an acknowledgement.
 */
class DataSubRecord extends TypedRecord {

  @Override
  public boolean isComplete() {
    return false;
  }
}
