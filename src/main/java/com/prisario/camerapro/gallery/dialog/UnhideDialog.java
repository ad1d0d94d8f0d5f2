/*
 * Asks the user to confirm unhiding an album, reusing the delete-gallery layout with a new title
 * and a message that includes the album name. OK dismisses the dialog and then forwards the click
 * to the supplied listener, while cancel only dismisses.
 */
package com.prisario.camerapro.gallery.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseDialog;

import photo.hd.video.beauty.camera.R;

public class UnhideDialog extends BaseDialog {
  private final String mAlbumName;
  private final View.OnClickListener mSuccessListener;

  public UnhideDialog(Context context, String albumName, View.OnClickListener successListener) {
    super(context);
    mAlbumName = albumName;
    mSuccessListener = successListener;
  }

  @Override
  protected View getContentView() {
    View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete_gallery, null);
    ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.main_unencrypt);
    ((TextView) view.findViewById(R.id.dialog_message)).setText(mContext.getString(R.string.confirm_unhide, mAlbumName));
    view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Dismiss runs before the callback, so the listener receives the OK button view after the
        // dialog has closed; a null listener makes OK act like cancel.
        dismiss();
        if (mSuccessListener != null) {
          mSuccessListener.onClick(v);
        }
      }
    });
    view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    return view;
  }
}
