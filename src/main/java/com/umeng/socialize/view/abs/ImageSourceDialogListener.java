/*
 * Starts an image-getting activity for the host from the item chosen in a dialog. Index 0 opens a
 * content picker for any image type, and index 1 opens the camera. Each result comes back to the
 * host under its own request code. Any other index starts nothing.
 */
package com.umeng.socialize.view.abs;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

class ImageSourceDialogListener implements DialogInterface.OnClickListener {

    final ShareDialogHost host;

    ImageSourceDialogListener(ShareDialogHost host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent;
        switch (which) {
        case 0:
            // pick an existing image
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            this.host.startActivityForResult(intent, 267390721);
            break;
        case 1:
            // take a new photo
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            this.host.startActivityForResult(intent, 267390722);
            break;
        }
    }

}
