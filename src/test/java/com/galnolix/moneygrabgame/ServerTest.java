/*
 * Tests the Server through a plain socket, as a client would, and through direct calls. The socket
 * test starts the game loop on a daemon thread and connects, retrying while the server is not yet
 * listening. It reads the welcome line, the join notice, the player list and the Get line. It then
 * checks that a wrong Got draws no reply, and that a right one sent in the same write wins. The
 * other test sets the coin coordinates by hand and checks which answer texts count as correct.
 */
package com.galnolix.moneygrabgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.jupiter.api.Test;

/**
 * Plays against a real Server on port 5002 through a plain socket, as a Client would.
 */
public class ServerTest {

/**
 * Both tests use this one instance.
 */
static Server server = new Server();

static Socket connect() throws Exception {
    // The accepter binds on its own thread, so the first tries may be refused.
    for (int i = 0; ; i++) {
	try {
	    return new Socket("127.0.0.1", 5002);
	    }
	catch (java.net.ConnectException e) {
	    // After 50 refused tries at 100 ms apart, about five seconds, the refusal is rethrown.
	    if (i == 50)
		throw e;
	    Thread.sleep(100);
	    }
	}
    }

@Test
public void roundIsWonByTheExactAnswer() throws Exception {
    Thread game = new Thread(server::playGame);
    game.setDaemon(true);
    game.start();
    Socket socket = connect();
    socket.setSoTimeout(5000);
    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
    PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
    String host = InetAddress.getByName("127.0.0.1").getHostName();

    assertEquals("Welcome to Money Grab Game.", in.readLine());
    assertEquals("You will join the next round of exciting multiplay action.", in.readLine());
    assertEquals("Players: " + host + " ($0) ", in.readLine());
    String get = in.readLine();
    assertTrue(get.startsWith("Get: "), get);

    out.println("Got: -1, -1");
    // A wrong answer must produce no line, so a short 500 ms read is expected to time out; the
    // longer timeout is restored after.
    socket.setSoTimeout(500);
    assertThrows(SocketTimeoutException.class, in::readLine);
    socket.setSoTimeout(5000);

    // A correct answer that arrives together with a wrong one still wins.
    out.print("Got: -1, -1\nGot: " + get.substring(5) + "\n");
    out.flush();
    assertEquals("Winner: " + host, in.readLine());
    assertEquals("Players: " + host + " ($1) ", in.readLine());
    socket.close();
    }

@Test
public void onlyTheExactNumbersAreCorrect() {
    server.coinX = 102;
    server.coinY = 183;
    assertTrue(server.responseIsCorrect("102, 183"));
    assertFalse(server.responseIsCorrect("103, 183"));
    assertFalse(server.responseIsCorrect("102, 184"));
    assertFalse(server.responseIsCorrect("x, 183"));
    // Without the space after the comma the answer is rejected even though the numbers match.
    assertFalse(server.responseIsCorrect("102,183"));
    }

}
