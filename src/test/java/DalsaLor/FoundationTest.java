/*
 * Exercises small helpers, one per test: a growable int stack, mapping paths to package and class
 * names, URL encoding, a byte tokenizer, AES ciphers built from a passphrase or an encoded key,
 * resource catalog lookups, a resource map that keeps the first stored value, wait/notify and
 * hashtable helpers, and copying column conditions. Each test builds its own objects. The only
 * shared state is the default locale, which one test swaps and then restores.
 */
package DalsaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class FoundationTest {
    private static String text(byte[] b) {
        return new String(b, StandardCharsets.US_ASCII);
    }

    @Test
    void intStackGrowsPastSixteen() {
        IntStack s = new IntStack();
        for (int i = 0; i < 40; i++) {
            s.push(i);
        }
        assertEquals(40, s.depth());
        assertEquals(39, s.pop());
        assertEquals(38, s.peek());
        s.clear();
        assertEquals(0, s.depth());
    }

    @Test
    void classNameBuilderPaths() throws Exception {
        // Tracing the first path: the file name is dropped, ".." cancels "b-c", leaving a and d
        // under the rssbus prefix. In the second path, "~" and the file name vanish and the colon
        // becomes an underscore. For a class name, the directory is dropped and the dot becomes an
        // underscore. "//" has no name segment and throws.
        assertEquals("rssbus.a.d", ClassNameBuilder.toPackageName("a/b-c/../d/File.x"));
        assertEquals("rssbus.x_y", ClassNameBuilder.toPackageName("~\\x:y\\f"));
        assertEquals("my_page", ClassNameBuilder.toClassName("dir/my.page"));
        assertThrows(ProcessingException.class, () -> ClassNameBuilder.toClassName("//"));
    }

    @Test
    void urlEncoderWholeOrQueryOnly() throws Exception {
        UrlEncoder e = new UrlEncoder();
        // With null options the whole URL is encoded, including ':' '/' '?' '=' and the space,
        // which becomes %20.
        assertEquals("http%3A%2F%2Fh%2Fp%3Fa%3D1%202", e.encodeUrl("http://h/p?a=1 2", null));
        // With "false" only the query is encoded. The '+' in a name becomes %20, the already
        // encoded %26 is kept as is, the empty "e=" loses its '=' and the trailing '&' is dropped.
        assertEquals("http://h/p?a%20b=c%26d&e", e.encodeUrl("http://h/p?a+b=c%26d&e=&", new String[] {"false"}));
        assertEquals("http://h/p", e.encodeUrl("http://h/p", new String[] {"false"}));
    }

    @Test
    void asnTokenizerTokens() {
        // The input holds an atom, a quoted string with an escaped quote and backslash, a {4}
        // literal whose four bytes are "test", a parenthesised list containing a quoted ")" and a
        // {1} literal ")", and a final atom.
        byte[] data = "atom \"q\\\"x\\\\\" {4}\r\ntest (a (b \")\") {1}\r\n)) last".getBytes(StandardCharsets.US_ASCII);
        AsnTokenizer t = new AsnTokenizer(data);
        assertEquals("atom", text(t.nextToken()));
        assertEquals("q\"x\\", text(t.nextToken()));
        assertEquals("test", text(t.nextToken()));
        // A list comes back whole with its outer parentheses. The quoted ")" and the literal ")"
        // inside it do not close it.
        assertEquals("(a (b \")\") {1}\r\n))", text(t.nextToken()));
        assertEquals("last", text(t.nextToken()));
        assertFalse(t.hasMore());
        // Past the end, nextToken returns an empty array rather than null.
        assertEquals(0, t.nextToken().length);

        // Passing true strips the enclosing parentheses, so the list's elements come out one per
        // call.
        AsnTokenizer inner = new AsnTokenizer("(x y)".getBytes(StandardCharsets.US_ASCII), true);
        assertEquals("x", text(inner.nextToken()));
        assertEquals("y", text(inner.nextToken()));

        // The literal claims nine bytes but only two follow. The tokenizer yields an empty token
        // and reports no more input.
        AsnTokenizer past = new AsnTokenizer("{9}\r\nab".getBytes(StandardCharsets.US_ASCII));
        assertEquals(0, past.nextToken().length);
        assertFalse(past.hasMore());

        // Unlike nextToken, readQuotedString leaves escapes in the content. It returns an empty
        // array when there is no quote or the quote is unterminated.
        assertEquals("b\\\"c", text(new AsnTokenizer("a \"b\\\"c\" d".getBytes(StandardCharsets.US_ASCII)).readQuotedString()));
        assertEquals("ab", text(new AsnTokenizer("\"ab\" c".getBytes(StandardCharsets.US_ASCII)).readQuotedString()));
        assertEquals(0, new AsnTokenizer("no quotes here".getBytes(StandardCharsets.US_ASCII)).readQuotedString().length);
        assertEquals(0, new AsnTokenizer("a \"b".getBytes(StandardCharsets.US_ASCII)).readQuotedString().length);
        // quote escapes an embedded quote. With true, a string that is already quoted comes back
        // unchanged.
        assertEquals("\"a\\\"b\"", AsnTokenizer.quote("a\"b", false));
        assertEquals("\"a\"", AsnTokenizer.quote("\"a\"", true));
    }

    @Test
    void aesCipherRoundTripAndWrongKey() throws Exception {
        // A second cipher from the same passphrase decrypts the first one's output, so the key
        // derivation repeats exactly. A different passphrase throws.
        AesCipher c = AesCipher.fromPassphrase("secret");
        assertEquals("AES256PK", c.getName());
        String enc = c.encrypt("hello wörld");
        assertNotEquals("hello wörld", enc);
        assertEquals("hello wörld", AesCipher.fromPassphrase("secret").decrypt(enc));
        assertThrows(Exception.class, () -> AesCipher.fromPassphrase("other").decrypt(enc));

        // An encoded 32-byte key gives the AES256PKNEW scheme, while the string "short" gives
        // AES256PK.
        AesCipher k = AesCipher.fromEncodedKey(Util.encode(new byte[32]));
        assertEquals("AES256PKNEW", k.getName());
        assertEquals("x", k.decrypt(k.encrypt("x")));
        assertEquals("AES256PK", AesCipher.fromEncodedKey("short").getName());
    }

    @Test
    void resourceCatalogLookups() throws Exception {
        // Lookups ignore case: lower and mixed case names are found, and names are listed in upper
        // case. An empty name is not found, and an unknown catalog yields an empty catalog rather
        // than null.
        ResourceCatalog c = ResourceCatalog.getDefault();
        assertTrue(c.getResource("docs.rsd").contains("title=\"Docs\""));
        assertTrue(c.hasResource("Files.RSD"));
        assertFalse(c.hasResource(""));
        assertTrue(Arrays.asList(c.getResourceNames()).contains("PERMISSIONS.RSD"));
        assertTrue(ResourceCatalog.hasCatalog("googledrive"));
        assertEquals(0, ResourceCatalog.getCatalog("none").getResourceNames().length);
        Locale locale = Locale.getDefault();
        try {
            // Under Turkish rules 'i' and 'I' do not map to each other in the usual way. Finding
            // "videos.rsd" shows that lookup does not depend on the default locale, and the
            // finally block restores it for other tests.
            Locale.setDefault(new Locale("tr", "TR"));
            assertTrue(ResourceCatalog.getDefault().hasResource("videos.rsd"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void resourceMapKeepsFirstAndEvicts() {
        // Storing under k1 a second time keeps the first resource. evict removes only the listed
        // keys, and evict(null) empties the map.
        ResourceMap m = new ResourceMap(new Repository());
        ResourceKey k1 = new ResourceKey();
        ResourceKey k2 = new ResourceKey();
        Resource first = new Resource();
        m.store(k1, first);
        m.store(k1, new Resource());
        m.store(k2, new Resource());
        assertSame(first, m.fetch(k1));
        m.evict(List.of(k1));
        assertNull(m.fetch(k1));
        assertNotNull(m.fetch(k2));
        m.evict(null);
        assertTrue(m.isEmpty());
    }

    @Test
    void syncUtilWaitNotifyAndSnapshot() throws Exception {
        Object mutex = new Object();
        List<String> seen = new ArrayList<>();
        Thread t = new Thread(() -> {
            synchronized (mutex) {
                seen.add("notified");
                SyncUtil.notifyAllWaiters(mutex);
            }
        });
        long start = System.nanoTime();
        // The mutex is held while the thread starts, so the thread can enter its block only once
        // waitFor releases the monitor. The 2 s bound shows the wait ended by notification, not by
        // the 5 s timeout.
        synchronized (mutex) {
            t.start();
            SyncUtil.waitFor(mutex, 5000);
        }
        assertTrue(System.nanoTime() - start < 2_000_000_000L);
        t.join();
        assertEquals(List.of("notified"), seen);

        Hashtable<String, String> table = new Hashtable<>();
        SyncUtil.mapPut(table, "a", "1");
        SyncUtil.mapPut(table, "b", "2");
        // The cursor is a snapshot: a key added after its creation is not visited, yet mapSize
        // counts all three.
        Cursor c = SyncUtil.keyIterator(table);
        table.put("c", "3");
        int n = 0;
        while (c.hasNext()) {
            assertNotEquals("c", c.next());
            n++;
        }
        assertEquals(2, n);
        assertEquals("1", SyncUtil.mapGet(table, "a"));
        assertEquals(3, SyncUtil.mapSize(table));
    }

    @Test
    void columnConditionDefaultsAndCopy() {
        // The type-only constructor defaults both indices to -1 and the operator to EQUALS.
        // copyFrom then takes the index, operator and label but leaves a's data type "int".
        ColumnCondition a = new ColumnCondition("int");
        assertEquals(-1, a.getStartIndex());
        assertEquals(-1, a.getEndIndex());
        assertEquals("EQUALS", a.getOperator());
        ColumnCondition b = new ColumnCondition("n", "string");
        b.setStartIndex(2);
        b.setOperator("LIKE");
        b.setLabel("L");
        a.copyFrom(b);
        assertEquals(2, a.getStartIndex());
        assertEquals("LIKE", a.getOperator());
        assertEquals("L", a.getLabel());
        assertEquals("int", a.getDataType());
    }
}
