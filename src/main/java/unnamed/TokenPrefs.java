package unnamed;

/**
 * Holder of the token preferences ("GrouplinkPrefs"/"token"), a single instance.
 */
public final class TokenPrefs {
    public static final TokenPrefs INSTANCE = new TokenPrefs();

    private TokenPrefs() {
    }
}
