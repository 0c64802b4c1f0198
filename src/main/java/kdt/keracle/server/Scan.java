/*
 * Holds a host and port that are set once at construction.
 */
package kdt.keracle.server;

class Scan {
    private String host;
    private int    port;

    public Scan( String host, int port ) {
        this.host = host;
        this.port = port;
    }

    public void run() {
    }

}
