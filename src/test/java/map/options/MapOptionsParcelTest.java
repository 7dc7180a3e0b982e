package map.options;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.List;

import dynamic.WrappedObject;
import dynamic.Wrappers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ParcelReader;
import unnamed.ParcelWriter;

@RunWith(RobolectricTestRunner.class)
public class MapOptionsParcelTest {

    private static <T> T roundTrip(final Parcelable value, final Parcelable.Creator<T> creator) {
        final Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        return read(parcel, creator);
    }

    private static <T> T read(final Parcel parcel, final Parcelable.Creator<T> creator) {
        parcel.setDataPosition(0);
        final T result = creator.createFromParcel(parcel);
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        return result;
    }

    @Test
    public void circleOptionsRoundTrip() {
        final CircleOptions in = new CircleOptions().setCenter(new LatLng(48.85, 2.35)).setRadius(120.5)
                .setStrokeWidth(3f).setStrokeColor(0xFF00FF00).setFillColor(0x2200FF00).setZIndex(4f)
                .setVisible(false).setClickable(true);
        final CircleOptions out = roundTrip(in, CircleOptions.CREATOR);
        assertEquals(new LatLng(48.85, 2.35), out.getCenter());
        assertEquals(120.5, out.getRadius(), 0.0);
        assertEquals(3f, out.getStrokeWidth(), 0f);
        assertEquals(0xFF00FF00, out.getStrokeColor());
        assertEquals(0x2200FF00, out.getFillColor());
        assertEquals(4f, out.getZIndex(), 0f);
        assertFalse(out.isVisible());
        assertTrue(out.isClickable());
        // no pattern set: field 10 is left out and reads back as null
        assertNull(out.getStrokePattern());
    }

    @Test
    public void strokePatternTravelsAsTypedList() {
        final CircleOptions in = new CircleOptions(null, 0, 1f, 0, 0, 0f, true, false,
                Arrays.asList(new Dash(20f), new Gap(-3f)));
        final List<PatternItem> out = roundTrip(in, CircleOptions.CREATOR).getStrokePattern();
        assertEquals(2, out.size());
        assertEquals(0, out.get(0).type);
        assertEquals(20f, out.get(0).length, 0f);
        assertEquals(2, out.get(1).type);
        assertEquals(0f, out.get(1).length, 0f);
    }

    @Test
    public void markerOptionsRoundTripKeepsIconAndValues() {
        final Object image = new Object();
        final MarkerOptions in = new MarkerOptions().setPosition(new LatLng(-33.9, 151.2)).setTitle("Dock")
                .setSnippet("gate 3").setIcon(new BitmapDescriptor(Wrappers.wrap(image))).setAnchor(0.2f, 0.8f)
                .setDraggable(true).setFlat(true).setRotation(90f).setInfoWindowAnchor(0.4f, 0.1f)
                .setAlpha(0.5f).setZIndex(2f).setVisible(false);
        final MarkerOptions out = roundTrip(in, MarkerOptions.CREATOR);
        assertEquals(new LatLng(-33.9, 151.2), out.getPosition());
        assertEquals("Dock", out.getTitle());
        assertEquals("gate 3", out.getSnippet());
        assertEquals(0.2f, out.getAnchorU(), 0f);
        assertEquals(0.8f, out.getAnchorV(), 0f);
        assertTrue(out.isDraggable());
        assertTrue(out.isFlat());
        assertFalse(out.isVisible());
        assertEquals(90f, out.getRotation(), 0f);
        assertEquals(0.4f, out.getInfoWindowAnchorU(), 0f);
        assertEquals(0.1f, out.getInfoWindowAnchorV(), 0f);
        assertEquals(0.5f, out.getAlpha(), 0f);
        assertEquals(2f, out.getZIndex(), 0f);
        // the icon crossed as its wrapper's binder: written out again, it still unwraps to the image
        final Parcel again = Parcel.obtain();
        out.writeToParcel(again, 0);
        again.setDataPosition(0);
        ParcelReader.readObjectHeader(again);
        int r;
        while (ParcelReader.getFieldId(r = ParcelReader.readFieldHeader(again)) != 5) {
            ParcelReader.skipField(again, r);
        }
        assertSame(image, Wrappers.unwrap(WrappedObject.Stub.asInterface(ParcelReader.readBinder(again, r))));
    }

    @Test
    public void mapStyleOptionsRoundTrip() {
        final String json = "[{\"featureType\":\"water\",\"stylers\":[{\"color\":\"#0000ff\"}]}]";
        final Parcel expected = Parcel.obtain();
        new MapStyleOptions(json).writeToParcel(expected, 0);
        final Parcel again = Parcel.obtain();
        roundTrip(new MapStyleOptions(json), MapStyleOptions.CREATOR).writeToParcel(again, 0);
        assertArrayEquals(expected.marshall(), again.marshall());
    }

    @Test
    public void unknownFieldsAreSkipped() {
        final Parcel parcel = Parcel.obtain();
        final int start = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeDouble(parcel, 2, 51.5);
        ParcelWriter.writeString(parcel, 9, "not a LatLng field", false);
        ParcelWriter.writeDouble(parcel, 3, -0.12);
        ParcelWriter.endObject(parcel, start);
        assertEquals(new LatLng(51.5, -0.12), read(parcel, new LatLngCreator()));
    }

    @Test
    public void tileOverlayDelegateComesBackFromItsBinder() {
        final Tile tile = new Tile(256, 256, new byte[] {1, 2, 3});
        final TileProvider provider = (x, y, zoom) -> (x == 1 && y == 2 && zoom == 3) ? tile : null;
        final Parcel parcel = Parcel.obtain();
        final int start = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeBinder(parcel, 2, new TileProviderAdapter(null, provider), false);
        ParcelWriter.writeBoolean(parcel, 3, true);
        ParcelWriter.endObject(parcel, start);
        final TileOverlayOptions options = (TileOverlayOptions) read(parcel, new TileOverlayOptionsCreator());
        assertSame(tile, new TileProviderWrapper(options).getTile(1, 2, 3));
    }

    @Test
    public void malformedParcelsAreRejected() {
        // not an object header
        final Parcel noHeader = Parcel.obtain();
        noHeader.writeInt(0x00040002);
        noHeader.writeInt(7);
        noHeader.setDataPosition(0);
        assertThrows(BadParcelableException.class, () -> new TileCreator().createFromParcel(noHeader));

        // field 2 of a LatLng must hold a double, not an int
        final Parcel wrongSize = Parcel.obtain();
        final int start = ParcelWriter.beginObject(wrongSize);
        ParcelWriter.writeInt(wrongSize, 2, 7);
        ParcelWriter.endObject(wrongSize, start);
        wrongSize.setDataPosition(0);
        assertThrows(BadParcelableException.class, () -> new LatLngCreator().createFromParcel(wrongSize));
    }
}
