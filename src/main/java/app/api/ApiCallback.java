/*
 * Receives one request's outcome: the result, or an error message.
 */
package app.api;

public interface ApiCallback<T> {
    void onSuccess(T result);

    void onError(String error);
}
