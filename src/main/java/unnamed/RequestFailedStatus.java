package unnamed;

public final class RequestFailedStatus implements TokenProvider {


    @Override
    public final String getToken() {
        return "Request failed";
    }


    @Override
    public final String getDeviceId() {
        return "";
    }


}
