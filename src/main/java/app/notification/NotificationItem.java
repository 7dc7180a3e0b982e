package app.notification;

import android.content.Context;

import unnamed.AppLog.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BeaconSignal;
import unnamed.PartnerIds;
import unnamed.NotificationSetting;

public class NotificationItem {
    private String label;
    private byte deviceType;
    private byte useCaseByte;
    private Long deviceRule;
    private final long duration;


    public NotificationItem(String label, BeaconSignal signal) {
        this.label = label;
        deviceRule = signal.getIdentifier();
        deviceType = signal.getDeviceType();
        useCaseByte = signal.getUseCaseByte();
        duration = signal.getDuration();
    }

    public static List<NotificationItem> filterRecords(List<BeaconSignal> signalBeacons, String typeEvent, long startTimeFilter, String key) {
        List<NotificationItem> notificationItems = new ArrayList<>();
        for (BeaconSignal signalDeviceRuleItem :
                signalBeacons) {
            // The key is lowercased for the lookup, and a null key throws. An unknown key falls
            // back to rule 0.
            Long deviceRule = PartnerIds.partnerIds.get(key.toLowerCase());

            deviceRule = (deviceRule != null) ? deviceRule : 0;

            long signalUseCaseBytes = signalDeviceRuleItem.getKey();
            Logger2.debug("EXIT_DEBUG", "signalDeviceRuleItem: " + deviceRule + "deviceRule" + signalUseCaseBytes + "signalUseCaseBytes: " + signalDeviceRuleItem.useCaseByte);
            Logger2.debug("TRIGGER_DEBUG", "useCase: " + signalDeviceRuleItem.useCase + " apiKey: " + key);
            // && binds tighter than ||, so every branch requires the use-case byte to equal
            // firstKey[0]. The Long rule is unboxed, so this compares values rather than
            // references.
            boolean shouldNotTrigger = !(deviceRule == signalUseCaseBytes && PartnerIds.firstKey[0] == signalDeviceRuleItem.useCaseByte ||
                    signalDeviceRuleItem.useCaseByte == PartnerIds.firstKey[0] && key.equalsIgnoreCase("grouplinkDebug")
                    || signalDeviceRuleItem.useCaseByte == PartnerIds.firstKey[0] && key.equalsIgnoreCase("PushApp"));
            Logger2.debug("TRIGGER_DEBUG" ,"MM: " + signalDeviceRuleItem.tag + " shouldNotTrigger: " + shouldNotTrigger + "type_event: " + typeEvent);
            if (shouldNotTrigger) {
                continue;
            }
            // Only "when visiting" events need a duration strictly above startTimeFilter. For
            // example, with a filter of 500, a duration of 500 is skipped.
            if (typeEvent.equalsIgnoreCase("when visiting") && signalDeviceRuleItem.getDuration() <= startTimeFilter) {
                continue;
            }

            notificationItems.add(new NotificationItem(typeEvent, signalDeviceRuleItem));
        }
        return notificationItems;
    }
    public static List<NotificationItem> filterServerRecords(List<BeaconSignal> beaconSignals, long startDuration, Context context) {

        List<NotificationItem> notificationItems = new ArrayList<>();
        for (BeaconSignal beaconSignal :
                beaconSignals) {
            // The stored setting is read as a JSON array of longs and is re-read for every signal.
            String url = NotificationSetting.DEVICE_TYPES_FROM_SERVER.store.readString(context);
            JSONArray jsonArray;
            ArrayList<Long> serverDeviceRule = new ArrayList<>();
            try {
                jsonArray = new JSONArray(url);
                Logger2.debug("NotificationServer" , jsonArray.toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    serverDeviceRule.add(jsonArray.getLong(i));
                    Logger2.debug("NotificationServer" , serverDeviceRule.get(i) + "");
                }
                Logger2.debug("NotificationServer" , serverDeviceRule + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            boolean shouldNotTrigger = true;
            for (Long deviceRuleItem :
                    serverDeviceRule) {
                deviceRuleItem = (deviceRuleItem != null) ? deviceRuleItem : 0;

                long signalUseCaseBytes = beaconSignal.getKey();
                Logger2.debug("EXIT_DEBUG", "signalDeviceRuleItem: " + deviceRuleItem + "deviceRule" + signalUseCaseBytes + "signalUseCaseBytes: " + beaconSignal.useCaseByte);
                // The Long rule is unboxed here, so the comparison is by value.
                if (deviceRuleItem == signalUseCaseBytes && PartnerIds.firstKey[0] == beaconSignal.useCaseByte) {
                    shouldNotTrigger = false;
                    break;
                }
            }
            Logger2.debug("TRIGGER_DEBUG" ,"MM: " + beaconSignal.tag + " shouldNotTrigger: " + shouldNotTrigger + "type_event: " + "FROM_SERVER");

            if (shouldNotTrigger) {
                continue;
            }

            // Server items also need a duration strictly greater than startDuration.
            if (beaconSignal.getDuration() <= startDuration) {
                continue;
            }

            notificationItems.add(new NotificationItem("genericFromServer", beaconSignal));
        }
        return notificationItems;
    }

    public Long getDeviceRule() {
        return deviceRule;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("label", label);
            json.put("deviceRule", deviceRule);
            json.put("deviceType", deviceType);
            json.put("useCaseByte", useCaseByte);
            json.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
