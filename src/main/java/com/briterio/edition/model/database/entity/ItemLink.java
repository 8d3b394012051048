/*
 * Turns a link's type string into an action and runs it. Internal links go to the app's URI
 * router. Web links open in an in-app web view fragment when the context leads to the main
 * activity, and in an external viewer otherwise.
 */
package com.briterio.edition.model.database.entity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.briterio.base.CoreApp;
import com.briterio.base.tabs.MainActivity;
import com.briterio.webview.view.WebviewFragment;

/**
 * A link of the festival data: an app deep link ("internal_link") or a web page ("link").
 */
public class ItemLink {
    public enum ActionType { INTERNAL_LINK, LINK }

    public String type;
    public String url;
    public String internal_url;
    public String title;
    public String description;
    public String image;
    public boolean new_window;

    public ItemLink() {
    }

    public ItemLink(String type, String url, String internal_url, String title, String description, String image, boolean new_window) {
        this.type = type;
        this.url = url;
        this.internal_url = internal_url;
        this.title = title;
        this.description = description;
        this.image = image;
        this.new_window = new_window;
    }

    /**
     * Any other type, including null, gives null, and executeAction then does nothing.
     */
    public ActionType getActionType() {
        if ("internal_link".equals(type)) return ActionType.INTERNAL_LINK;
        if ("link".equals(type)) return ActionType.LINK;
        return null;
    }

    public void executeAction(Context context) {
        executeAction(context, null);
    }

    public void executeAction(Context context, Bundle options) {
        ActionType actionType = getActionType();
        // A matching type with a null URL also does nothing.
        if (actionType == ActionType.INTERNAL_LINK && internal_url != null) {
            CoreApp.from(context).open(context, Uri.parse(internal_url), options);
        } else if (actionType == ActionType.LINK && url != null) {
            Context base = context;
            // Unwraps context wrappers until it reaches an activity or a base context that is not
            // a wrapper.
            while (!(base instanceof Activity) && base instanceof ContextWrapper) {
                base = ((ContextWrapper) base).getBaseContext();
            }
            // Only the main activity hosts the web view fragment. The fragment gets the URL as its
            // argument, and the parsed URL is passed to open alongside it.
            if (base instanceof MainActivity) {
                WebviewFragment fragment = new WebviewFragment();
                Bundle args = new Bundle();
                args.putString(WebviewFragment.URL, url);
                fragment.setArguments(args);
                ((MainActivity) base).open(fragment, Uri.parse(url));
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Starting an activity from a context outside an activity needs a new task. The
                // context passed in, not the unwrapped one, starts the viewer.
                if (!(base instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
