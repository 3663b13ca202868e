/*
 * Contract for creating a view per view type, binding data and an event performer into it, and
 * dropping callbacks; Builder supplies one per type.
 */
package hr.talravo.xspark.adapter;

import android.view.View;
import android.view.ViewGroup;

import hr.talravo.xspark.horizon.Horizon;

public interface XViewWrapper<T> {

    View createView(ViewGroup parent, int viewType);

    void bindView(View view, T viewData, Horizon.Performer<Horizon.Event> eventPerformer);

    void clearCallbacks();

    interface Builder<T> {

        XViewWrapper<T> build(int viewType);

    }

}
