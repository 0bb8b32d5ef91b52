package com.evvelor.plusebito2CN.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.eventBusEvent.CommandEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Lets the user type a note for a record. OK posts the text as a CommandEvent (the record screen
 * stores it and checks its length) and closes the dialog; Cancel only closes it.
 */
public class CommandDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_command, container, false);
        final EditText etNote = (EditText) view.findViewById(R.id.dialog_et_note);
        view.findViewById(R.id.dialog_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CommandEvent(etNote.getText().toString()));
                dismiss();
            }
        });
        view.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
