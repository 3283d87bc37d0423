/*
 * Creates the shared interstitial, applies saved layout and sort settings and starts the ads. Once
 * storage reading is allowed, it loads the image folders and then the video folders into
 * GalleryState, while a delayed post opens the album screen. That post does not wait for
 * foldersLoaded, so the album screen can open before either list is stored. ScanFoldersTask, built
 * with an AlbumActivity and its views, groups geotagged photos by locality on a worker thread. It
 * publishes each intermediate result into the static folder list, which, like the ad and the match
 * flag, other classes reach through the Companion.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.FolderItem;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.MediaFiles;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.PreferenceHelper;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.R;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter.PhotoFolderAdapter;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.album.FolderFragment;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.AdManager;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.ModelFolder;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.state.GalleryState;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.helpers.ScreenUtilsKt;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin._Assertions;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Splash screen. Loads the saved gallery preferences and the image and video folders, sets up
 * the ads and opens the album screen after a short delay.
 */
public final class SplashActivity extends BaseActivity {

    /**
     * The only instance, created in the static initializer; other classes reach the static fields
     * through it.
     */
    public static final SplashActivity.Companion companion;
    private static boolean    dataLoaded;
    /**
     * Null until the first onCreate runs; until then AdLoadListener and initAds throw when they
     * read it.
     */
    private static InterstitialAd interstitialAd;
    /**
     * Per-row flag of the scan. It is true when the current photo's locality equals an existing
     * folder name, which selects the append branch instead of creating a folder.
     */
    private static boolean    localityMatched;
    /**
     * Static, so one list is shared by every scan and every screen that reads it through the
     * companion. Each scan rebuilds it from scratch, on the UI thread, as rows are read.
     */
    private static final ArrayList<FolderItem> folderList = new ArrayList<>();
    /**
     * Compared in onRequestPermissionsResult, so results of any other request are ignored.
     */
    private final  int        permissionRequestCode = 101;
    private        boolean    splashFinished;
    /**
     * Set only after both lists are stored, because the video load is started from inside the
     * image callback.
     */
    private        boolean    foldersLoaded;
    private        boolean    delayElapsed;
    /**
     * Kept so onDestroy can cancel the delayed album start.
     */
    private        Handler    delayHandler;
    /**
     * Created on first use in getView; maps a view id to the view found for it.
     */
    private        HashMap    viewCache;
    private final  String     tag         = "SplashActivity";
    /**
     * Delay in milliseconds before the album screen opens: 2000 means two seconds.
     */
    private        long       splashDelay = 2000;

    /**
     * Passed to MobileAds.initialize in initAds.
     */
    private String adAppId = "ca-app-pub-0000000000000000~0000000000";

    /**
     * The interstitial must exist before initAds reads it. Preferences are applied before any
     * folder load starts. With permission already held the load starts at once; otherwise it waits
     * for onRequestPermissionsResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static ad is replaced on every onCreate. This must run before initAds, which reads
        // it back through the companion and throws if it is still null. It holds the application,
        // not this screen, so a finished splash is not kept alive.
        interstitialAd = new InterstitialAd(this.getApplicationContext());
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        setContentView(R.layout.activity_splash);
        Context context = this;
        // Starts crash reporting for this process with the Crashlytics kit.
        Fabric.with(context, new Crashlytics());
        this.loadSavedPreferences();
        AdManager.Companion.loadNativeAd(context);
        initAds(context);
        if (this.hasStoragePermission()) {
            this.openAlbumAfterScan();
        } else {
            this.requestStoragePermission();
        }

    }

    @Override
    protected void onDestroy() {
        // Back or a rotation cancels the pending album screen; a recreated splash posts its own.
        if (this.delayHandler != null) this.delayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Loads the saved gallery preferences into the runtime settings.
     */
    private void loadSavedPreferences() {
        PreferenceHelper.PrefsStore prefs = PreferenceHelper.store;
        Context appContext = this.getApplicationContext();
        // Each read falls back to the current setting or a fixed default when the key was never
        // saved, so a first run keeps the built-in values.
        ScreenUtilsKt.setColumnCount(prefs.getInt(appContext, "album_columns", ScreenUtilsKt.getColumnCount()));
        ScreenUtilsKt.setMediaColumnCount(prefs.getInt(appContext, "media_columns", ScreenUtilsKt.getMediaColumnCount()));
        GalleryState galleryState = GalleryState.INSTANCE;
        galleryState.setPhotoViewMode(prefs.getString(appContext, "album_layout", "Grid"));
        galleryState.setVideoViewMode(prefs.getString(appContext, "media_layout", "Grid"));
        galleryState.setAlbumFilter(prefs.getString(appContext, "default_media_sorting", "All"));
        galleryState.setPhotoSortBy(prefs.getString(appContext, "default_album_sorting", "Date"));
        galleryState.setPhotoSortOrder(prefs.getString(appContext, "default_album_ordering", "Date"));
        // Cleared on every splash start, whatever the previous session left.
        galleryState.setSessionStarted(false);
    }

    /**
     * Any result other than PERMISSION_GRANTED counts as not granted.
     */
    public final boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this.getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer arrives in onRequestPermissionsResult under permissionRequestCode.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, permissionRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @org.jetbrains.annotations.NotNull String[] permissions, @org.jetbrains.annotations.NotNull int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        // An empty grantResults, which Android delivers when the request is cancelled, is ignored,
        // so the splash stays open without loading or closing.
        if (requestCode == permissionRequestCode && !(grantResults.length == 0)) {
            // Only the first entry is checked because exactly one permission was requested.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.openAlbumAfterScan();
            } else {
                // A denial closes the splash without opening the album.
                this.finish();
            }
        }
    }

    /**
     * Starts the chained folder loads and, independently, posts the album start after splashDelay.
     */
    private void openAlbumAfterScan() {

        loadFolders(false, new Function1<ArrayList<ModelFolder>, Unit>() {

            @Override
            public Unit invoke(ArrayList<ModelFolder> imageFolders) {
                this.storeImageFolders(imageFolders);return Unit.INSTANCE;
            }

            public final void storeImageFolders(@org.jetbrains.annotations.NotNull ArrayList<ModelFolder> imageFolders) {
                Intrinsics.checkParameterIsNotNull(imageFolders, "imageFolders");
                // Clearing before adding replaces the stored list, so a second run does not
                // duplicate folders.
                GalleryState.INSTANCE.getImageFolders().clear();
                GalleryState.INSTANCE.getImageFolders().addAll(imageFolders);

                // Started only after the image folders are stored, so the two loads run one after
                // the other.
                loadFolders(true, new Function1<ArrayList<ModelFolder>, Unit>() {

                    @Override
                    public Unit invoke(ArrayList<ModelFolder> videoFolders) {
                        this.storeVideoFolders(videoFolders);return Unit.INSTANCE;
                    }

                    public final void storeVideoFolders(@org.jetbrains.annotations.NotNull ArrayList<ModelFolder> videoFolders) {
                        Intrinsics.checkParameterIsNotNull(videoFolders, "videoFolders");
                        GalleryState.INSTANCE.getVideoFolders().clear();
                        GalleryState.INSTANCE.getVideoFolders().addAll(videoFolders);
                        foldersLoaded=true;
                    }

                });
            }

        });

        // A Handler built without a looper uses the current thread's looper, here the main thread,
        // so the post runs on the UI thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                delayElapsed=true;
                startActivity(new Intent(getApplicationContext(), AlbumActivity.class));
                setSplashFinished(true);
                // Finishing the splash means Back from the album screen does not return to it.
                finish();
            }
        }, splashDelay);
        // Stored so onDestroy can remove the pending post.
        this.delayHandler = handler;


    }
    /**
     * Collects the folders reported by MediaFiles into one list and hands that list to the callback.
     */
    private void loadFolders(final boolean isVideo, final Function1<? super ArrayList<ModelFolder>, Unit> callback) {
        // Filled by both nested callbacks: the favorites folder first, if there is one, then each
        // external folder. The whole list is then handed to callback.
        final ArrayList<ModelFolder> folders = new ArrayList<>();

         // A null favorites folder is skipped, but the external scan still starts from here, so
         // the list is delivered either way.
         class FavoritesFolderCallback extends Lambda implements Function1 {
             FavoritesFolderCallback() {
                super(1);
            }

            public final void addFolder(ModelFolder it) {
                if (it != null) {
                    folders.add(it); //this add item folder
                }

                 class ExternalFolderCallback extends Lambda implements Function1 {
                     ExternalFolderCallback() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object folder) {
                        this.addExternalFolder((ModelFolder) folder);return Unit.INSTANCE;
                    }

                    /**
                     * A null external folder fails this check, unlike the favorites callback,
                     * which skips null.
                     */
                    public final void addExternalFolder(@org.jetbrains.annotations.NotNull ModelFolder externalFolder) {
                        Intrinsics.checkParameterIsNotNull(externalFolder, "externalFolder");
                        folders.add(externalFolder);
                    }

                }

                 // Runs when MediaFiles reports the external scan done. It passes the same list
                 // object, not a copy, to callback.
                 class FoldersLoadedCallback extends Lambda implements Function0 {
                     FoldersLoadedCallback() {
                        super(0);
                    }

                    public final void deliverFolders() {
                        callback.invoke(folders);
                    }

                    @Override
                    public Object invoke() {
                        this.deliverFolders();return Unit.INSTANCE;
                    }

                }

                // Starting this call inside addFolder guarantees the favorites folder is already
                // in the list.
                MediaFiles.getExternalFolders(SplashActivity.this, isVideo, new ExternalFolderCallback(), new FoldersLoadedCallback());
            }

            @Override
            public Object invoke(Object folder) {
                this.addFolder((ModelFolder) folder);
                return Unit.INSTANCE;
            }

        }

        MediaFiles.getFavoritesFolder(this, isVideo, new FavoritesFolderCallback());
    }

    /**
     * Runs scanFolders on a worker thread. Each processed row publishes a snapshot that
     * updateProgress copies into the shared folder list on the UI thread. onPostExecute then hides
     * the progress and marks locations as loaded.
     */
    public static final class ScanFoldersTask extends AsyncTask<ArrayList<FolderItem>, Integer, ArrayList<FolderItem>> {
        private AlbumActivity activity;
        private FolderFragment fragment;
        private PhotoFolderAdapter adapter;
        private TextView emptyView;
        private GridView gridView;
        /** The scan's folders so far, copied after each row for updateProgress to publish. */
        private volatile ArrayList<FolderItem> scanned = new ArrayList<>();

        /**
         * Each argument is checked for null first; a null gvFolder is reported under the name
         * gv_folder.
         */
        public ScanFoldersTask(@org.jetbrains.annotations.NotNull AlbumActivity context, @org.jetbrains.annotations.NotNull FolderFragment fragment, @org.jetbrains.annotations.NotNull PhotoFolderAdapter adapter, @org.jetbrains.annotations.NotNull TextView emptyText, @org.jetbrains.annotations.NotNull GridView gvFolder) {
            super();
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(fragment, "fragment");
            Intrinsics.checkParameterIsNotNull(adapter, "adapter");
            Intrinsics.checkParameterIsNotNull(emptyText, "emptyText");
            Intrinsics.checkParameterIsNotNull(gvFolder, "gv_folder");
            this.activity = context;
            this.fragment = fragment;
            this.adapter = adapter;
            this.emptyView = emptyText;
            this.gridView = gvFolder;
        }

        @Override
        protected void onPostExecute(ArrayList<FolderItem> result) {
            this.finishScan(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            this.updateProgress(values);
        }


/**
 * Groups the photos that carry a GPS position into folders by the locality of that position.
 */
protected ArrayList<FolderItem> scanFolders(@org.jetbrains.annotations.NotNull ArrayList<FolderItem>... params) throws IOException {//for doInbackground
    Intrinsics.checkParameterIsNotNull(params, "params");

    // The scan fills its own list; the shared list the adapter reads changes only on the UI
    // thread, in updateProgress, and stays empty until the first folder is published.
    ArrayList<FolderItem> folders = new ArrayList<>();
    // Cleared so a flag left by an earlier scan cannot send the first row to the append branch.
    companion.setLocalityMatched(false);

    // Index of the folder matched for the current row. It is read only when localityMatched is
    // true, and the loop sets both together.
    int folderIndex = 0;
    String dataColumn = "_data";
    String folderNameColumn = "bucket_display_name";
    Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    Intrinsics.checkExpressionValueIsNotNull(imageUri, "MediaStore.Images.Media.EXTERNAL_CONTENT_URI");
    String[] projection = new String[]{dataColumn, folderNameColumn};
    // Newest first, so folders are created in the order of their newest photo, and each folder's
    // paths run newest to oldest.
    StringBuilder sortOrder = (new StringBuilder("datetaken")).append(" DESC");
    ContentResolver contentResolver = this.activity.getContentResolver();

    Cursor cursor =  contentResolver.query(imageUri, projection, null, null, sortOrder.toString());

    // A null cursor raises AssertionError only when Kotlin assertions are enabled; otherwise the
    // next line throws a NullPointerException.
    if(cursor == null) {
        if(_Assertions.ENABLED) {
            throw new AssertionError("Assertion failed");
        }
    }
    // Throws IllegalArgumentException if the provider lacks the column.
    int dataIndex = cursor.getColumnIndexOrThrow("_data");
    int folderNameIndex = cursor.getColumnIndexOrThrow("bucket_display_name");

    // The cursor is closed however the scan ends.
    try {
    while(cursor.moveToNext()) {

        String imagePath=cursor.getString(dataIndex);   //data

        Log.e("Column",(cursor.getString(dataIndex)));

        Log.e("Folder", "" + cursor.getString(folderNameIndex));
        // A file that can't be read (missing or unreadable) is skipped and the scan goes on.
        ExifInterface exif;
        try {
            exif = new ExifInterface(cursor.getString(dataIndex));
        } catch (IOException e) {
            continue;
        }
        float[] coordinates= new float[2];

        // A photo without GPS tags keeps the previous row's flag, but both branches below re-read
        // the tags, so it is added nowhere.
        if (exif.getLatLong(coordinates)) {
            float latitude=coordinates[0];
            float longitude=coordinates[1];

            //check match of folder
            Geocoder geocoder = new Geocoder(this.activity, Locale.getDefault());

            try {

                // The lookup blocks and may throw IOException when no geocoding service is
                // reachable, which is why it runs on the worker thread.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

                if (addresses == null || addresses.isEmpty()) {
                    companion.setLocalityMatched(false);
                } else {
                    Address address= addresses.get(0);

                    String locality= address.getLocality();


                    int folderCount=folders.size();

                    // A linear search by name: the flag ends true only when a match breaks the
                    // loop, and stays false after a full pass or on an empty list. For example,
                    // with folders Paris and Lyon and locality Lyon, folderIndex becomes 1.
                    // areEqual accepts null, so photos whose address has no locality all match the
                    // folder created with a null name.
                    for(int i=0;i<folderCount;i++){
                        FolderItem folder=  folders.get(i);
                        String folderName=folder.getName();
                        if(Intrinsics.areEqual(folderName,locality))
                        {
                            folderIndex=i;
                            companion.setLocalityMatched(true);
                            break;
                        }
                        else
                        {
                            companion.setLocalityMatched(false);
                        }

                    }
                }

            } catch (IOException e) {
                // A failed lookup matches no folder, so the photo does not join the last one.
                companion.setLocalityMatched(false);
                e.printStackTrace();
            }

        }

        if(companion.isLocalityMatched()) { //when already addedthe list. //just add to list

            Log.e("arraysize","" + folders.size());
            FolderItem folder=  folders.get(folderIndex);
            ArrayList paths=new ArrayList(folder.getFiles());
            // Unlike the read at the top of the loop, an IOException here is not caught; it ends
            // the scan through doInBackground.
            ExifInterface exifInterface = new ExifInterface(imagePath);
            float[] latLong = new float[2];
            // A row whose flag was left true by the row before has no position and is skipped
            // here.
            if (exifInterface.getLatLong(latLong)) {
                paths.add(imagePath);
                folder.setFiles(paths);
            }
        }
        else
        {
            // A second lookup for the same position; if it fails or returns nothing, the photo
            // joins no folder.
            ArrayList paths=new ArrayList();

            ExifInterface exifInterface = new ExifInterface(imagePath);
            float[] latLong = new float[2];
            if (exifInterface.getLatLong(latLong)) {
                Geocoder geocoder = new Geocoder(this.activity, Locale.getDefault());

                try {
                    List<Address> addresses=geocoder.getFromLocation(latLong[0], latLong[1], 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address  = addresses.get(0);

                        String locality =address.getLocality();
                        paths.add(imagePath);


                        FolderItem folderItem = new FolderItem();
                        // The locality may be null, giving a folder with a null name that later
                        // rows can match.
                        folderItem.setName(locality);
                        folderItem.setFiles(paths);

                        folders.add(folderItem);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The published list is a copy, so the list updateProgress reads is not the one this
        // thread keeps growing; volatile makes the new reference visible on the UI thread.
        this.scanned = new ArrayList<>(folders);
        // Sent once per row that reached this point, without values; rows skipped by continue
        // publish nothing.
        this.publishProgress(new Integer[0]);
    }
    } finally {
        cursor.close();
    }



    // Delivered to onPostExecute; the UI already holds the last snapshot, which has the same
    // folders.
    return folders;
}

    /**
     * Runs on the UI thread after scanFolders returns, and is not reached when it throws. If no
     * row was read, no progress was published, so the shared list and the empty text keep what
     * they showed before this scan.
     */
    protected void finishScan(ArrayList<FolderItem> imageFolders) {

            this.activity.hideProgress();

        AlbumActivity.Companion.setLocationLoaded(true);

        Toast.makeText(this.activity, "progress complete", Toast.LENGTH_SHORT).show();
        super.onPostExecute(imageFolders);
    }



    /**
     * Reads scanned only when the message is handled, so several queued updates may all show the
     * newest snapshot. values is always empty, since the only publishProgress call passes no
     * values.
     */
    protected void updateProgress(Integer[] values) {

            companion.getFolderList().clear();
            companion.getFolderList().addAll(this.scanned);
            this.adapter.notifyDataSetChanged();//updating adapter

        TextView emptyText = this.emptyView;
        int visibility;
        if (companion.getFolderList().size() == 0) {
            // The empty text shows only while no folder exists.
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        emptyText.setVisibility(visibility);
        super.onProgressUpdate(Arrays.copyOf(values, values.length));
    }
        /**
         * Runs on the worker thread; the params given to execute are only null-checked by
         * scanFolders and otherwise unused.
         */
        @Override
        protected ArrayList<FolderItem> doInBackground(ArrayList<FolderItem>[] params) {
            try {
                return this.scanFolders(params);
            } catch (IOException e) {
                // ExifInterface failures are passed on unchecked
                throw new RuntimeException(e);
            }
        }
    }

    /** Static state shared with the other screens. */
    public static final class Companion {
        /**
         * Returns null until a SplashActivity has run onCreate.
         */
        public final InterstitialAd getInterstitialAd() {
            return interstitialAd;
        }

        public final void setDataLoaded(boolean value) {

                dataLoaded = value;

        }


        @org.jetbrains.annotations.NotNull
        public final ArrayList<FolderItem> getFolderList() {
            return folderList;
        }

        /**
         * A single static flag, so every scan that runs writes to the same value.
         */
        public final void setLocalityMatched(boolean value) {

                localityMatched = value;

        }


        public final boolean isLocalityMatched() {
            return localityMatched;
        }


        /**
         * Private, so the static companion field stays the only instance.
         */
        private Companion() {
        }
    }


    /** Initializes the Mobile Ads SDK and loads the interstitial ad. */
    public final void initAds(@org.jetbrains.annotations.NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");

        MobileAds.initialize(context, adAppId);
        Bundle extras = new Bundle();
        // AdMob's network extra that limits served ads to content rated G.
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest = (new AdRequest.Builder()).addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        // Throws if onCreate has not yet created the ad.
        InterstitialAd interstitialAd = companion.getInterstitialAd();
        if (interstitialAd == null) {
            Intrinsics.throwNpe();
        }

        // The listener is attached after the request is sent; its onAdLoaded does nothing, so only
        // later closes depend on it.
        interstitialAd.loadAd(adRequest);
        interstitialAd = companion.getInterstitialAd();
        if (interstitialAd == null) {
            Intrinsics.throwNpe();
        }

        // Each close of the ad then triggers a new load through AdLoadListener.
        interstitialAd.setAdListener((AdListener) (new AdLoadListener()));
    }

    public final void setSplashFinished( boolean finished) {
        this.splashFinished = finished;
    }

    static {
        companion = new SplashActivity.Companion();
    }

    /**
     * Caches findViewById results by id. A missing view is stored as null and looked up again on
     * every call, because a null entry reads as a miss.
     */
    @Override
    public View getView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }


}
