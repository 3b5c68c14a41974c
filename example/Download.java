/*
 * Fetches the URL given as the first argument, optionally limited to a byte range taken from the
 * next arguments, reports sizes on standard error and copies the body byte by byte to standard
 * output.
 */
import com.installshield.USFileSync.HttpFile;
import java.io.InputStream;

/** Usage: Download URL [START [END]]; writes the bytes read to standard output. */
public class Download
{
    public static void main(String[] args) throws Exception{
        HttpFile file = new HttpFile(args[0]);
        // One extra argument sets only a start offset; two extra arguments set a start and an end.
        if(args.length == 2)
            file.AddRange(Integer.parseInt(args[1]));
        if(args.length == 3)
            file.AddRange(Integer.parseInt(args[1]), Integer.parseInt(args[2]));
        System.err.println("size: " + HttpFile.getContentsLength(args[0]));
        InputStream in = file.GetInputStream();
        System.err.println("content length: " + file.getContentLength());
        for(int b; (b = in.read()) != -1; )
            System.out.write(b);
        System.out.flush();
    }
}
