package com.britetor.rxjrj.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A page with three states: loading, error and success. The success view is built at once (on the
 * main thread) and added to the page; loadData() then runs once on a worker thread. A null result
 * means the load failed and shows the error view, whose retry button runs loadData() again; any
 * other result (including "") shows the success view.
 */
public abstract class ContentPage extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final View loadingView;
    private final View errorView;
    private final View successView;

    public ContentPage(Context context) {
        super(context);
        loadingView = createLoadingView(context);
        errorView = createErrorView(context);
        successView = createSuccessView();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (successView != null) {
            addView(successView, lp);
        }
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        load();
    }

    /** Builds the page's content; runs on the main thread before loadData. */
    public abstract View createSuccessView();

    /** Loads the page's data off the main thread; null means the load failed. */
    public abstract Object loadData();

    private void load() {
        showState(loadingView);
        new Thread() {
            @Override
            public void run() {
                Object result;
                try {
                    result = loadData();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    result = null;
                }
                final boolean ok = result != null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showState(ok ? successView : errorView);
                    }
                });
            }
        }.start();
    }

    private void showState(View shown) {
        loadingView.setVisibility(shown == loadingView ? View.VISIBLE : View.INVISIBLE);
        errorView.setVisibility(shown == errorView ? View.VISIBLE : View.INVISIBLE);
        if (successView != null) {
            // Hidden views stay laid out: pagers and lists are filled while the page loads.
            successView.setVisibility(shown == successView ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private View createLoadingView(Context context) {
        FrameLayout layout = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }

    private View createErrorView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText("加载失败");
        text.setTextColor(Color.DKGRAY);
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        Button retry = new Button(context);
        retry.setText("重试");
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        layout.addView(retry);
        return layout;
    }
}
