package wrappers;

import com.google.android.gms.maps.model.LatLng;

/** The result of a vegetation lookup, handed from a task's background work to its main-thread end. */
public class GetVegTypeWrapper {
    public int size;
    public LatLng latlong;
    public String codeType;
    public String pnvCode;
    public String vegName;
}
