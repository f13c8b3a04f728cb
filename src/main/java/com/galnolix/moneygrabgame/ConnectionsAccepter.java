/*
 * Runs as a thread that accepts connections on port 5002. It wraps each socket in a
 * `ConnectedClient` with a line reader, an autoflushing writer and the peer's host name, then
 * greets it. Each client is appended to the `Vector` shared with `Server`. New clients have
 * `playing` false, so the game loop ignores their replies until the next round marks them.
 */
package com.galnolix.moneygrabgame;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class ConnectionsAccepter extends Thread {

// Attributes
Vector connectedClients;

// Constants
final int portNumber = 5002;

/**
 * Keeps the caller's vector itself, not a copy, so `Server` sees every client added here.
 */
public ConnectionsAccepter(Vector aConnectedClientsVector) {
    super();
    connectedClients = aConnectedClientsVector;
    }

protected void addNewClient(Socket client) {
    ConnectedClient connectedClient = new ConnectedClient();
    // Set up this connection
    try {
	connectedClient.socket = client;
	connectedClient.clientInputStream = client.getInputStream();
	connectedClient.clientIn =
	    new BufferedReader(
		new InputStreamReader(
		    connectedClient.clientInputStream
		    )
		);
	connectedClient.clientOut =
	    new PrintWriter(client.getOutputStream(), true);
	// `getHostName` may perform a reverse lookup; this name identifies the client in player lists
	// and winner announcements.
	connectedClient.hostName = client.getInetAddress().getHostName();
	connectedClient.clientOut.println
	    ("Welcome to Money Grab Game.");
	connectedClient.clientOut.println
	    ("You will join the next round of exciting multiplay action.");
	}
    catch (Exception e) {
	System.out.println(e);
	}

    // Put this in the group of connected clients
    connectedClients.addElement(connectedClient);
    }

/**
 * Loops forever, blocking in `accept`; an exception, such as the port being taken, prints and ends
 * this thread.
 */
public void run() {
    try {
	ServerSocket serverSocket =
	    new ServerSocket(portNumber);
	while (true) {
	    System.out.println("AcceptConnectionThread waiting for connection");
	    Socket client = serverSocket.accept();

	    System.out.println
		("AcceptConnectionThread accepted a connection from "
		 + client.getInetAddress().getHostName());
	    addNewClient(client);
	    }
	}
    catch (Exception e) {
	System.out.println(e);
	}
    }

}
