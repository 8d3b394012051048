// Stands in for the maker's mobile services library: a marker or overlay image.
package co.novemberfive.android.mobileservices.map.mapview.compitability.bitmapdescriptor;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public final class MSBitmapDescriptor {
    public final BitmapDescriptor asGms;

    public MSBitmapDescriptor(BitmapDescriptor gms) {
        asGms = gms;
    }

    public static MSBitmapDescriptor fromResource(int resourceId) {
        return new MSBitmapDescriptor(BitmapDescriptorFactory.fromResource(resourceId));
    }

    public static MSBitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new MSBitmapDescriptor(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

    public static MSBitmapDescriptor defaultMarker(float hue) {
        return new MSBitmapDescriptor(BitmapDescriptorFactory.defaultMarker(hue));
    }
}
