package unnamed;

public interface TokenProvider {
    String getToken();
    String getDeviceId();
}
