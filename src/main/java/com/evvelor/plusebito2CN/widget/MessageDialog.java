/*
 * Builds a message dialog from a string resource and a flag that the subclass passes. onCreateView
 * fills the shared message layout, wires OK to dismiss and then call the listener, and either
 * wires Cancel or hides it.
 */
package com.evvelor.plusebito2CN.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvelor.chring.R;

/**
 * A message with OK, and Cancel where the dialog asks something. OK closes it and then calls the
 * listener, if one is set; Cancel only closes it.
 */
public abstract class MessageDialog extends DialogFragment {

    public interface OnClickOKListener {
        void onClickOK();
    }

    /**
     * String resource id shown as the message text.
     */
    private final int mMessage;
    /**
     * True shows Cancel and wires it to dismiss; false hides it.
     */
    private final boolean mAsks;
    /**
     * Stays null until setOnClickOKListener is called; until then OK only closes the dialog.
     */
    @Nullable
    private OnClickOKListener mOnClickOKListener;

    /**
     * Package-private, so only subclasses in this package choose the message and whether Cancel
     * shows.
     */
    MessageDialog(int message, boolean asks) {
        mMessage = message;
        mAsks = asks;
    }

    public void setOnClickOKListener(@NonNull OnClickOKListener listener) {
        mOnClickOKListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container, false);
        ((TextView) view.findViewById(R.id.dialog_tv_message)).setText(mMessage);
        view.findViewById(R.id.dialog_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss comes before the listener call, so the listener runs while the
                // dialog is already closing.
                dismiss();
                if (mOnClickOKListener != null) {
                    mOnClickOKListener.onClickOK();
                }
            }
        });
        View cancel = view.findViewById(R.id.dialog_btn_cancel);
        if (mAsks) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the hidden Cancel takes no room in the layout.
            cancel.setVisibility(View.GONE);
        }
        return view;
    }
}
