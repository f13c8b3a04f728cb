/*
 * Shows a window with a coin button that the server moves around, and reports a click on it back
 * to the server. `initialize` builds the interface, shows it, and then starts a background thread.
 * That thread runs `run`, which opens the socket to the local server and reads lines from it. Each
 * line is handed to `processServerMessage` on the Swing event thread. A line either moves the
 * coin, shows the last winner or lists the players. A click sends the coin's current location,
 * which the server compares with the position it chose.
 */
package com.galnolix.moneygrabgame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class Client extends JFrame
    implements Runnable, ActionListener {

// Server connection objects
protected PrintWriter serverOut;
protected BufferedReader serverIn;
protected InputStream serverInputStream;

Socket socket;
/**
 * Must equal the port `ConnectionsAccepter` listens on, 5002.
 */
final int serverPortNumber = 5002;

Thread socketThread;

// Components referenced as attributes when used in multiple methods
JPanel cPane;
/**
 * Given a null layout in `initialize`, so the coin is placed by absolute coordinates.
 */
JPanel playPanel = new JPanel();
JButton coin;
JLabel lastWinner = new JLabel("");
JTextArea players = new JTextArea("");

public Client(String title) {
    super(title);
    }

/**
 * Sends the location the server last gave the coin, as "Got: x, y", for example "Got: 102, 183";
 * `serverOut` is assigned by `initializeServerConnection` on the socket thread.
 */
public void actionPerformed(ActionEvent e) {
    serverOut.println("Got: " + coin.getX()+ ", " + coin.getY());
    }

public void initialize() {
    cPane  = (JPanel) getContentPane();

    initializeCoin();

    // The server picks x in 0..399 and y in 0..299, so adding the coin's size keeps the coin fully
    // visible even at 399, 299.
    playPanel.setPreferredSize(new Dimension(400+coin.getWidth(), 300+coin.getHeight()));
    playPanel.setLayout(null);
    playPanel.add(coin);
    cPane.add(playPanel, BorderLayout.CENTER);

    // A single space rather than empty text gives the component a line of height, so `pack`
    // reserves room before any server text arrives.
    players.setText(" ");
    players.setLineWrap(true);
    players.setEditable(false);
    cPane.add(players, BorderLayout.NORTH);

    lastWinner.setText(" ");
    cPane.add(lastWinner, BorderLayout.SOUTH);

    pack();
    show();

    // The connection is opened on this thread, so a slow or failed connect does not block the
    // window.
    socketThread = new Thread(this);
    socketThread.start();
    }

protected void initializeCoin() {
    ClassLoader cl = this.getClass().getClassLoader();
    // The image is looked up on the classpath relative to its root, so it must be packaged under
    // this package path.
    ImageIcon coinIcon = new ImageIcon(cl.getResource(
	"com/galnolix/moneygrabgame/coin.gif"));
    coin = new JButton(coinIcon);
    // With a null layout a component has no size unless one is set explicitly.
    coin.setSize(coin.getPreferredSize());
    coin.addActionListener(this);
    // Start position until the first "Get:" message arrives.
    coin.setLocation(10,10);
    }

protected void initializeServerConnection()
    throws UnknownHostException, IOException {
    // Connects only to the loopback address, so the server must run on the same machine.
    socket = new Socket("127.0.0.1",
			serverPortNumber); 
    serverInputStream = socket.getInputStream();
    serverIn = new BufferedReader(new InputStreamReader(serverInputStream));
    // Autoflush makes each `println` go out immediately, which the server's line-by-line polling
    // relies on.
    serverOut = new PrintWriter(socket.getOutputStream(), true);
    }

public static void main(String[] args) {
    Client client = new Client("Money Grab Game");
    client.initialize();
    }

/**
 * Splits at ", ", for example "102, 183" gives a `sepIndex` of 3, x "102" and y "183"; text
 * without the separator leaves the coin where it is.
 */
protected void positionCoin(String serverMessagePart) {
    // serverMessagePart example: "102, 183"
    int sepIndex = serverMessagePart.indexOf(", ");
    if (sepIndex >= 0) {
	String x = serverMessagePart.substring(0, sepIndex);
	String y = serverMessagePart.substring(sepIndex+2, serverMessagePart.length());
	coin.setLocation(Integer.parseInt(x), Integer.parseInt(y));
	cPane.repaint();
	}
    }

/**
 * Keywords are found anywhere in the line and tested in order; the text is cut after the keyword's
 * length from the start, and lines matching none, such as the welcome text, are only printed.
 */
protected void processServerMessage(String serverMessage) {
    System.out.println(serverMessage);
    String getKeyword = "Get: ";
    String winnerKeyword = "Winner: ";
    String playersKeyword = "Players: ";
    // serverMessage examples: "Get: 102, 183"
    //                         "Winner: 192.168.1.76"
    if (serverMessage.indexOf(getKeyword) >= 0)
	positionCoin(serverMessage.substring(getKeyword.length()));
    else if (serverMessage.indexOf(winnerKeyword) >= 0)
	lastWinner.setText
	    ("Last winner: " +
	     serverMessage.substring(winnerKeyword.length()));
    else if (serverMessage.indexOf(playersKeyword) >= 0) {
	players.setText
	    ("Players: " +
	     serverMessage.substring(playersKeyword.length()));
	}
    }

/**
 * Any failure, whether in connecting, reading or handling a message, prints the exception and ends
 * the whole program.
 */
public void run() {
    try {
	initializeServerConnection();

	while (true) {
	    // Blocks until the server sends a complete line.
	    final String serverMessage = serverIn.readLine();
	    // Swing components change only on the event thread; its exceptions still reach the catch below.
	    SwingUtilities.invokeAndWait(new Runnable() {
		public void run() {
		    processServerMessage(serverMessage);
		    }
		});
	    }
	}
    catch (Exception e) {
	System.out.println(e);
	System.exit(0);
	}
    }

}
