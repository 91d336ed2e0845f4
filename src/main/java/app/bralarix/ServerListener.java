/*
 * A single callback, called with the cached copy's path; its boolean picks the page.
 */
package app.bralarix;

/**
 * Receives a file uploaded to the built-in HTTP server. The path is a copy in the cache
 * directory; the answer decides whether the browser gets the success or the error page.
 */
public interface ServerListener {
    boolean onFileReceived(String path);
}
