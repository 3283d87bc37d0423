package com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;
import kotlin.io.FilesKt;

import com.crashlytics.android.Crashlytics;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Database.DB;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.PreferenceHelper;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.helpers.ScreenUtilsKt;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.MyDataModel;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.ResourceModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Static helpers that take the Context as their first argument. Each one throws at once if a
 * non-null parameter is null.
 */
public final class ContextUtilsKt {
    /**
     * Maps an extension given without the dot to a MIME type, e.g. "jpg" to "image/jpeg". Returns
     * null when the extension is not known.
     */
    @Nullable
    public static final String getMimeType(@Nullable String extension) {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType;
    }

    /**
     * The authority must match a FileProvider declared in the manifest, or getUriForFile throws.
     * An unknown extension leaves the intent with a null type.
     */
    public static final void openIt(@NotNull Context receiver, @NotNull File it) {
        Intrinsics.checkParameterIsNotNull(receiver, "$this$openIt");
        Intrinsics.checkParameterIsNotNull(it, "file");
        Uri uri = FileProvider.getUriForFile(receiver, "com.lanbetec.galleryvault.picsgallery.photogaraphy", it);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri,
                getMimeType(FilesKt.getExtension(it)));
        intent.addFlags(1);
        intent.addFlags(268435456);
        receiver.startActivity(Intent.createChooser(intent, (CharSequence)"Open with"));
    }

    /**
     * Shares one file through a chooser. type is used exactly as given, with no lookup.
     */
    public static final void shareIt(@NotNull Context receiver, @NotNull File file, @NotNull String type) {
        Intrinsics.checkParameterIsNotNull(receiver, "$this$shareIt");
        Intrinsics.checkParameterIsNotNull(file, "file");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Uri uri = FileProvider.getUriForFile(receiver, "com.lanbetec.galleryvault.picsgallery.photogaraphy", file);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.STREAM", (Parcelable)uri);
        intent.setType(type);
        intent.addFlags(1);
        intent.addFlags(268435456);
        receiver.startActivity(Intent.createChooser(intent, (CharSequence)"Share"));
    }

    /**
     * Asks the media scanner to index this one path, so other apps can see the new or changed
     * file.
     */
    public static final void refreshSystemMediaScanDataBase(@NotNull Context receiver, @NotNull String docPath) {
        Intrinsics.checkParameterIsNotNull(receiver, "$this$refreshSystemMediaScanDataBase");
        Intrinsics.checkParameterIsNotNull(docPath, "docPath");
        Intent scanFileIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri uri = Uri.fromFile(new File(docPath));
        scanFileIntent.setData(uri);
        receiver.sendBroadcast(scanFileIntent);
    }

    /**
     * defaultType is used only when the extension has no known MIME type, e.g. "notes.xyz".
     */
    public static final void shareUsingPath(@NotNull Context receiver, @Nullable String path, @NotNull String defaultType) {
        Intrinsics.checkParameterIsNotNull(receiver, "$this$shareUsingPath");
        Intrinsics.checkParameterIsNotNull(defaultType, "defaultType");
        String fileType = getMimeType(FilesKt.getExtension(new File(path)));
        if (fileType != null) {
            shareIt(receiver, new File(path), fileType);
        } else {
            shareIt(receiver, new File(path), defaultType);
        }

    }

    /**
     * The list must not be empty. The MIME type comes from the first file only, so a mixed list is
     * sent under that one type.
     */
    public static final void shareMultiple(@NotNull Context receiver, @NotNull ArrayList<File> files) {
        Intrinsics.checkParameterIsNotNull(receiver, "$this$shareMultiple");
        Intrinsics.checkParameterIsNotNull(files, "files");
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(FileProvider.getUriForFile(receiver, "com.lanbetec.galleryvault.picsgallery.photogaraphy", file));
        }

        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilesKt.getExtension(files.get(0)));
        intent.setType(type);
        intent.addFlags(1);
        receiver.startActivity(Intent.createChooser(intent, (CharSequence)"Share"));
    }

    /**
     * Deletes on a new thread, so both callbacks run off the main thread. Only a ResourceModel
     * value whose file exists is deleted; otherwise neither callback fires. onDeleted receives res
     * itself.
     */
    public static final void deleteResourceFile(@NotNull final MyDataModel res, @Nullable final Function1<Object, Unit> onDeleted, @Nullable final Function0<Unit> onFailed) {
        Intrinsics.checkParameterIsNotNull(res, "res");

        Thread thread = new Thread((Runnable)(new Runnable() {
            @Override
            public final void run() {
                if (res.getValue() instanceof ResourceModel) {
                    File file = new File(((ResourceModel)res.getValue()).getPath());
                    if (file.exists()) {
                        Function0<Unit> onDeletedCallback = new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                this.notifyDeleted();
                                return Unit.INSTANCE;
                            }

                            public final void notifyDeleted() {
                                Function1<Object, Unit> callback = onDeleted;
                                if (callback != null) {
                                    callback.invoke(res);
                                }

                            }
                        };
                        deleteFileWithCallbacks(file, onDeletedCallback, onFailed);
                    }
                }

            }
        }));
        thread.start();
    }

    // Default-argument bridge: bit 2 of the mask drops onSuccess, bit 4 drops onFailure.
    public static void deleteFileWithCallbacks$default(File file, Function0<Unit> onSuccess, Function0<Unit> onFailure, int mask, Object marker) {
        if ((mask & 2) != 0) {
            onSuccess = (Function0<Unit>) null;
        }

        if ((mask & 4) != 0) {
            onFailure = (Function0<Unit>) null;
        }

        deleteFileWithCallbacks(file, onSuccess, onFailure);
    }

    /**
     * Success is judged by whether the file still exists afterwards, not by the result of
     * delete(). A file that is already gone therefore counts as deleted.
     */
    public static final void deleteFileWithCallbacks(@NotNull File file, @Nullable Function0<Unit> onSuccess, @Nullable Function0<Unit> onFailure) {
        Intrinsics.checkParameterIsNotNull(file, "file");
        file.delete();
        if (file.exists()) {
            if (onFailure != null) {
                onFailure.invoke();
            }
        } else if (onSuccess != null) {
            onSuccess.invoke();
        }

    }

    /**
     * lineNumber only goes into the log text, e.g. "Gallery: Line: 42".
     */
    public static final void logError(@NotNull String mTAG, int lineNumber, @NotNull Exception ex) {
        Intrinsics.checkParameterIsNotNull(mTAG, "mTAG");
        Intrinsics.checkParameterIsNotNull(ex, "ex");
        Crashlytics.log(mTAG + ": Line: " + lineNumber);
        Crashlytics.logException((Throwable) ex);
    }

    /**
     * Same as deleteResourceFile but keyed by path. onDeleted receives the path string, and a
     * missing file calls neither callback.
     */
    public static final void deleteFileAsync(@NotNull final String res, @Nullable final Function1<Object, Unit> onDeleted, @Nullable final Function0<Unit> onFailed) {
        Intrinsics.checkParameterIsNotNull(res, "res");
        Thread thread = new Thread((Runnable)(new Runnable() {
            @Override
            public final void run() {
                File file = new File(res);
                if (file.exists()) {
                    Function0<Unit> onDeletedCallback = new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            this.notifyDeleted();
                            return Unit.INSTANCE;
                        }

                        public final void notifyDeleted() {
                            Function1<Object, Unit> callback = onDeleted;
                            if (callback != null) {
                                callback.invoke(res);
                            }

                        }
                    };
                    deleteFileWithCallbacks(file, onDeletedCallback, onFailed);
                }
            }
        }));
        thread.start();
    }

    public static final boolean isJellyBeanMr1OrLater() {
        if (Build.VERSION.SDK_INT >= 17) {
            return true;
        }
        return false;
    }

    public static final boolean isKitKatOrLater() {
        if (Build.VERSION.SDK_INT >= 19) {
            return true;
        }
        return false;
    }

    public static final boolean deviceHasCamera(@NotNull Context receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$this$deviceHasCamera");
        return receiver.getPackageManager().hasSystemFeature("android.hardware.camera");
    }

    /**
     * Uses the navy default when no color has been saved.
     */
    public static final int getAdjustedPrimaryColor(@NotNull Context receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$this$getAdjustedPrimaryColor");
        int result = PreferenceHelper.store.getInt(receiver, "primary_color", ScreenUtilsKt.getCardBlack());
        int primaryColor = result;
        // Pure black would be invisible on dark surfaces, so it is shown as white.
        if (primaryColor == Color.parseColor("#000000")) {
            result = Color.parseColor("#FFFFFF");
        } else {
            result = primaryColor;
        }

        return result;
    }

    public static final boolean isLollipopOrLater() {
        if (Build.VERSION.SDK_INT >= 21) {
            return true;
        }
        return false;
    }

    public static final int getAdjustedTextColor(@NotNull Context receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$this$getAdjustedTextColor");
        return PreferenceHelper.store.getInt(receiver, "text_color", ScreenUtilsKt.getShadowColor());
    }

    public static final int getAdjustedBackground(@NotNull Context receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$this$getAdjustedBackground");
        return PreferenceHelper.store.getInt(receiver, "background_color", ScreenUtilsKt.getWhite());
    }

    /**
     * Always passes the application context to getDatabase, never the receiver itself.
     */
    @NotNull
    public static final DB getMGalleryDB(@NotNull Context receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$this$mGalleryDB");
        DB.Companion companion = DB.companion;
        Context applicationContext = receiver.getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
        return companion.getDatabase(applicationContext);
    }
}
