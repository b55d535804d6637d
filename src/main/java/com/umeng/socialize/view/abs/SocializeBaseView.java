package com.umeng.socialize.view.abs;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.exception.SocializeException;

/** A view bound to the social service of a descriptor: once shown, it loads the entity, then onViewLoad runs. */
public class SocializeBaseView extends FrameLayout {

    public interface SocializeInitListener {
        void onError(SocializeException e);

        void onInit(Context context, UMSocialService service);
    }

    UMSocialService actionBar;

    public SocializeBaseView(Context context, String descriptor) {
        super(context);
        actionBar = UMServiceFactory.getUMSocialService(descriptor, RequestType.SOCIAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        actionBar.initEntity(getContext(), new ViewLoadListener(this, new ViewInitListener(this)));
    }

    Activity getActivity() {
        return (Activity) getContext();
    }

    /** Runs once the entity is loaded (service null when loading failed). */
    protected void onViewLoad(UMSocialService service) {
    }
}
