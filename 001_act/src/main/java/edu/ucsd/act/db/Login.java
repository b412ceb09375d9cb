/*
 * Holds the credentials and target of a database or host connection. isComplete decides whether it
 * has enough to connect. Every field starts as an empty string or zero, and only
 * setConfirmPassword turns null into an empty string.
 */
package edu.ucsd.act.db;

public class Login {

    private String username = "";
    private String password = "";
    private String server = "";
    private int port = 0;
    private String db = "";
    private String proxyServer = "";
    private String confirmPassword = "";

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public String getDB() {
        return db;
    }

    public String getPassword() {
        return password;
    }

    public int getPort() {
        return port;
    }

    public String getProxy() {
        return proxyServer;
    }

    public String getServer() {
        return server;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Needs a non-empty username, password and server and a nonzero port; db, proxy and
     * confirmPassword are optional. Because it calls equals on the fields, a null set through the
     * plain setters raises NullPointerException here.
     */
    public boolean isComplete() {
        if (username.equals("")) {
            return false;
        }
        if (password.equals("")) {
            return false;
        }
        if (server.equals("")) {
            return false;
        }
        if (port == 0) {
            return false;
        }
        // db can be empty
        return true;
    }

    /**
     * Null is stored as "", so confirmPassword is never null.
     */
    public void setConfirmPassword(String string) {
        if (string == null)
        {
          confirmPassword = "";
        }
        else
        {
          confirmPassword = string;
        }
    }

    public void setDB(String string) {
        db = string;
    }

    public void setPassword(String string) {
        password = string;
    }

    public void setPort(int i) {
        port = i;
    }

    public void setProxy(String string) {
        proxyServer = string;
    }

    public void setServer(String string) {
        server = string;
    }

    public void setUsername(String string) {
        username = string;
    }
}
