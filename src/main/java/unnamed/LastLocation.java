/*
 * Holds one location fix: the provider named at construction plus coordinates, accuracy, altitude,
 * speed, bearing and time. Every field is public and stays at zero until set; toString prints them
 * all, with time under the key tloc.
 */
package unnamed;

public final class LastLocation {
    public double altitude;
    public float bearing;
    public float speed;
    public long time;

    public LastLocation(String provider) {
        this.provider = provider;
    }

    public String provider;
    public double latitude;
    public double longitude;
    public float accuracy;

    @Override
    public final String toString() {
        return "Location{" +
                "provider='" + this.provider + '\'' +
                ", latitude=" + this.latitude +
                ", longitude=" + this.longitude +
                ", accuracy=" + this.accuracy +
                ", altitude=" + this.altitude +
                ", speed=" + this.speed +
                ", bearing=" + this.bearing +
                ", tloc=" + this.time +
                '}';
    }
}
