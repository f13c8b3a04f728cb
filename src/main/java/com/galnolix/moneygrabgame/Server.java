/*
 * Plays repeated rounds of a coin-grab game against the clients that `ConnectionsAccepter`
 * collects into the shared `connectedClients` vector. Each round picks random coin coordinates and
 * marks every connected client as playing. It then sends them the player list and the coordinates,
 * and polls their replies until one reports those exact coordinates. The winner's host name goes
 * to every client, and the winner's score goes up by one. Meanwhile the accepter thread keeps
 * appending clients to the vector; this class only iterates it.
 */
package com.galnolix.moneygrabgame;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class Server {

// Attributes
Vector connectedClients = new Vector();
protected boolean playInProgress = false;
protected boolean roundWon = false;
protected String playingClients = "";
String currentCoordinates = "";
String roundWinner = "";

// Constants
final int scoreCorrectAnswerPoints = 1;
/**
 * Coordinates of the current round, x in 0..399 and y in 0..299, matching the play area the client
 * lays out.
 */
int coinX, coinY;

public Server() {
    super();

    // Start up the listener that accepts connections from clients
    ConnectionsAccepter connectionsAccepter =
	new ConnectionsAccepter(connectedClients);
    connectionsAccepter.start();
    }

/**
 * Sent to every connected client, including those that joined during the round and were not
 * playing.
 */
protected void announceWinner() {
    Enumeration e = connectedClients.elements();
    while (e.hasMoreElements()) {
	ConnectedClient aConnectedClient = (ConnectedClient) e.nextElement();
	aConnectedClient.clientOut.println("Winner: " + roundWinner);
	}
    }

/**
 * Scans all clients repeatedly, with a 10 ms pause between full passes.
 */
protected void collectResponsesUntilWin() {
    roundWon = false;

    // Uses ready() to poll without blocking, so one silent client cannot stall the others, and it also
    // sees lines the reader has already buffered. The round ends only after a correct answer.
    while (! roundWon) {
	// Collect replies from clients and process
	Enumeration e = connectedClients.elements();
	while (e.hasMoreElements()) {
	    ConnectedClient aConnectedClient = (ConnectedClient) e.nextElement();
	    try {
		// The `playing` check comes first, so clients that joined mid-round are never read until
		// the next round marks them.
		if ( aConnectedClient.playing &&
		     aConnectedClient.clientIn.ready()
		     )
		    getAndProcessClientResponse(aConnectedClient);
		}
	    catch (IOException ex) {
		System.out.println(ex);
		}
	    }
	try {
	    // Repeatedly checking for responses, grab some sleep while waiting.
	    Thread.sleep(10);
	    }
	catch (InterruptedException ex) {
	    System.out.println(ex);
	    }
	}
    }

protected void deliverQuestionToPlayingClients() {
    Enumeration e = connectedClients.elements();
    while (e.hasMoreElements()) {
	ConnectedClient aConnectedClient = (ConnectedClient) e.nextElement();
	if (aConnectedClient.playing) {
	    aConnectedClient.clientOut.println
		("Players: " + playingClients);
	    aConnectedClient.clientOut.println
		("Get: " + currentCoordinates);
	    }
	}
    }

/**
 * `readLine` returns null at end of stream; that case is only logged and ignored.
 */
protected void getAndProcessClientResponse(ConnectedClient aConnectedClient)
	throws IOException {
    String clientResponse = aConnectedClient.clientIn.readLine();
    System.out.println("Client " + aConnectedClient.hostName + " has responded: " + clientResponse);
    if (clientResponse == null)
	return;

    // Once one client has won, replies read later in the same pass are consumed but cannot score.
    if (!roundWon) {
	String gotKeyword = "Got: ";
	// For "Got: 102, 183" the part "102, 183" is compared against `coinX` and `coinY`.
	if (
	    clientResponse.indexOf(gotKeyword) >= 0
	    && responseIsCorrect(clientResponse.substring(gotKeyword.length()))
	    ) {
	    roundWinner = aConnectedClient.hostName;
	    roundWon = true;
	    aConnectedClient.score++;
	    }
	}
    }

/**
 * Rebuilds the player list on each call, for example "host1 ($2) host2 ($0) ", and marks every
 * client currently in the vector as playing.
 */
protected void listAndMarkClientsAsReady() {
    playingClients = "";
    Enumeration enumMarkReady = connectedClients.elements();
    while (enumMarkReady.hasMoreElements()) {
	ConnectedClient aConnectedClient =
	    (ConnectedClient) enumMarkReady.nextElement();
	playingClients = playingClients +
	    aConnectedClient.hostName +
	    " ($" + Integer.toString(aConnectedClient.score) + ") ";
	aConnectedClient.playing = true;
	}
    }

public static void main(String[] args) {
    new Server().playGame();
    }

protected void playGame() {
    while (true) {
	// With no clients, no round starts and the loop checks again after 500 ms.
	if (! connectedClients.isEmpty())
	    playRound();
	try {
	    Thread.sleep(500);
	    }
	catch (InterruptedException e) {
	    }
	}
    }

protected void playRound() {
    System.out.println("Starting a round");
    playInProgress = true;
    // `Math.random` is in [0, 1), so the cast gives 0..399, and for y 0..299.
    coinX = (int) (Math.random() * 400);
    coinY = (int) (Math.random() * 300);    
    // Written as "x, y", the same format that `Client.positionCoin` splits.
    currentCoordinates = String.valueOf(coinX) + ", " + String.valueOf(coinY);
    // Must run before delivery, which only sends to clients whose `playing` flag is set.
    listAndMarkClientsAsReady();
    deliverQuestionToPlayingClients();
    collectResponsesUntilWin();
    playInProgress = false;
    announceWinner();
    }

/**
 * Returns true only when both parts parse and equal the round's coordinates; a missing separator
 * or a non-numeric part gives false.
 */
protected boolean responseIsCorrect(String clientResponsePart) {
    // clientResponsePart example: "102, 183"
    boolean correct = false;
    int sepIndex = clientResponsePart.indexOf(", ");
    if (sepIndex >= 0) {
	String x = clientResponsePart.substring(0, sepIndex);
	String y = clientResponsePart.substring(sepIndex+2, clientResponsePart.length());
	try {
	    if ( (Integer.parseInt(x) == coinX)
	    &&   (Integer.parseInt(y) == coinY) )
	    correct = true;
	    }
	catch (NumberFormatException ex) {
	    System.out.println(ex);
	    }
	}
    return correct;
    }

}
