// Stand-in for the vendor's cloud, a licence server: it refuses every key.
package stubs;

import java.io.PrintWriter;
import java.net.*;
import java.util.Scanner;

public class CloudServer {

    public static void main(String[] args) throws Exception {
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
            while (true) {
                try (Socket client = server.accept()) {
                    new Scanner(client.getInputStream()).nextLine();
                    new PrintWriter(client.getOutputStream(), true).println("DENIED");
                }
            }
        }
    }

}
