/*
 * Screen that shows hidden albums as tabs of AlbumFragments in a ViewPager. onCreate applies the
 * theme and layout, and if GalleryState holds no hidden albums yet, it checks storage permission.
 * That check loads media at once or after a grant in onRequestPermissionsResult. loadMedia runs
 * MediaFiles.getHiddenAlbums on a new thread; its callback refills the shared album list, then
 * updateAdapter posts a runnable that sets the same adapter on the pager again. onCreate calls
 * setupViewPager after checkStoragePermission, and getAdapter throws if the adapter field is still
 * unset when that runnable runs.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.MediaFiles;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.PreferenceHelper;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.R;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter.AlbumPagerAdapter;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.album.AlbumFragment;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.AlbumModel;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.state.GalleryState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class WalletActivity extends BaseActivity {
    /**
     * Tags the storage permission request so onRequestPermissionsResult can match the answer to
     * it.
     */
    private final int requestCode = 1;
    /**
     * Set only by setupViewPager; while it is null, setupViewPager's check and getAdapter throw,
     * naming mAdapter.
     */
    private AlbumPagerAdapter adapter;
    /**
     * getView is overridden to use this map instead of BaseActivity's, with the same per-id
     * caching, including re-lookup of ids that found no view.
     */
    private HashMap walletViewCache;

    @Override
    public View getView(int id) {
        if (this.walletViewCache == null) {
            this.walletViewCache = new HashMap();
        }

        View view;
        if ((view = (View)this.walletViewCache.get(id)) == null) {
            View found = this.findViewById(id);
            this.walletViewCache.put(id, found);
            view = found;
        }

        return view;
    }

    // Builds one tab per media type enabled in the filter preference, or both tabs when none is set.
    private final void setupViewPager() {
        PreferenceHelper.PrefsStore prefs = PreferenceHelper.store;
        Context context = this.getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "applicationContext");
        Set<String> mediaFilter;
        AlbumPagerAdapter pagerAdapter;
        // A null set is treated like an empty one and falls to the both-tabs branch. Example:
        // {"Videos"} gives one Videos tab; {"Images","Videos"} gives Photos then Videos; a
        // non-empty set with neither value gives an adapter with no pages.
        if ((mediaFilter = prefs.getStringSet(context, "filter_media", SetsKt.<String>emptySet())) != null && !mediaFilter.isEmpty()) {
            ArrayList<Fragment> fragments = new ArrayList<>();
            ArrayList<String> titles = new ArrayList<>();
            // The first newInstance argument is false for Photos and true for Videos, here and in
            // the default branch. Each title is added in step with its fragment, so index i of
            // both lists describes the same tab.
            if (mediaFilter.contains("Images")) {
                fragments.add(AlbumFragment.Companion.newInstance(false, true));
                titles.add("Photos");
            }

            if (mediaFilter.contains("Videos")) {
                fragments.add(AlbumFragment.Companion.newInstance(true, true));
                titles.add("Videos");
            }

            FragmentManager fragmentManager = this.getSupportFragmentManager();
            Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
            pagerAdapter = new AlbumPagerAdapter(fragmentManager, fragments, titles);
        } else {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
            pagerAdapter = new AlbumPagerAdapter(fragmentManager,
                    CollectionsKt.arrayListOf(new Fragment[]{AlbumFragment.Companion.newInstance(false,  true), AlbumFragment.Companion.newInstance(true,  true)}),
                    CollectionsKt.arrayListOf(new String[]{"Photos", "Videos"}));
        }

        this.adapter = pagerAdapter;
        ViewPager pager = (ViewPager)this.getView(R.id.container);
        Intrinsics.checkExpressionValueIsNotNull(pager, "container");
        AlbumPagerAdapter currentAdapter = this.adapter;
        // The field was assigned just above from a constructor call, so this check cannot fire
        // here.
        if (currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }

        pager.setAdapter(currentAdapter);
    }

    private final void checkStoragePermission() {
        // The flag starts at 1 and is cleared only when a request is sent. Below API 23 (M) no
        // runtime check is made, and media loads at once.
        int granted = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this.getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
                // Loading now waits for the system's answer in onRequestPermissionsResult.
                android.support.v4.app.ActivityCompat.requestPermissions(this, permissions, this.requestCode);
                granted = 0;
            }
        }

        if (granted != 0) {
            this.loadMedia();
        }

    }

    /**
     * Each call starts its own thread, so two calls run two loads that each clear and refill the
     * shared list.
     */
    public final void loadMedia() {
        (new Thread(new Runnable() {
            @Override
            public final void run() {
                // The callback may run on this worker thread, which is why updateAdapter moves the
                // pager work onto the UI thread.
                MediaFiles.getHiddenAlbums(WalletActivity.this, new AlbumLoadCallback());
            }

            // Kotlin function of arity 1 (super(1)): it casts its argument to the album list and
            // returns Unit.
            final class AlbumLoadCallback extends Lambda implements Function1 {
                AlbumLoadCallback() {
                    super(1);
                }

                @Override
                public Object invoke(Object items) {
                    this.onAlbumsLoaded((ArrayList)items);
                    return Unit.INSTANCE;
                }

                public final void onAlbumsLoaded(ArrayList<AlbumModel> albums) {
                    Intrinsics.checkParameterIsNotNull(albums, "albums");
                    // The contents are replaced in place, keeping the list object GalleryState
                    // returns. An empty result leaves it empty, so the next onCreate checks
                    // permission and loads again.
                    ArrayList<AlbumModel> items = GalleryState.INSTANCE.getHiddenAlbums();
                    items.clear();
                    items.addAll(albums);
                    WalletActivity.refresh(WalletActivity.this);
                }
            }
        })).start();
    }

    private final void updateAdapter() {
        // setAdapter with the same instance makes the ViewPager drop and rebuild its pages from
        // the adapter.
        this.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                ViewPager pager = (ViewPager)WalletActivity.this.getView(R.id.container);
                Intrinsics.checkExpressionValueIsNotNull(pager, "container");
                pager.setAdapter(WalletActivity.getAdapter(WalletActivity.this));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views pick it
        // up.
        this.setTheme(ActivityExtensionsKt.getMyTheme(this));
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_wallet);
        this.setSupportActionBar((Toolbar)this.getView(R.id.toolbar));
        // Media loads only when the shared list is empty; a list already filled is reused with no
        // permission check.
        if (GalleryState.INSTANCE.getHiddenAlbums().isEmpty()) {
            this.checkStoragePermission();
        }

        // The TabLayout is linked after this call, so the pager already has its adapter when the
        // tabs are built.
        this.setupViewPager();
        ((TabLayout)this.getView(R.id.tabs)).setupWithViewPager((ViewPager)this.getView(R.id.container));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkParameterIsNotNull(menu, "menu");
        this.getMenuInflater().inflate(R.menu.menu_wallet, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // The settings item is consumed with no action; every other item goes to the superclass.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        // Only a grant loads the media; after a refusal the vault stays empty.
        if (code == this.requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.loadMedia();
        }

    }

    /**
     * Static accessor used by updateAdapter's runnable; it throws, naming mAdapter, if
     * setupViewPager has not run yet.
     */
    public static final AlbumPagerAdapter getAdapter(WalletActivity activity) {
        AlbumPagerAdapter current = activity.adapter;
        if (activity.adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }

        return current;
    }

    /**
     * Static entry point that the album callback uses to reach the private updateAdapter.
     */
    public static final void refresh(WalletActivity activity) {
        activity.updateAdapter();
    }
}
