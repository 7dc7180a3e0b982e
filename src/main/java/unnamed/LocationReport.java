/*
 * Turns the location attached to a request into a log event. The title says whether a location
 * arrived; the message gives latitude, longitude and fix time, or is empty when there is no
 * location.
 */
package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public final class LocationReport
        implements LogEvent
{
    public final LastLocation location;


    public LocationReport(RequestContext request)
    {
        this.location = request.location;
    }


    @Override
    public final String getTitle()
    {
        return this.location != null ? "Location received" : "Location not received";
    }


    @Override
    public final String getMessage() {
        if (this.location != null) {
            StringBuilder sb = StringBuilders.createBuilder("Latitude=");
            sb.append(this.location.latitude);
            sb.append(", Longitude=");
            sb.append(this.location.longitude);
            sb.append(", Time=");
            Date date = new Date(this.location.time);
            // Formats the time as ISO-8601 in UTC with milliseconds; a time of 0 gives
            // 1970-01-01T00:00:00.000Z. A new formatter is built on every call.
            DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            TimeZone utcTimeZone = new SimpleTimeZone(0, "UTC");
            utcFormat.setTimeZone(utcTimeZone);
            sb.append(utcFormat.format(date));
            return sb.toString();
        }
        return "";
    }
}
