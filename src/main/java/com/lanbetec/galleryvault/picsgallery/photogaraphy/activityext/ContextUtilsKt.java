/*
 * Static helpers that open, share, delete and media-scan files, read stored theme colours, test
 * the API level and log errors. Files going to other apps are turned into content URIs through a
 * FileProvider whose authority string is repeated in openIt, shareIt and shareMultiple. The delete
 * helpers start a background thread that checks the file exists, deletes it, and then decides
 * between the success and failure callbacks by whether the file is still there. The colour getters
 * read PreferenceHelper.store, with a ScreenUtilsKt colour as the fallback.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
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
import java.util.ArrayList;

public final class ContextUtilsKt {
    @Nullable
    public static final String getMimeType(@Nullable String extension) {
        // The lookup takes an extension without the dot, such as "jpg" for image/jpeg, and yields
        // null when the extension is unknown.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static final void openIt(@NotNull Context context, @NotNull File file) {
        Intrinsics.checkParameterIsNotNull(context, "$this$openIt");
        Intrinsics.checkParameterIsNotNull(file, "file");
        // The authority string must match the FileProvider the app declares, or getUriForFile
        // throws for this file.
        Uri uri = FileProvider.getUriForFile(context, "com.lanbetec.galleryvault.picsgallery.photogaraphy", file);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri,
                getMimeType(FilesKt.getExtension(file)));
        // The read grant lets the chosen app open the content URI, and NEW_TASK allows starting
        // from a context that is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, "Open with"));
    }

    public static final void shareIt(@NotNull Context context, @NotNull File file, @NotNull String type) {
        Intrinsics.checkParameterIsNotNull(context, "$this$shareIt");
        Intrinsics.checkParameterIsNotNull(file, "file");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Uri uri = FileProvider.getUriForFile(context, "com.lanbetec.galleryvault.picsgallery.photogaraphy", file);
        Intent intent = new Intent("android.intent.action.SEND");
        // SEND carries the file as EXTRA_STREAM, and the given type decides which apps the chooser
        // lists.
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.setType(type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    public static final void refreshSystemMediaScanDataBase(@NotNull Context context, @NotNull String docPath) {
        Intrinsics.checkParameterIsNotNull(context, "$this$refreshSystemMediaScanDataBase");
        Intrinsics.checkParameterIsNotNull(docPath, "docPath");
        Intent scanFileIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        // The media scanner is given a plain file URI built from the path, not a FileProvider
        // content URI.
        Uri uri = Uri.fromFile(new File(docPath));
        scanFileIntent.setData(uri);
        context.sendBroadcast(scanFileIntent);
    }

    public static final void shareUsingPath(@NotNull Context context, @Nullable String path, @NotNull String defaultType) {
        Intrinsics.checkParameterIsNotNull(context, "$this$shareUsingPath");
        Intrinsics.checkParameterIsNotNull(defaultType, "defaultType");
        String fileType = getMimeType(FilesKt.getExtension(new File(path)));
        // The looked-up type wins; defaultType is used only when the extension maps to no known
        // MIME type.
        if (fileType != null) {
            shareIt(context, new File(path), fileType);
        } else {
            shareIt(context, new File(path), defaultType);
        }

    }

    public static final void shareMultiple(@NotNull Context context, @NotNull ArrayList<File> files) {
        Intrinsics.checkParameterIsNotNull(context, "$this$shareMultiple");
        Intrinsics.checkParameterIsNotNull(files, "files");
        ArrayList<Uri> uris = new ArrayList<>();
        // One content URI per file, kept in the same order as the input list.
        for (File file : files) {
            uris.add(FileProvider.getUriForFile(context, "com.lanbetec.galleryvault.picsgallery.photogaraphy", file));
        }

        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
        // The MIME type is read from the first file only, so the list must hold at least one file
        // and every file is labelled with that type.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilesKt.getExtension(files.get(0)));
        intent.setType(type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Deletion runs on a new thread, so any callback fires on that thread, not the UI thread.
     * Neither callback fires when the value is not a ResourceModel or its file does not exist.
     */
    public static final void deleteResourceFile(@NotNull final MyDataModel res, @Nullable final Function1<Object, Unit> onDeleted, @Nullable final Function0<Unit> onFailed) {
        Intrinsics.checkParameterIsNotNull(res, "res");

        new Thread(new Runnable() {
            @Override
            public final void run() {
                if (res.getValue() instanceof ResourceModel) {
                    File file = new File(((ResourceModel)res.getValue()).getPath());
                    if (file.exists()) {
                        // Wraps onDeleted so it receives the whole MyDataModel rather than the
                        // path, and does nothing when onDeleted is null.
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
        }).start();
    }

    // Default-argument bridge: bit 2 of the mask drops onSuccess, bit 4 drops onFailure.
    public static void deleteFileWithCallbacks$default(File file, Function0<Unit> onSuccess, Function0<Unit> onFailure, int mask, Object marker) {
        // For example, a mask of 6 sets both bits, so the delete runs with both callbacks null.
        if ((mask & 2) != 0) {
            onSuccess = null;
        }

        if ((mask & 4) != 0) {
            onFailure = null;
        }

        deleteFileWithCallbacks(file, onSuccess, onFailure);
    }

    public static final void deleteFileWithCallbacks(@NotNull File file, @Nullable Function0<Unit> onSuccess, @Nullable Function0<Unit> onFailure) {
        Intrinsics.checkParameterIsNotNull(file, "file");
        // The boolean from delete is ignored; success is judged by whether the file still exists
        // afterwards, so a file that was already missing also reports success.
        file.delete();
        if (file.exists()) {
            if (onFailure != null) {
                onFailure.invoke();
            }
        } else if (onSuccess != null) {
            onSuccess.invoke();
        }

    }

    public static final void logError(@NotNull String tag, int lineNumber, @NotNull Exception ex) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(ex, "ex");
        // The tag and line number go in as a log line first, so they appear with the exception
        // recorded next.
        Crashlytics.log(tag + ": Line: " + lineNumber);
        Crashlytics.logException(ex);
    }

    /**
     * Works like deleteResourceFile but takes a raw path, passes that path string to onDeleted,
     * and runs both callbacks on the new thread.
     */
    public static final void deleteFileAsync(@NotNull final String path, @Nullable final Function1<Object, Unit> onDeleted, @Nullable final Function0<Unit> onFailed) {
        Intrinsics.checkParameterIsNotNull(path, "path");
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // A missing path ends the thread quietly, with neither callback invoked.
                File file = new File(path);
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
                                callback.invoke(path);
                            }

                        }
                    };
                    deleteFileWithCallbacks(file, onDeletedCallback, onFailed);
                }
            }
        }).start();
    }

    public static final boolean isJellyBeanMr1OrLater() {
        // JELLY_BEAN_MR1 is API level 17, so true on 17 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return true;
        }
        return false;
    }

    public static final boolean isKitKatOrLater() {
        // KITKAT is API level 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return true;
        }
        return false;
    }

    public static final boolean deviceHasCamera(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "$this$deviceHasCamera");
        // Checks the package manager's camera feature flag.
        return context.getPackageManager().hasSystemFeature("android.hardware.camera");
    }

    public static final int getAdjustedPrimaryColor(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "$this$getAdjustedPrimaryColor");
        // Falls back to the navy colour when no primary_color has been stored.
        int result = PreferenceHelper.store.getInt(context, "primary_color", ScreenUtilsKt.getNavyColor());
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
        // LOLLIPOP is API level 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        return false;
    }

    public static final int getAdjustedTextColor(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "$this$getAdjustedTextColor");
        // Returns the stored text_color, or the shadow colour when none is saved.
        return PreferenceHelper.store.getInt(context, "text_color", ScreenUtilsKt.getShadowColor());
    }

    public static final int getAdjustedBackground(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "$this$getAdjustedBackground");
        // Returns the stored background_color, or white when none is saved.
        return PreferenceHelper.store.getInt(context, "background_color", ScreenUtilsKt.getWhite());
    }

    /**
     * Always passes the application context to getDatabase, never the given context.
     */
    @NotNull
    public static final DB getGalleryDB(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "$this$galleryDB");
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
        return DB.companion.getDatabase(applicationContext);
    }
}
