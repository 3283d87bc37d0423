package com.lanbetec.galleryvault.picsgallery.photogaraphy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.AlbumActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.LockActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.WalletActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.PreferenceHelper;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.state.GalleryState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Issue 13: the vault of hidden albums, behind its own lock. */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    /**
     * Drawer's Vault: set the gallery lock, then only the .nomedia folder is listed with its count, under titled tabs,
     * and the albums screen does not list it; next time the lock comes first; with storage refused, nothing is listed.
     */
    @Test
    public void hiddenAlbumListedBehindTheGalleryLock() throws Exception {
        File storage = AppDriver.device();
        for (String path : new String[]{"Pictures/Beach/a.jpg", "Secret/x.jpg", "Secret/y.jpg", "Secret/.nomedia"}) {
            new File(storage, path).getParentFile().mkdirs();
            new File(storage, path).createNewFile();
        }
        GalleryState.INSTANCE.getHiddenAlbums().clear(); // static state outlives a test
        GalleryState.INSTANCE.setLockPending(false);
        AlbumActivity albums = AppDriver.albums();
        assertEquals(Arrays.asList("Create Album", "Beach:1"), AppDriver.tiles(AppDriver.albumList(albums, false)));

        Activity setup = openVault(albums);
        ((EditText) setup.findViewById(R.id.security_answer)).setText("blue");
        setup.findViewById(R.id.btnPinLock).performClick();
        AppDriver.settle();
        AppDriver.pin(setup, "1111");
        setup.findViewById(R.id.fab_next).performClick();
        assertEquals("pinLock", PreferenceHelper.store.getString(setup, "lockType", ""));
        assertEquals("1111", PreferenceHelper.store.getString(setup, "lockCode", ""));
        assertEquals("", PreferenceHelper.store.getString(setup, "main_lockType", "")); // not the app lock
        Activity wallet = AppDriver.follow(setup);
        assertTrue(wallet instanceof WalletActivity);
        assertEquals(Collections.singletonList("Secret:2"), tiles((WalletActivity) wallet));
        TabLayout tabs = wallet.findViewById(R.id.tabs);
        assertEquals(Arrays.asList("Photos", "Videos"), Arrays.asList(tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString()));

        Activity lock = openVault(albums);
        assertNull(lock.findViewById(R.id.security_answer));
        AppDriver.pin(lock, "1111");
        assertTrue(AppDriver.follow(lock) instanceof WalletActivity);

        // Storage refused at the vault's own prompt: no album is read.
        GalleryState.INSTANCE.getHiddenAlbums().clear();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        lock = openVault(albums);
        AppDriver.pin(lock, "1111");
        wallet = AppDriver.follow(lock);
        AppDriver.refuse(wallet);
        assertEquals(Collections.emptyList(), tiles((WalletActivity) wallet));
    }

    /** Taps the drawer's Vault row and returns the lock screen it opens. */
    private static Activity openVault(Activity albums) throws Exception {
        ((DrawerLayout) albums.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        AppDriver.settle();
        NavigationView drawer = albums.findViewById(R.id.nav_view);
        View row = (View) AppDriver.withText(drawer, "Vault").getParent();
        assertTrue(row.isShown());
        row.performClick();
        AppDriver.settle();
        Activity lock = AppDriver.follow(albums);
        assertTrue(lock instanceof LockActivity);
        return lock;
    }

    /** "name:count" of the album tiles of both tabs, without the "Create Album" tile. */
    private static List<String> tiles(WalletActivity wallet) {
        List<String> tiles = new ArrayList<>();
        for (Fragment page : wallet.getSupportFragmentManager().getFragments()) {
            if (page.getView() != null) tiles.addAll(AppDriver.tiles(page.getView().findViewById(R.id.recyclerView_album)));
        }
        tiles.removeIf("Create Album"::equals);
        return tiles;
    }
}
