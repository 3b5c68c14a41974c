package com.installshield.USFileSync;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
    Reads at most length bytes of the given stream; a length of -1 reads to its end.
*/
public class PartialInputStream extends InputStream
{
    private DataInputStream     m_in;
    private int                 m_remaining;

    public PartialInputStream(DataInputStream in, int length){
        m_in = in;
        m_remaining = length;
    }

    public int read() throws IOException{
        if(m_remaining == 0)
            return -1;
        if(m_remaining > 0)
            m_remaining--;
        return m_in.read();
    }
}
