/*
 * Downloads one URL, or a byte range of it. ensureOpen creates the connection lazily on first use,
 * through the agent's stream handler, with a fixed User-Agent and caching off. AddRange then sets
 * the Range header, and GetInputStream wraps the response body with its reported length. Range
 * headers must be set before getContentLength or GetInputStream, because either call connects and
 * URLConnection rejects request properties once connected.
 */
package com.installshield.USFileSync;

import isus.net.AgentURLStreamHandlerFactory;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpFile
{
    private PartialInputStream  m_in   = null;
    private URLConnection       m_connection  = null;
    /**
     * Holds -1 until getContentLength stores the length the server reports.
     */
    private int                 m_length = -1;
    private URL                 m_urlObject = null;
    private String              m_url = null;

    public HttpFile(String url) throws IOException{
        m_url = url;
    }

    /**
        Static method to retrieve the contents length of the file which the given URL string points at.
        This creates a separate connection, so it won't disturb the existing one.
    */

    public static int getContentsLength(String url)
        throws IOException
    {
        URL temp = new URL(url);
        URLConnection tempconn;
        tempconn = temp.openConnection();
        tempconn.setRequestProperty("User-Agent", "ISUA 12.00MP Download Manager");
        // Caching is allowed here, unlike on the main connection, so the length may come from a
        // cache.
        tempconn.setUseCaches(true);
        try{
            return tempconn.getContentLength();
        }
        finally{
            if(tempconn instanceof HttpURLConnection)
                ((HttpURLConnection)tempconn).disconnect();
        }
    }

    private void CreateConnection() throws IOException{
        // Use the agent's stream handler for the URL rather than the default one.
        m_urlObject = new URL(null, m_url, (new AgentURLStreamHandlerFactory()).createURLStreamHandler(m_url));
        m_connection = m_urlObject.openConnection();
        m_connection.setRequestProperty("User-Agent", "ISUA 12.00MP Download Manager");
        m_connection.setUseCaches(false);
        m_in = null;
    }

    /**
     * True as soon as a connection object exists, even if no request has been sent yet.
     */
    private boolean isConnected(){

        if(m_connection == null)
            return false;
        return true;
    }

    private void ensureOpen() throws IOException{
        if(!isConnected()){
            CreateConnection();
        }
    }

    /**
        Get the content length of the open connection.
    */

    public int getContentLength()
        throws IOException
    {
        ensureOpen();

        m_length = m_connection.getContentLength();

        return m_length;
    }

    public PartialInputStream GetInputStream() throws IOException{
        DataInputStream in;

        ensureOpen();
        in = new DataInputStream(m_connection.getInputStream());
        // For a range request the server reports the length of the range, not of the whole file.
        m_in = new PartialInputStream(in, m_connection.getContentLength() );

        return m_in;
    }

    public void AddRange(int start) throws IOException{
        ensureOpen();
        // A non-negative start asks for everything from that offset to the end, so 500 gives
        // "bytes=500-". A negative start fetches the length on a separate connection, so for a
        // 1000-byte file -100 gives "bytes=900-".
        if( start >= 0 ){
            m_connection.setRequestProperty("Range", "bytes=" +
                                                new Integer(start).toString() + "-");
        }
        else{
            // A negative start counts back from the end of the file.
            m_connection.setRequestProperty("Range", "bytes=" +
                                                new Integer( getContentsLength(m_url) + start).toString() + "-");
        }
    }

    public void AddRange(int start, int end) throws IOException{
        ensureOpen();

        // HTTP treats both bounds as inclusive, so 0 and 499 request the first 500 bytes.
        m_connection.setRequestProperty("Range", "bytes=" +
                                    new Integer(start).toString() + "-" +
                                    new Integer(end).toString());
    }

}
