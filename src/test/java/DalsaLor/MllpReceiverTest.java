package DalsaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MllpReceiverTest {
    private static final String VT = "\u000B";
    private static final String FS = "\u001C";
    private static final String MSG = "MSH|^~\\&|A|B\rPID|1\r";
    private static final byte[] ACK = {0x0B, 0x06, 0x1C, 0x0D};
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private MllpReceiver receiver;
    private Socket client;

    private final ReceiverEvents owner = new ReceiverEvents() {
        public void onConnected(int id, String remote) { events.add("connected"); }
        public void onDisconnected(int code, String text) { events.add("disconnected"); }
        public void onMessage(String message, int id, String level) { events.add("error:" + message); }
        public void onStatus(int code, String message) { events.add(code + ":" + message); }
        public void onLog(int level, String message, String type) { }
        public void onAck(boolean ack) { events.add("ack:" + ack); }
        public void onCommit(boolean[] accept) { events.add("commit:" + accept[0]); }
        public void onBlockStart() { events.add("start"); }
        public void onData(long count, byte[] data) { events.add("data:" + text(data)); }
        public void onBlockEnd() { events.add("end"); }
    };

    @BeforeEach
    void connect() throws Exception {
        receiver = new MllpReceiver(owner, null);
        receiver.startListening("127.0.0.1", 0);
        client = new Socket("127.0.0.1", receiver.getLocalPort());
        client.setSoTimeout(3000);
        client.setTcpNoDelay(true);
    }

    @AfterEach
    void close() throws Exception {
        client.close();
        receiver.stopListening();
    }

    private static String text(byte[] data) {
        return new String(data, StandardCharsets.ISO_8859_1);
    }

    private void write(String... parts) throws Exception {
        for (String part : parts) {
            client.getOutputStream().write(part.getBytes(StandardCharsets.ISO_8859_1));
            Thread.sleep(50);
        }
    }

    private byte[] readFrame() throws Exception {
        return client.getInputStream().readNBytes(4);
    }

    private void waitFor(String event) throws Exception {
        for (int i = 0; i < 60 && !events.contains(event); i++) {
            Thread.sleep(50);
        }
        assertTrue(events.contains(event), event + " not in " + events);
    }

    @Test
    void receivesFramedMessagesAndAcknowledgesThem(@TempDir Path dir) throws Exception {
        write(VT + MSG + FS + "\r");
        assertArrayEquals(ACK, readFrame());
        assertEquals(List.of("connected", "start", "data:" + MSG, "end", "commit:true"), events);
        assertEquals(MSG, text(receiver.getOutputData()));

        write(VT, "MS", "H|^~\\&|A|B\r", "PID|1\r", FS, "\r");
        assertArrayEquals(ACK, readFrame());
        assertEquals(MSG, text(receiver.getOutputData()));

        Path file = dir.resolve("msg.hl7");
        receiver.setFileName(file.toString());
        write(VT + MSG + FS + "\r");
        assertArrayEquals(ACK, readFrame());
        assertEquals(MSG, Files.readString(file, StandardCharsets.ISO_8859_1));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        receiver.setOutputStream(out);
        write(VT + "OBX|1" + FS + "\r");
        assertArrayEquals(ACK, readFrame());
        assertEquals("OBX|1", text(out.toByteArray()));

        client.close();
        waitFor("disconnected");
    }

    @Test
    void reportsPeerFramesStrayBytesAndMissingEol() throws Exception {
        write("xy" + VT + "\u0006" + FS + "\r");
        waitFor("ack:true");
        assertTrue(events.stream().anyMatch(e -> e.startsWith("671:Data received prior") && e.contains("7879")));
        write(VT + "\u0015" + FS + "\r");
        waitFor("ack:false");

        write(VT + "MSH" + FS + "X");
        assertArrayEquals(new byte[] {0x0B, 0x15, 0x1C, 0x0D}, readFrame());
        assertTrue(events.contains("commit:false"));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("671:An EOL character was not received")));
    }

    @Test
    void settingsAreQueriedSetAndReset() throws Exception {
        assertEquals("0x0B", receiver.config("StartBlockChar"));
        assertEquals("", receiver.config("StartBlockChar=0x02"));
        assertEquals("0x02", receiver.config("startblockchar"));
        write("\u0002MSH" + FS + "\r");
        assertArrayEquals(new byte[] {0x02, 0x06, 0x1C, 0x0D}, readFrame());
        assertEquals("MSH", text(receiver.getOutputData()));

        assertThrows(IllegalArgumentException.class, () -> receiver.config("NoSuchSetting=1"));
        receiver.reset();
        assertEquals("0x0B", receiver.config("StartBlockChar"));
    }

    @Test
    void receiveTimeoutDropsPartialBlockOnce() throws Exception {
        receiver.config("ReceiveTimeout=1");
        write(VT + "partial");
        Thread.sleep(1500);
        write(VT + "MSH" + FS + "\r");
        assertArrayEquals(ACK, readFrame());
        assertEquals("MSH", text(receiver.getOutputData()));
        assertEquals(1, events.stream().filter(e -> e.startsWith("671:Receive Timeout")).count());

        write(VT + "MS");
        Thread.sleep(1500);
        write(VT + "MSH|second" + FS + "\r");
        assertArrayEquals(ACK, readFrame());
        assertEquals("MSH|second", text(receiver.getOutputData()));
    }

    @Test
    void cutConnectionDropsItsBlockBeforeTheNextClient() throws Exception {
        write(VT + "MSH|cut");
        client.close();
        waitFor("disconnected");
        client = new Socket("127.0.0.1", receiver.getLocalPort());
        client.setSoTimeout(3000);
        write(VT + "MSH|next" + FS + "\r");
        assertArrayEquals(ACK, readFrame());
        assertEquals("MSH|next", text(receiver.getOutputData()));
    }
}
