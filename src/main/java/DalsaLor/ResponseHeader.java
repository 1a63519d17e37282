/*
 * Reads one header block from a ByteReader in fixed order: a length int, an item count, a
 * short-prefixed record, the short-prefixed text items, extraCount unless the first argument is 1,
 * flags, level, mode and a short-prefixed payload; parse appends to items and payload rather than
 * replacing them.
 */
package DalsaLor;

/**
 * Represents a parsed response header block.
 */
class ResponseHeader {
    public int headerLength = 0;
    public int itemCount = 0;
    public int extraCount = 0;
    public int flags = 0;
    public int level = 0;
    public int checksum = 0;
    public int mode = 0;
    public DataBlock headerRecord = new DataBlock();
    public ObjectList items = new ObjectList();
    public ByteArrayBuilder payload = new ByteArrayBuilder();

    public void parse(int extObjAfterVersion5, ByteReader t) {
        this.headerLength = t.readInt();
        int offsetAfterLength = t.getPosition();
        this.itemCount = t.readShort();
        headerRecord.setData(t.readBytes(t.readShort()));
        
        for (int i = 0; i < this.itemCount; i++) {
            this.items.add(ByteUtil.toText(t.readBytes(t.readShort())));
        }
        
        if (extObjAfterVersion5 != 1) {
            this.extraCount = t.readInt();
        }
        
        this.flags = t.readInt();
        this.level = t.readByte();
        this.mode = t.readShort();
        
        short codeLength = t.readShort();
        byte[] codeBytes = t.readBytes(codeLength);
        this.payload.write(codeBytes, codeLength);

        // The checksum is only present when the header has room left for it.
        if (this.headerLength - t.getPosition() + offsetAfterLength >= 4) {
            this.checksum = t.readInt();
        }
    }
}
