/*
 * Carries a command string plus the id and string dictionary inherited from its base classes, so
 * it can be passed between Android components as a Parcelable.
 */
package hr.talravo.flux.base;

import android.os.Parcel;
import android.os.Parcelable;

public class FluxAction extends FluxBaseValues implements Parcelable {

    public String command = "";

    private FluxAction(Parcel p) {
        // Reads the fields in the same order writeToParcel writes them (id, command, then the
        // values map); changing one order without the other misaligns every later field.
        id = p.readString();
        command = p.readString();
        p.readMap(values, String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(id);
        p.writeString(command);
        p.writeMap(values);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FluxAction> CREATOR = new Parcelable.Creator<FluxAction>() {
        @Override
        public FluxAction createFromParcel(Parcel p) {
            return new FluxAction(p);
        }

        @Override
        public FluxAction[] newArray(int size) {
            return new FluxAction[size];
        }
    };

    public interface OnActionListener {
        boolean onAction (FluxAction action);
    }

}
