/*
 * Lets the user record video sound from the camcorder or the microphone source and stores the
 * matching MediaRecorder.AudioSource value in CameraPrefs. Only the static show() creates it, and
 * the choice updates a SettingTextView summary. Choosing the microphone can queue an explanatory
 * dialog after this one closes.
 */
package com.prisario.camerapro.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.media.MediaRecorder;
import android.view.View;

import com.prisario.camera.view.textview.SettingTextView;
import com.mirezo.library.TaskDispatcher;

import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

public class RecorderAudioSourceDialog extends BottomAlertDialogBuilder {

    /**
     * Private, so show() is the only way to create this dialog.
     */
    private RecorderAudioSourceDialog(Context context, SelectorListener listener) {
        super(context);
        this.selectorListener = listener;
        Resources resources = context.getResources();
        items = new CharSequence[]{resources.getString(R.string.setting_audio_source_camcorder), resources.getString(R.string.setting_audio_source_mic)};
        // Any stored value other than CAMCORDER selects the microphone row.
        checkItem = CameraPrefs.getInstance().getRecorderAudioSource() != MediaRecorder.AudioSource.CAMCORDER ? 1 : 0;
        setTitle(R.string.setting_audio_source_primary_text).show();
    }


    public static void show(Context context, final SettingTextView textView) {
        new RecorderAudioSourceDialog(context, new SelectorListener() {
            @Override
            public void onSelected(CharSequence item) {
                textView.setSummaryText(item.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Row 0 stores CAMCORDER and row 1 stores MIC.
        CameraPrefs.getInstance().setRecorderAudioSource(id == 0 ? MediaRecorder.AudioSource.CAMCORDER : MediaRecorder.AudioSource.MIC);
        if (selectorListener != null) {
            selectorListener.onSelected(items[id].toString());
        }
        dialog.dismiss();
        // The note appears only for the microphone row, and only while the stored flag returns
        // true.
        if (id == 1 && CameraPrefs.getInstance().isAudioSourceIllustrateShown()) {
            Context context = getContext();
            // Unwraps one ContextWrapper layer and passes the base context to the note.
            final Context baseContext = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : context;
            // Queued through TaskDispatcher instead of being run inside this click handler.
            TaskDispatcher.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    ShowAgainIllustrateDialog.showIllustrate(baseContext, R.string.setting_audio_source_dialog_message);
                }
            });
            
        }
    }
}
