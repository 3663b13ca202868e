/*
 * Fluent wrapper around AlertDialog.Builder, plus listener interfaces used by the dialog classes.
 * Most setters forward to the platform builder, but layout() installs an empty FrameLayout as the
 * dialog view; the layout resource is inflated into it only when build() or show() creates the
 * dialog, and the optional init listener then receives the frame. A positive button can pass
 * either nothing or that frame to its listener. Dialogs made here cannot be cancelled by back or
 * by a touch outside.
 */
package hr.talravo.xspark.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

public class XDialog {

    public interface OnActionListener {

        void onAction();
    }

    public interface OnLayoutListener {

        void onLayoutAction(FrameLayout layout);
    }

    public interface OnSelectListener<T> {

        void onSelect(int index, T item);
    }

    public interface OnMultiSelectListener<T> {

        void onSelect(List<T> items);
    }

    public static class Builder {

        private AlertDialog.Builder builder;
        private OnLayoutListener initLayoutListener;
        private FrameLayout frameView;
        private int layoutId;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            builder = new AlertDialog.Builder(context);
        }

        public Builder icon(int iconId) {
            builder.setIcon(iconId);
            return this;
        }

        /**
         * mutate() gives this drawable its own state, so the color filter does not tint other
         * drawables loaded from the same resource; SRC_ATOP paints the color only where the
         * drawable has pixels, keeping its transparency.
         */
        public Builder iconTinted(int iconId, int color) {
            Resources res = builder.getContext().getResources();
            Drawable drawable = res.getDrawable(iconId);
            if (drawable != null) {
                drawable.mutate();
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
            builder.setIcon(drawable);
            return this;
        }

        public Builder title(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder message(String message) {
            builder.setMessage(message);
            return this;
        }

        /**
         * Calling it again replaces the frame, so only the last layout id is inflated.
         */
        public Builder layout(int viewId) {
            layoutId = viewId;
            frameView = new FrameLayout(builder.getContext());
            builder.setView(frameView);
            return this;
        }

        public Builder layout(int viewId, OnLayoutListener listener) {
            layout(viewId);
            initLayoutListener = listener;
            return this;
        }

        public Builder positiveButton(String text, final OnActionListener listener) {
            builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null)
                        listener.onAction();
                }
            });
            return this;
        }

        /**
         * Does nothing when layout() was never called, since frameView is then null; the listener
         * can read the views inflated into the frame at build time.
         */
        public Builder positiveButton(String text, final OnLayoutListener listener) {
            builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null && frameView != null) {
                        listener.onLayoutAction(frameView);
                    }
                }
            });
            return this;
        }

        public Builder negativeButton(String text, final OnActionListener listener) {
            builder.setNegativeButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onAction();
                }
            });
            return this;
        }

        /**
         * With a null listener the button only dismisses the dialog.
         */
        public Builder negativeButton(String text) {
            builder.setNegativeButton(text, null);
            return this;
        }

        /**
         * Runs after create(). Inflation comes first so that the init listener finds the layout's
         * views inside the frame; being protected, it can be overridden to configure the dialog
         * further.
         */
        protected void configureDlg(AlertDialog dlg) {
            if (frameView != null) {
                dlg.getLayoutInflater().inflate(layoutId, frameView);
                if (initLayoutListener != null)
                    initLayoutListener.onLayoutAction(frameView);
            }
        }

        public AlertDialog build() {
            AlertDialog dlg = builder.create();
            dlg.setCanceledOnTouchOutside(false);
            dlg.setCancelable(false);
            configureDlg(dlg);
            return dlg;
        }

        /**
         * Same as build() followed by show(); each call creates a new dialog from the same
         * platform builder.
         */
        public AlertDialog show() {
            AlertDialog dlg = builder.create();
            dlg.setCanceledOnTouchOutside(false);
            dlg.setCancelable(false);
            configureDlg(dlg);
            dlg.show();
            return dlg;
        }
    }

}
