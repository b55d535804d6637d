package com.umeng.socialize.view.abs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.ResourceLookup;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchFriendsListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.view.controller.ShareAtController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * The share editor: the text and image of a share to one platform, with @-friends; send posts it, back asks
 * whether to drop it.
 */
public class ShareDialogHost extends Activity {
    public static final String EXTRA_DESCRIPTOR = "umeng_socialize_descriptor";
    public static final String EXTRA_PLATFORM = "umeng_socialize_platform";

    View primaryButton;
    View secondaryButton;
    private UMSocialService service;
    private SHARE_MEDIA platform;
    private EditText text;
    private ImageView preview;
    private ViewGroup atArea;
    private ShareAtController at;
    private SocialPopupDialog waiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(id(ResourceLookup.ResourceType.LAYOUT, "umeng_socialize_post_share"));
        service = UMServiceFactory.getUMSocialService(getIntent().getStringExtra(EXTRA_DESCRIPTOR), RequestType.SOCIAL);
        platform = SHARE_MEDIA.convertToEmun(getIntent().getStringExtra(EXTRA_PLATFORM));
        service.getConfig().registerListener(posted);
        ((TextView) find("umeng_socialize_title_bar_middleTv")).setText(string("umeng_socialize_text_"
                + (platform == SHARE_MEDIA.QZONE ? "qq_zone" : platform) + "_key"));
        text = (EditText) find("umeng_socialize_share_edittext");
        text.setText(service.getEntity().shareContent);
        preview = (ImageView) find("umeng_socialize_share_previewImg");
        atArea = (ViewGroup) find("umeng_socialize_share_bottom_area");
        primaryButton = find("umeng_socialize_title_bar_rightBt");
        secondaryButton = find("umeng_socialize_post_fetch_image");
        primaryButton.setOnClickListener(new PrimaryActionPanel(this));
        secondaryButton.setOnClickListener(new SecondaryActionPanel(this));
        find("umeng_socialize_title_bar_leftBt").setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        find("umeng_socialize_share_at").setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showAt();
            }
        });
    }

    private int id(ResourceLookup.ResourceType type, String name) {
        return ResourceLookup.getId(this, type, name);
    }

    private View find(String name) {
        return findViewById(id(ResourceLookup.ResourceType.ID, name));
    }

    private String string(String name) {
        return getString(id(ResourceLookup.ResourceType.STRING, name));
    }

    void send() {
        service.setShareContent(text.getText().toString());
        waiting = new SocialPopupDialog(this, string("umeng_socialize_text_waitting_share"));
        waiting.show();
        service.postShare(this, platform);
    }

    void pickImage() {
        new AlertDialog.Builder(this).setItems(new String[]{string("umeng_socialize_image_gallery"),
                string("umeng_socialize_image_camera")}, new ImageSourceDialogListener(this)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            byte[] image = null;
            if (requestCode == 267390721 && data.getData() != null) {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    image = out.toByteArray();
                }
            } else if (requestCode == 267390722 && data.getExtras() != null
                    && data.getExtras().get("data") instanceof Bitmap) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.PNG, 100, out);
                image = out.toByteArray();
            }
            if (image != null) {
                service.setShareMedia(new UMImage(image));
                preview.setImageBitmap(android.graphics.BitmapFactory.decodeByteArray(image, 0, image.length));
            }
        } catch (Exception e) {
            android.util.Log.w("ShareDialogHost", "image: " + e);
        }
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this).setMessage(string("umeng_socialize_text_cancel_share"))
                .setPositiveButton(android.R.string.ok, new PopupCancelListener(this))
                .setNegativeButton(android.R.string.cancel, new DialogCancelListener(this)).show();
    }

    void cancelShare() {
        finish();
    }

    private void showAt() {
        if (at == null) {
            at = new ShareAtController(this, atView);
        }
        if (atArea.getVisibility() == View.VISIBLE && atArea.getChildCount() > 0) {
            at.hide();
            return;
        }
        service.getFriends(this, platform, new FetchFriendsListener() {
            public void onComplete(int status, List<String> friends) {
                at.setSource(friends);
                at.show();
            }
        });
    }

    /** Puts the @-friends list under the text; a friend picked goes into the text. */
    private final ShareAtController.AtViewListener atView = new ShareAtController.AtViewListener() {
        public void onShow() {
            atArea.setVisibility(View.VISIBLE);
        }

        public void onCreate(View view) {
            onUpdate(view);
        }

        public void onUpdate(View view) {
            atArea.removeAllViews();
            atArea.addView(view);
            ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View item, int position, long rowId) {
                    text.getText().insert(Math.max(text.getSelectionStart(), 0),
                            "@" + parent.getItemAtPosition(position) + " ");
                    at.hide();
                }
            });
        }

        public void onHide() {
            atArea.setVisibility(View.GONE);
        }
    };

    /** Closes the editor once its post is answered. */
    private final SnsPostListener posted = new SnsPostListener() {
        public void onStart() {
        }

        public void onComplete(SHARE_MEDIA media, int status, SocializeEntity entity) {
            if (waiting != null) {
                waiting.dismiss();
                waiting = null;
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        service.getConfig().unregisterListener(posted);
        super.onDestroy();
    }
}
