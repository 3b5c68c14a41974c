/*
 * Tests HttpFile and PartialInputStream against a local HTTP server that starts once per class,
 * serves a fixed 1000-byte array and answers Range requests with just the requested slice. Each
 * test compares what is read with the matching slice of that array, so byte order and both range
 * ends are checked exactly.
 */
package com.installshield.USFileSync;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Random;
import org.junit.*;

public class HttpFileTest
{
    private static final byte[] DATA = new byte[1000];
    private static HttpServer server;
    private static String url;

    /** Serves DATA, honouring "Range: bytes=a-b" and "bytes=a-" with 206. */
    @BeforeClass
    public static void start() throws IOException{
        // Seed 1 makes the data the same on every run, so failures reproduce.
        new Random(1).nextBytes(DATA);
        // Port 0 lets the system pick a free port, which the URL below reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", x -> {
            String range = x.getRequestHeaders().getFirst("Range");
            int from = 0, to = DATA.length - 1;
            if(range != null){
                // substring(6) drops the "bytes=" prefix, and the -1 limit keeps an empty end
                // part, so "bytes=900-" gives "900" and "" and serves through the last byte.
                String[] p = range.substring(6).split("-", -1);
                from = Integer.parseInt(p[0]);
                if(!p[1].isEmpty())
                    to = Integer.parseInt(p[1]);
            }
            // The length is inclusive of both ends: bytes=10-19 sends 19 - 10 + 1 = 10 bytes.
            x.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
            x.getResponseBody().write(DATA, from, to - from + 1);
            x.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
    }

    @AfterClass
    public static void stop(){
        server.stop(0);
    }

    private static byte[] readAll(InputStream in) throws IOException{
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for(int b; (b = in.read()) != -1; )
            out.write(b);
        return out.toByteArray();
    }

    @Test
    public void contentsLengthIsFileSize() throws IOException{
        assertEquals(1000, HttpFile.getContentsLength(url));
    }

    @Test
    public void wholeFile() throws IOException{
        assertArrayEquals(DATA, readAll(new HttpFile(url).GetInputStream()));
    }

    @Test
    public void contentLengthOfFreshConnectionIsFileSize() throws IOException{
        assertEquals(1000, new HttpFile(url).getContentLength());
    }

    @Test
    public void rangeFromStart() throws IOException{
        HttpFile file = new HttpFile(url);
        // From offset 900 to the end of the 1000-byte array is 100 bytes, which getContentLength
        // is expected to report.
        file.AddRange(900);
        assertArrayEquals(Arrays.copyOfRange(DATA, 900, 1000), readAll(file.GetInputStream()));
        assertEquals(100, file.getContentLength());
    }

    @Test
    public void lastBytes() throws IOException{
        HttpFile file = new HttpFile(url);
        // A negative start is expected to give the final 100 bytes, offsets 900 to 999.
        file.AddRange(-100);
        assertArrayEquals(Arrays.copyOfRange(DATA, 900, 1000), readAll(file.GetInputStream()));
    }

    @Test
    public void closedRangeIncludesEnd() throws IOException{
        HttpFile file = new HttpFile(url);
        file.AddRange(10, 19);
        assertArrayEquals(Arrays.copyOfRange(DATA, 10, 20), readAll(file.GetInputStream()));
    }

    @Test
    public void partialStreamEndsAtLength() throws IOException{
        byte[] ten = Arrays.copyOf(DATA, 10);
        assertArrayEquals(Arrays.copyOf(DATA, 4), readAll(new PartialInputStream(new DataInputStream(new ByteArrayInputStream(ten)), 4)));
        // A length of -1 sets no limit, so all ten bytes come through.
        assertArrayEquals(ten, readAll(new PartialInputStream(new DataInputStream(new ByteArrayInputStream(ten)), -1)));
    }
}
