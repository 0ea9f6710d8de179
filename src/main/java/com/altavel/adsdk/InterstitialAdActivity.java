/*
 * Full-screen host for an ActivityContent: show stores the content in a static field and starts
 * the activity, and onCreate takes whatever content was stored last. The content's view is moved
 * out of any old parent, added with the content's own layout params, and then onShow is called. A
 * close button is added last, at the top right, so it sits above the ad.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

public class InterstitialAdActivity extends Activity {
    /**
     * Holds content from show until the next onCreate reads it; a second show before that replaces
     * the first.
     */
    private static ActivityContent nextContent;
    ActivityContent activityContent;

    static void show(Context context, ActivityContent content, Bundle extras) {
        nextContent = content;
        Intent intent = new Intent(context, InterstitialAdActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activityContent = nextContent;
        FrameLayout layout = new FrameLayout(this);
        View view = this.activityContent.getView();
        // A view can have only one parent, so it is detached first; adding it while it still has
        // one would throw.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        layout.addView(view, this.activityContent.getLayoutParams());
        this.activityContent.onShow();
        Button closeButton = new Button(this);
        closeButton.setText("关闭");
        closeButton.setOnClickListener(new InterstitialCloseListener(this));
        layout.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        setContentView(layout);
    }
}
