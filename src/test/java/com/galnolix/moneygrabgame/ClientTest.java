/*
 * Tests the Swing client in two ways. The first starts a real Server's game loop on a daemon
 * thread and builds a full Client. It waits until the coin sits at the server's coordinates and
 * the local host is listed with $0, clicks the coin, and waits for the win to show. The second
 * feeds raw lines to a client with only its coin set up, and checks that none of them move the
 * coin or fill the labels.
 */
package com.galnolix.moneygrabgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

/**
 * Runs the Swing client under a display, against a real Server in the same JVM.
 */
public class ClientTest {

/**
 * Polls up to 100 times at 50 ms, about five seconds, then asserts once more so a failure carries
 * the awaited description.
 */
static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 100 && ! condition.getAsBoolean(); i++)
	Thread.sleep(50);
    assertTrue(condition.getAsBoolean(), what);
    }

@Test
public void clickOnTheCoinWinsTheRound() throws Exception {
    Server server = new Server();
    Thread game = new Thread(server::playGame);
    // A daemon thread does not keep the JVM running after the test finishes.
    game.setDaemon(true);
    game.start();
    Client client = new Client("Money Grab Game");
    client.initialize();
    String host = InetAddress.getByName("127.0.0.1").getHostName();

    waitFor("coin at the server's coordinates", () ->
	client.coin.getLocation().equals(new Point(server.coinX, server.coinY))
	&& client.players.getText().equals("Players: " + host + " ($0) "));
    client.coin.doClick();
    waitFor("round won", () ->
	client.lastWinner.getText().equals("Last winner: " + host)
	&& client.players.getText().equals("Players: " + host + " ($1) "));
    }

@Test
public void onlyAWellFormedGetMovesTheCoin() {
    Client client = new Client("Money Grab Game");
    client.initializeCoin();
    client.processServerMessage("Get: 102 183");
    client.processServerMessage("Welcome to Money Grab Game.");
    client.processServerMessage("You will join the next round of exciting multiplay action.");
    // The coin must still be at its starting (10, 10), so none of the three lines may move it.
    assertEquals(new Point(10, 10), client.coin.getLocation());
    assertEquals("", client.players.getText());
    assertEquals("", client.lastWinner.getText());
    }

}
