/*
 * Holds QUIC transport parameters and converts them to and from the wire form of id, length and
 * value. The constructor sets local defaults. encode writes a random reserved entry and then the
 * parameters, leaving out those that are empty or at their protocol default. decode first zeroes
 * most limits, then overwrites the fields it finds, and skips the ids it does not handle.
 */
package DalsaLor;

class TransportParameters
{
  public byte[] originalDestinationConnectionId;
	public int maxIdleTimeout;
  public byte[] statelessResetToken;
  public int maxUdpPayloadSize;
  public int initialMaxData;
  public int initialMaxStreamDataBidiLocal;
  public int initialMaxStreamDataBidiRemote;
  public int initialMaxStreamDataUni;
  public int initialMaxStreamsBidi;
  public int initialMaxStreamsUni;
  public int ackDelayExponent;
	public int maxAckDelay;
	public boolean disableActiveMigration;
  public int reserved;
  public int activeConnectionIdLimit;
  public byte[] initialSourceConnectionId;
  public byte[] retrySourceConnectionId;

  public TransportParameters()
  {
    originalDestinationConnectionId = ComponentBase.EMPTY_BYTES;
    maxIdleTimeout = 30000;
    statelessResetToken = ComponentBase.EMPTY_BYTES;
		// Local defaults used by encode. decode replaces most of them with zero or 65527 before
		// reading.
		maxUdpPayloadSize = 1252;
		initialMaxData = 786432;
		initialMaxStreamDataBidiLocal = 524288;
		initialMaxStreamDataBidiRemote = 524288;
		initialMaxStreamDataUni = 524288;
		initialMaxStreamsBidi = 100;
		initialMaxStreamsUni = 100;
		ackDelayExponent = 3;
		maxAckDelay = 26;
		disableActiveMigration = false;
		reserved = 0;
		activeConnectionIdLimit = 4;
		initialSourceConnectionId = ComponentBase.EMPTY_BYTES;
		retrySourceConnectionId = ComponentBase.EMPTY_BYTES;
  }

  public byte[] encode()
  {
		ByteReader writer = new ByteReader();

		// reserved parameter id (31 * N + 27) followed by random content
		int reservedId = 27 + 31 * QuicUtils.randomInt(100);

		// Random length and content keep peers from depending on how reserved entries look.
		int reservedLength = QuicUtils.randomInt(16);
    writer.writeVarInt(reservedId);
    writer.writeVarInt(reservedLength);

		byte[] reservedContent = KeyUtils.randomBytes(reservedLength);
		writer.writeBytes(reservedContent);

		// Bidi and Uni Streams
		writer.writeParameter(5L, initialMaxStreamDataBidiLocal);
		writer.writeParameter(6L, initialMaxStreamDataBidiRemote);
    writer.writeParameter(7L, initialMaxStreamDataUni);
    writer.writeParameter(4L, initialMaxData);

		writer.writeParameter(8L, initialMaxStreamsBidi);
		writer.writeParameter(9L, initialMaxStreamsUni);
		writer.writeParameter(1L, maxIdleTimeout);

    writer.writeParameter(3L, maxUdpPayloadSize);

    // Written only when different from the protocol default of 25. With the constructor default of
    // 26, id 11 is always sent unless the field is changed.
    if (maxAckDelay != 25)
			writer.writeParameter(11L, maxAckDelay);

    // Left out at the default of 3, so a peer assumes 3.
    if (ackDelayExponent != 3)
			writer.writeParameter(10L, ackDelayExponent);

    // Flag parameter: id 12 with a zero length and no value.
    if (disableActiveMigration) {
      writer.writeVarInt(12L);
      writer.writeVarInt(0L);
    }

    // Sent only when the token is exactly 16 bytes; any other length means it is omitted.
    if (statelessResetToken.length == 16) {
      writer.writeVarInt(2L);
      writer.writeVarInt(16L);
      writer.writeBytes(statelessResetToken);
    }

    // An empty connection id is omitted rather than sent with length 0.
    if (originalDestinationConnectionId.length > 0) {
      writer.writeVarInt(0L);
      writer.writeVarBytes(originalDestinationConnectionId);
    }

		writer.writeParameter(14L, activeConnectionIdLimit);

    if (initialSourceConnectionId.length > 0) {
      writer.writeVarInt(15L);
      writer.writeVarBytes(initialSourceConnectionId);
    }

    return writer.toByteArray();
  }

  public void decode(byte[] data)
  {
    ByteReader reader = new ByteReader(data);
		// Limits are zeroed so that any limit the peer leaves out reads as 0. ackDelayExponent,
		// maxAckDelay, disableActiveMigration and initialSourceConnectionId keep their previous
		// values when absent.
		maxIdleTimeout = 0;

    // A missing max_udp_payload_size means the protocol maximum of 65527, not 0.
    maxUdpPayloadSize = 65527;
    initialMaxData = 0;
    initialMaxStreamDataBidiLocal = 0;
    initialMaxStreamDataBidiRemote = 0;
    initialMaxStreamDataUni = 0;
    initialMaxStreamsBidi = 0;
    initialMaxStreamsUni = 0;
		activeConnectionIdLimit = 0;

		int id;
		// Reads until the buffer is used up. Each entry starts with a variable-length id, and the
		// id is cast to int.
		while (reader.remaining() > 0) {
			id = (int)reader.readVarInt();
			switch (id) {
				case 0:
					originalDestinationConnectionId = reader.readBytes((int)reader.readVarInt());
					break;
				case 1:
					maxIdleTimeout = (int)reader.readParameterValue();
					break;
				case 2:
					statelessResetToken = reader.readBytes((int)reader.readVarInt());
					break;
				case 3:
					maxUdpPayloadSize = (int)reader.readParameterValue();
					break;
				case 4:
					initialMaxData = (int)reader.readParameterValue();
					break;
				case 5:
					initialMaxStreamDataBidiLocal = (int)reader.readParameterValue();
					break;
				case 6:
					initialMaxStreamDataBidiRemote = (int)reader.readParameterValue();
					break;
				case 7:
					initialMaxStreamDataUni = (int)reader.readParameterValue();
					break;
				case 8:
					initialMaxStreamsBidi = (int)reader.readParameterValue();
					break;
				case 9:
					initialMaxStreamsUni = (int)reader.readParameterValue();
					break;
				case 10:
					ackDelayExponent = (int)reader.readParameterValue();
					break;
				case 11:
					maxAckDelay = (int)reader.readParameterValue();
					break;
				case 12:
					// The length must be 0; any other value throws before the flag is set.
					if (reader.readVarInt() != 0)
						throw new ComponentException(
							-1, "wrong length for disable_active_migration");
					disableActiveMigration = true;
					break;
				case 13:
					// Id 13 is skipped by reading its length and bytes.
					reader.readBytes((int)reader.readVarInt());
					break;
				case 14:
					activeConnectionIdLimit = (int)reader.readParameterValue();
					break;
				default:
					// Ids not listed, including 15 and 16, are skipped by their length, so unknown
					// and reserved entries do not stop decoding.
					reader.readBytes((int)reader.readVarInt());
					break;
			}
		}
	}

	/**
	 * The preferred address always prints as "(...)", because no field holds it.
	 */
	@Override
	public String toString()
	{
		return "original_destination_connection_id("
				+ QuicUtils.toHex(originalDestinationConnectionId) + ") "
				+ "max_idle_timeout(" + maxIdleTimeout + ") "
				+ "stateless_reset_token(" + QuicUtils.toHex(statelessResetToken) + ") "
      + "max_udp_payload_size(" + maxUdpPayloadSize + ") "
      + "initial_max_data(" + initialMaxData + ") "
      + "initial_max_stream_data_bidi_local(" + initialMaxStreamDataBidiLocal + ") "
      + "initial_max_stream_data_bidi_remote(" + initialMaxStreamDataBidiRemote + ") "
      + "initial_max_stream_data_uni(" + initialMaxStreamDataUni + ") "
      + "initial_max_streams_bidi(" + initialMaxStreamsBidi + ") "
      + "initial_max_streams_uni(" + initialMaxStreamsUni + ") "
      + "ack_delay_exponent(" + ackDelayExponent + ") "
      + "max_ack_delay(" + maxAckDelay + ") "
      + "disable_active_migration(" + disableActiveMigration + ") "
      + "preferred_address(...) "
      + "active_connection_id_limit(" + activeConnectionIdLimit + ") "
			+ "initial_source_connection_id(" + QuicUtils.toHex(initialSourceConnectionId) + ") "
      + "retry_source_connection_id(" + QuicUtils.toHex(retrySourceConnectionId) + ")";
  }
}
