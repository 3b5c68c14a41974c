package isus.net;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
    Gives a handler that opens the connection through the JDK's own handler for the URL's protocol.
*/
public class AgentURLStreamHandlerFactory implements URLStreamHandlerFactory
{
    public URLStreamHandler createURLStreamHandler(String url){
        return new URLStreamHandler(){
            protected URLConnection openConnection(URL u) throws IOException{
                return new URL(u.toExternalForm()).openConnection();
            }
        };
    }
}
