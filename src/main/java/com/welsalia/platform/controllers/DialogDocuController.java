/*
 * Shows a full-screen pager of images loaded by URL with Glide, taken from the "imgs" string list
 * in the arguments, or a no-content message when that list is null or empty. Tapping the root
 * view, the message, any page or its image runs the router's back handling. A shared Glide
 * listener hides the loading indicator when an image arrives and shows the message on the first
 * failure. Leaving clears Glide's memory cache, and destroying the view detaches the adapter.
 */
package com.welsalia.platform.controllers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;

import java.util.ArrayList;

public class DialogDocuController extends BaseController {
    @BindView(R.id.Dialog_view_pager)
    ViewPager view_pager;
    @BindView(R.id.NoContent)
    TextView NoContent;

    /**
     * Set on the first failed load so later failures do not repeat the dismiss and show; reset to
     * false when the pager is filled.
     */
    private boolean noContentShown;

    public DialogDocuController(Bundle args) {
        super(args);
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getRouter().handleBack();
        }
    };

    @Override
    protected void initViews(@NonNull View view) {
        toolbar.setVisibility(View.GONE);
        view.setOnClickListener(backClickListener);
        NoContent.setOnClickListener(backClickListener);
    }

    @Override
    protected void initData() {
        // getArgs must be non-null here; a missing or empty "imgs" list is handled below.
        ArrayList<String> strs = getArgs().getStringArrayList("imgs");//所有资源图片集合
        // Built before the empty check; with a null list the adapter holds its own empty list.
        ImagePagerAdapter adapter = new ImagePagerAdapter(strs);
        if (strs == null || strs.size() == 0) {
            view_pager.setVisibility(View.GONE);
            NoContent.setVisibility(View.VISIBLE);
        } else {
            showLongToast(getResources().getString(R.string.waitting));
            view_pager.setAdapter(adapter);
            noContentShown = false;
        }
    }

    class ImagePagerAdapter extends PagerAdapter {
        ArrayList<String> imageUrls;
        RequestListener<String, GlideDrawable> imageLoadListener;

        public ImagePagerAdapter(ArrayList<String> imgUrls) {
            if (imgUrls == null) {
                imageUrls = new ArrayList<>();
            } else {
                // Copied so later changes to the argument list cannot change the count the pager
                // sees.
                imageUrls = new ArrayList<>(imgUrls);
            }
            imageLoadListener = new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    if (!noContentShown) {
                        dismissLoading();
                        noContentShown = true;
                        NoContent.setVisibility(View.VISIBLE);
                    }
                    // Returning false leaves the failure to Glide's normal handling of the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    dismissLoading();
                    return false;
                }
            };

        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is its inflated view itself, as instantiateItem returns it.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and attached by addView below, so the root's own layout
            // attributes are not applied.
            View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_item, null);
            ImageView viewById = (ImageView) inflate.findViewById(R.id.imgUrl);
            inflate.setOnClickListener(backClickListener);
            viewById.setOnClickListener(backClickListener);
            Glide.with(activity).load(imageUrls.get(position)).fitCenter().listener(imageLoadListener).into(viewById);
            container.addView(inflate);
            return inflate;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            if (view == null)
                return;
            // Cancels any pending load for the page's image before the view is removed.
            Glide.clear((View) view.findViewById(R.id.imgUrl));
            container.removeView(view);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_dialog;
    }

    @Override
    public boolean handleBack() {
        boolean b = super.handleBack();
        // Frees Glide's in-memory images once back is handled, keeping the result of the default
        // handling.
        Glide.get(activity).clearMemory();
        return b;
    }

    @Override
    protected void onDestroyView(View view) {
        // Detaching the adapter lets the pager destroy its pages through destroyItem before the
        // view goes away.
        view_pager.setAdapter(null);
        super.onDestroyView(view);
    }
}
