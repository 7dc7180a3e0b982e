/*
 * Checks the parcel format of the map option classes, either by writing them out and reading them
 * back through their creators or by building parcels field by field with ParcelWriter. The helpers
 * insist that a creator consumes every byte. Other cases show unknown field ids being skipped,
 * missing fields falling back to creator defaults, and icon, view and bitmap binders still
 * unwrapping to the objects that went in.
 */
package map.options;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Arrays;
import java.util.List;

import dynamic.WrappedObject;
import dynamic.Wrappers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ParcelReader;
import unnamed.ParcelWriter;

@RunWith(RobolectricTestRunner.class)
public class MapOptionsParcelTest {

    /**
     * Writes the value and reads it back with the given creator; it goes through read, so the same
     * whole-parcel check applies.
     */
    private static <T> T roundTrip(final Parcelable value, final Parcelable.Creator<T> creator) {
        final Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        return read(parcel, creator);
    }

    private static <T> T read(final Parcel parcel, final Parcelable.Creator<T> creator) {
        parcel.setDataPosition(0);
        final T result = creator.createFromParcel(parcel);
        // The reader must stop exactly at the end of the data, so a creator that leaves written
        // bytes unread fails here.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        // read recycles the parcel, so a caller must not touch it afterwards.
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
    public void realLatLngAndBoundsReadBackThroughTheCreators() {
        final LatLngBounds bounds = new LatLngBounds(new LatLng(-33.9, 151.2), new LatLng(48.85, 2.35));
        // These are the library's own LatLng and LatLngBounds written by their own writeToParcel,
        // so this checks that this package's creators read that layout.
        assertEquals(bounds.southwest, roundTrip(bounds.southwest, new LatLngCreator()));
        assertEquals(bounds, roundTrip(bounds, new LatLngBoundsCreator()));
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

    /** Writes the options out again and unwraps the object behind the binder of the given field. */
    private static Object unwrapField(final MarkerOptions options, final int id) {
        final Parcel again = Parcel.obtain();
        options.writeToParcel(again, 0);
        again.setDataPosition(0);
        // Skips the object header, then walks field headers until one has the wanted id, using
        // each header's size to hop over the others.
        ParcelReader.readObjectHeader(again);
        int r;
        while (ParcelReader.getFieldId(r = ParcelReader.readFieldHeader(again)) != id) {
            ParcelReader.skipField(again, r);
        }
        // The binder turns back into a WrappedObject and then into the object first wrapped; the
        // callers check that it is the same instance.
        return Wrappers.unwrap(WrappedObject.Stub.asInterface(ParcelReader.readBinder(again, r)));
    }

    @Test
    public void markerOptionsRoundTripKeepsIconInfoWindowViewAndValues() {
        final Object image = new Object();
        final View infoWindow = new View(RuntimeEnvironment.getApplication());
        // The three booleans are draggable, visible and flat, in that order, as the assertions
        // below show; the icon and the info window view go in as binders.
        final MarkerOptions in = new MarkerOptions(new LatLng(-33.9, 151.2), "Dock", "gate 3",
                Wrappers.wrap(image).asBinder(), 0.2f, 0.8f, true, false, true, 90f, 0.4f, 0.1f, 0.5f, 2f, 3,
                Wrappers.wrap(infoWindow).asBinder(), 5, "pin", 0f);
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
        assertEquals(3, out.getDisplayLayer());
        // the icon and the view crossed as their wrappers' binders, and still unwrap to the same objects
        assertSame(image, unwrapField(out, 5));
        // Field 18 holds the info window view's binder, as field 5 holds the icon's.
        assertSame(infoWindow, unwrapField(out, 18));
    }

    @Test
    public void capsKeepTheirTypeBitmapAndWidth() {
        final BitmapDescriptor bitmap = new BitmapDescriptor(Wrappers.wrap(new Object()));
        // Without a width a CustomCap takes 10, a width of 0 is refused, and so is a null bitmap.
        assertEquals(10f, new CustomCap(bitmap).refWidth, 0f);
        assertThrows(IllegalArgumentException.class, () -> new CustomCap(bitmap, 0f));
        assertThrows(NullPointerException.class, () -> new CustomCap(null));

        final CustomCap in = new CustomCap(bitmap, 4.5f);
        final Parcel parcel = Parcel.obtain();
        // The Cap parcel is built by hand, with the type in field 2, the bitmap binder in field 3
        // and the width in field 4, which are the ids CapCreator reads.
        final int start = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeInt(parcel, 2, Cap.TYPE_CUSTOM);
        ParcelWriter.writeBinder(parcel, 3, in.bitmapDescriptor.getWrapper().asBinder(), false);
        ParcelWriter.writeFloatObject(parcel, 4, in.refWidth, false);
        ParcelWriter.endObject(parcel, start);
        final Cap out = (Cap) read(parcel, new CapCreator());
        assertEquals(Cap.TYPE_CUSTOM, out.type);
        assertEquals(4.5f, out.refWidth, 0f);
        assertSame(Wrappers.unwrap(bitmap.getWrapper()), Wrappers.unwrap(out.bitmapDescriptor.getWrapper()));
    }

    @Test
    public void mapStyleOptionsRoundTrip() {
        final String json = "[{\"featureType\":\"water\",\"stylers\":[{\"color\":\"#0000ff\"}]}]";
        final Parcel expected = Parcel.obtain();
        // Comparing the raw bytes of the first write with those of a write after the round trip
        // shows the style JSON comes back unchanged.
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
        // Field 9 means nothing to LatLngCreator; it is skipped by its size, and fields 2 and 3
        // still give latitude and longitude.
        ParcelWriter.writeString(parcel, 9, "not a LatLng field", false);
        ParcelWriter.writeDouble(parcel, 3, -0.12);
        ParcelWriter.endObject(parcel, start);
        assertEquals(new LatLng(51.5, -0.12), read(parcel, new LatLngCreator()));
    }

    private static Parcel emptyObject() {
        final Parcel parcel = Parcel.obtain();
        // An object header closed straight away: a valid parcel with no fields at all.
        ParcelWriter.endObject(parcel, ParcelWriter.beginObject(parcel));
        return parcel;
    }

    @Test
    public void missingFieldsTakeTheCreatorsDefaults() {
        // With no fields every value is a creator default, and the defaults differ by class: a
        // marker comes out visible, a circle does not, and a tile overlay fades in but is not
        // visible.
        final MarkerOptions marker = read(emptyObject(), MarkerOptions.CREATOR);
        assertNull(marker.getPosition());
        assertEquals(1f, marker.getAnchorV(), 0f);
        assertEquals(0.5f, marker.getInfoWindowAnchorU(), 0f);
        assertEquals(1f, marker.getAlpha(), 0f);
        assertTrue(marker.isVisible());
        assertFalse(read(emptyObject(), CircleOptions.CREATOR).isVisible());
        final Cap cap = (Cap) read(emptyObject(), new CapCreator());
        assertEquals(0, cap.type);
        assertNull(cap.refWidth);
        assertNull(cap.bitmapDescriptor);
        final TileOverlayOptions overlay = (TileOverlayOptions) read(emptyObject(), new TileOverlayOptionsCreator());
        assertFalse(overlay.visible);
        assertTrue(overlay.fadeIn);
        assertNull(TileOverlayOptions.getDelegate(overlay));
    }

    @Test
    public void tileOverlayOptionsKeepTheirValuesAndAskTheWrappedProviderForATile() {
        final Tile tile = new Tile(256, 256, new byte[] {1, 2, 3});
        // Answers only tile (1, 2, 3), so the final check proves the coordinates reach the
        // provider unchanged.
        final TileProvider provider = (x, y, zoom) -> (x == 1 && y == 2 && zoom == 3) ? tile : null;
        final Parcel parcel = Parcel.obtain();
        final int start = ParcelWriter.beginObject(parcel);
        // Fields 3 to 6 are visible, zIndex, fadeIn and transparency, as the assertions show.
        ParcelWriter.writeBoolean(parcel, 3, true);
        ParcelWriter.writeFloat(parcel, 4, 7f);
        ParcelWriter.writeBoolean(parcel, 5, false);
        ParcelWriter.writeFloat(parcel, 6, 0.25f);
        ParcelWriter.endObject(parcel, start);
        final TileOverlayOptions options = (TileOverlayOptions) read(parcel, new TileOverlayOptionsCreator());
        // The parcel carries no provider, so one is attached after reading and before
        // TileProviderWrapper asks it for a tile.
        options.tileProvider(provider);
        assertTrue(options.visible);
        assertEquals(7f, options.zIndex, 0f);
        assertFalse(options.fadeIn);
        assertEquals(0.25f, options.transparency, 0f);
        assertSame(tile, new TileProviderWrapper(options).getTile(1, 2, 3));
    }
}
