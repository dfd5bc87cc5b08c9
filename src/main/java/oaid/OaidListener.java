package oaid;

/** Receives the result of {@link OaidManager#requestOaid}. */
public interface OaidListener {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception exception);
}
