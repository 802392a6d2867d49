/*
 * Declares a reset hook, an integer code and a handler for DbRequest objects.
 */
package unnamed;

public interface DataListener
{
    void reset();

    int getCode();

    void handleRequest(DbRequest request);
}
