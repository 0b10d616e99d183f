/*
 * Reads a PEM key file into one string, dropping lines that start with "--", such as the BEGIN and
 * END markers, and joining the rest without line breaks.
 */
package privador.sdk.api.security;

import java.io.BufferedReader;
import java.io.FileReader;

public class FormatUtil {

    public static String getKeyFromPem(String path) throws Exception{
        BufferedReader br = null;
        StringBuffer sb= new StringBuffer();
        try {
            String line;
            br = new BufferedReader(new FileReader(path));
            while ((line = br.readLine()) != null) {
                if(!line.startsWith("--"))
                    sb.append(line);
            }
        } finally {
            if(br != null) br.close();

        }
        return sb.toString();
    }
}
