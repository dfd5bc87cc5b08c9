package sdk;

/** What {@link Flags#getProvider()} hands out; it has none, so nothing implements this. */
public interface Provider {
}
