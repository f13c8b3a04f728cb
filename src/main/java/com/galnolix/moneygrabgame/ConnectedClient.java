/*
 * Holds, for each accepted connection, its socket and streams, the host name shown to players,
 * whether it takes part in the current round, and its win count.
 */
package com.galnolix.moneygrabgame;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.Socket;

public class ConnectedClient {

// Client connection objects
protected PrintWriter clientOut;
protected BufferedReader clientIn;
protected InputStream clientInputStream;
Socket socket;

// Attributes
String hostName = "";
boolean playing = false;
int score = 0;

}
