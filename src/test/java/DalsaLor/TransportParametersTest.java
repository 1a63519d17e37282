/*
 * Checks that TransportParameters.encode and decode round-trip set values, that decode resets
 * fields absent from its input to defaults, and that it rejects a bad length.
 */
package DalsaLor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TransportParametersTest {

  @Test
  void encodeThenDecodeGivesTheSameValues() {
    TransportParameters sent = new TransportParameters();
    sent.originalDestinationConnectionId = KeyUtils.randomBytes(8);
    sent.statelessResetToken = KeyUtils.randomBytes(16);
    sent.maxIdleTimeout = 1000000;
    sent.initialMaxStreamsUni = 3;
    sent.ackDelayExponent = 5;
    sent.maxAckDelay = 40;
    sent.disableActiveMigration = true;
    TransportParameters received = new TransportParameters();
    received.decode(sent.encode());
    assertEquals(sent.toString(), received.toString());
    assertTrue(received.toString().contains("disable_active_migration(true)"));
  }

  @Test
  void decodeResetsAbsentValuesAndRejectsALengthForDisableActiveMigration() {
    TransportParameters received = new TransportParameters();
    received.decode(new byte[0]);
    assertEquals(65527, received.maxUdpPayloadSize);
    assertEquals(0, received.initialMaxData);
    assertEquals(26, received.maxAckDelay);
    // The bytes 12, 1, 0 give identifier 12 with length 1 and one value byte;
    // disable_active_migration takes no value, so decode throws.
    ComponentException e = assertThrows(ComponentException.class,
        () -> received.decode(new byte[] {12, 1, 0}));
    assertEquals("wrong length for disable_active_migration", e.getMessage());
  }
}
