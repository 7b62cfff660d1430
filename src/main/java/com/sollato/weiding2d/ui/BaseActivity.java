/*
 * Wraps each subclass screen in a shared frame of toolbar, content area, lazily inflated error
 * panel and snackbar anchor. onCreate installs that frame, and both setContentView overrides put
 * the subclass layout inside the content area rather than replacing the window, so a subclass must
 * call super.onCreate before its own setContentView. Subclasses supply initView and init and call
 * them from their own onCreate.
 */
package com.sollato.weiding2d.ui;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sollato.weiding2d.R;

/**
 * Activity 基类
 */

public abstract class BaseActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private RelativeLayout mBaseContent;
    private FrameLayout mRoot;
    private LayoutInflater mLayoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version directly because the overrides below add to mBaseContent,
        // which does not exist until this frame layout is set.
        super.setContentView(R.layout.activity_base);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // setSupportActionBar has just installed the toolbar, so home-as-up puts an arrow on it
        // that reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mRoot = (FrameLayout) findViewById(R.id.root);
        mBaseContent = (RelativeLayout) findViewById(R.id.base_content);
        mLayoutInflater = LayoutInflater.from(this);
    }


    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // attachToRoot is true, so the layout's root becomes a child of the content area and its
        // ids are found by findViewById.
        mLayoutInflater.inflate(layoutResID, mBaseContent, true);
    }

    @Override
    public void setContentView(View view) {
        mBaseContent.addView(view, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View findFocusView(){
        return mBaseContent.findFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is consumed; any other item returns false and is left unhandled here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**初始化View*/
    protected abstract void initView();

    /**初始化数据*/
    protected abstract void init();

    /**显示错误界面*/
    private View mErrorContainer;
    private View mNetError;
    private View mEmptyError;
    public void showFullScreenError(int errorCode) {
        // A ViewStub can be inflated only once, so the container and its two children are cached
        // for later calls.
        if (mErrorContainer == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.error_container);
            mErrorContainer = viewStub.inflate();
            mNetError = mErrorContainer.findViewById(R.id.error);
            mEmptyError = mErrorContainer.findViewById(R.id.empty);
        }
        mErrorContainer.setVisibility(View.VISIBLE);
        // Code 0 shows the network error view; any other value, e.g. 1, shows the empty view,
        // never both.
        if (errorCode == 0) {
            mNetError.setVisibility(View.VISIBLE);
            mEmptyError.setVisibility(View.GONE);
        } else {
            mNetError.setVisibility(View.GONE);
            mEmptyError.setVisibility(View.VISIBLE);
        }
    }

    /**隐藏错误界面*/
    public void hideFullScreenError() {
        // Does nothing if the panel was never shown, since the stub is then still uninflated.
        if (mErrorContainer != null) mErrorContainer.setVisibility(View.GONE);
    }

    public void hideToolBar() {
        mToolbar.setVisibility(View.GONE);
    }

    public void showSnack(String text) {
        Snackbar.make(mRoot, text, Snackbar.LENGTH_LONG).show();
    }

}
