package DalsaLor;

/**
 * A block of raw bytes.
 */
class DataBlock {
    private byte[] data = ComponentBase.EMPTY_BYTES;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
