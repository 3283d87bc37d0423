/*
 * Provides static helpers on Activity for the gallery app: picking a theme from a color, coloring
 * windows and views, gating work on the storage permission, deleting files in a batch, rebuilding
 * the back stack toward AlbumActivity, and loading images with Glide. The stored
 * "background_color" preference is the shared state: updateBackgroundColor paints the window with
 * it, updateCardColor paints the CardViews it finds by descending through non-card groups, and
 * setCustomTextColor$default falls back to it as the current color. Text recoloring is a mutual
 * recursion: setCustomTextColor visits the children of a group, and changeMyColor either recolors
 * a known widget or hands a nested group back to setCustomTextColor. loadImage uses
 * getFileSignature and isActivityDestroyed to build a Glide request whose cache key follows the
 * file's path and modification time. The three methods whose names end in $default read a bit
 * mask, replace the masked arguments with defaults, and then call the full method.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.RangesKt;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.AlbumActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.PreferenceHelper;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.helpers.ScreenUtilsKt;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.transformation.RotateTransformation;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.views.MyAppCompatSpinner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class ActivityExtensionsKt {
    /**
     * Tag passed to ContextUtilsKt.logError when getFileSignature or loadImage catches an
     * exception, so both failures are logged under one name.
     */
    private static final String logTag = "extensions.Activity";

    /**
     * Maps an exact packed color int to a theme style resource id. Only identical values match, so
     * a color that differs by one unit from a listed case gets the fallback. The cases are written
     * in ascending numeric order, from -16777216 up to -1, which makes a missing or duplicate
     * value easier to spot.
     */
    public static final int getThemeForColor(int color) {
        // Fallback for any color without a case. No case returns AppTheme_Orange_700, so this
        // initial value is the only way to get that theme; a caller that stores the result cannot
        // tell a real match for it from an unknown color.
        int themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Orange_700;
        // The switch only reassigns themeId and breaks. No branch returns early, so every path
        // ends at the single return below.
        switch (color) {
            case -16777216:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Grey_900;
                break;
            case -16757440:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Teal_900;
                break;
            case -16752540:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Cyan_900;
                break;
            case -16750244:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Teal_800;
                break;
            case -16746133:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Teal_700;
                break;
            case -16743537:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Cyan_800;
                break;
            case -16742021:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Teal_600;
                break;
            case -16738680:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Teal_500;
                break;
            case -16738393:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Cyan_700;
                break;
            case -16732991:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Cyan_600;
                break;
            case -16728876:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Cyan_500;
                break;
            case -16689253:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Light_Blue_900;
                break;
            case -16615491:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Light_Blue_800;
                break;
            case -16611119:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Light_Blue_700;
                break;
            case -16540699:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Light_Blue_600;
                break;
            case -16537100:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Light_Blue_500;
                break;
            case -15906911:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Blue_900;
                break;
            case -15374912:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Blue_800;
                break;
            case -15108398:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Blue_700;
                break;
            case -15064194:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Indigo_900;
                break;
            case -14983648:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Green_900;
                break;
            case -14776091:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Blue_600;
                break;
            case -14575885:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Blue_500;
                break;
            case -14273992:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Blue_Grey_900;
                break;
            case -14244198:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Teal_400;
                break;
            case -14235942:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Cyan_400;
                break;
            case -14142061:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Indigo_800;
                break;
            case -14043396:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Light_Blue_400;
                break;
            case -13730510:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Green_800;
                break;
            case -13615201:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Indigo_700;
                break;
            case -13558894:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Deep_Purple_900;
                break;
            case -13407970:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Light_Green_900;
                break;
            case -13154481:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Blue_Grey_800;
                break;
            case -13070788:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Green_700;
                break;
            case -13022805:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Indigo_600;
                break;
            case -12703965:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Brown_900;
                break;
            case -12627531:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Indigo_500;
                break;
            case -12434878:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Grey_800;
                break;
            case -12409355:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Blue_400;
                break;
            case -12345273:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Green_600;
                break;
            case -12245088:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Deep_Purple_800;
                break;
            case -12232092:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Blue_Grey_700;
                break;
            case -11922292:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Purple_900;
                break;
            case -11751600:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Green_500;
                break;
            case -11684180:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Teal_300;
                break;
            case -11677471:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Cyan_300;
                break;
            case -11652050:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Brown_800;
                break;
            case -11549705:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Light_Blue_300;
                break;
            case -11457112:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Deep_Purple_700;
                break;
            case -11243910:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Blue_Grey_600;
                break;
            case -11171025:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Light_Green_800;
                break;
            case -10720320:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Indigo_400;
                break;
            case -10665929:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Brown_700;
                break;
            case -10603087:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Deep_Purple_600;
                break;
            case -10453621:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Blue_Grey_500;
                break;
            case -10395295:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Grey_700;
                break;
            case -10177034:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Blue_300;
                break;
            case -10044566:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Green_400;
                break;
            case -10011977:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Deep_Purple_500;
                break;
            case -9920712:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Light_Green_700;
                break;
            case -9823334:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Purple_800;
                break;
            case -9614271:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Brown_600;
                break;
            case -9079435:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Grey_600;
                break;
            case -8875876:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Blue_Grey_400;
                break;
            case -8825528:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Brown_500;
                break;
            case -8812853:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Indigo_300;
                break;
            case -8708190:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Purple_700;
                break;
            case -8604862:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Light_Green_600;
                break;
            case -8497214:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Deep_Purple_400;
                break;
            case -8336444:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Teal_200;
                break;
            case -8331542:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Cyan_200;
                break;
            case -8271996:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Green_300;
                break;
            case -8268550:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Light_Blue_200;
                break;
            case -8227049:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Lime_900;
                break;
            case -7860657:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Pink_900;
                break;
            case -7617718:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Light_Green_500;
                break;
            case -7508381:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Brown_400;
                break;
            case -7461718:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Purple_600;
                break;
            case -7297874:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Blue_Grey_300;
                break;
            case -7288071:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Blue_200;
                break;
            case -6982195:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Deep_Purple_300;
                break;
            case -6543440:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Purple_500;
                break;
            case -6501275:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Light_Green_400;
                break;
            case -6382300:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Lime_800;
                break;
            case -6381922:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Grey_500;
                break;
            case -6313766:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Indigo_200;
                break;
            case -6190977:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Brown_300;
                break;
            case -5983189:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Lime_700;
                break;
            case -5908825:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Green_200;
                break;
            case -5552196:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Purple_400;
                break;
            case -5434281:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Pink_800;
                break;
            case -5319295:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Light_Green_300;
                break;
            case -5194811:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Blue_Grey_200;
                break;
            case -5054501:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Teal_100;
                break;
            case -5051406:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Cyan_100;
                break;
            case -5005861:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Deep_Purple_200;
                break;
            case -4987396:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Light_Blue_100;
                break;
            case -4776932:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Red_900;
                break;
            case -4560696:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Purple_300;
                break;
            case -4464901:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Blue_100;
                break;
            case -4412764:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Brown_200;
                break;
            case -4342339:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Grey_400;
                break;
            case -4246004:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Deep_Orange_900;
                break;
            case -4142541:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Lime_600;
                break;
            case -4056997:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Pink_700;
                break;
            case -3814679:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Indigo_100;
                break;
            case -3808859:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Light_Green_200;
                break;
            case -3790808:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Red_800;
                break;
            case -3610935:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Green_100;
                break;
            case -3285959:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Lime_500;
                break;
            case -3238952:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Purple_200;
                break;
            case -3155748:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Blue_Grey_100;
                break;
            case -3029783:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Deep_Purple_100;
                break;
            case -2937041:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Red_700;
                break;
            case -2825897:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Lime_400;
                break;
            case -2634552:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Brown_100;
                break;
            case -2614432:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Pink_600;
                break;
            case -2604267:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Deep_Orange_800;
                break;
            case -2300043:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Lime_300;
                break;
            case -2298424:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Light_Green_100;
                break;
            case -2039584:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Grey_300;
                break;
            case -1982745:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Purple_100;
                break;
            case -1754827:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Red_600;
                break;
            case -1739917:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Red_300;
                break;
            case -1684967:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Deep_Orange_700;
                break;
            case -1683200:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Orange_900;
                break;
            case -1642852:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Lime_200;
                break;
            case -1499549:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Pink_500;
                break;
            case -1294214:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Pink_400;
                break;
            case -1118482:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Grey_200;
                break;
            case -1092784:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Red_400;
                break;
            case -1086464:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Orange_800;
                break;
            case -1074534:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Red_200;
                break;
            case -1023342:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Pink_300;
                break;
            case -985917:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Lime_100;
                break;
            case -769226:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Red_500;
                break;
            case -765666:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Deep_Orange_600;
                break;
            case -749647:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Pink_200;
                break;
            case -688361:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Yellow_900;
                break;
            case -476208:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Pink_100;
                break;
            case -415707:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Yellow_800;
                break;
            case -291840:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Orange_600;
                break;
            case -278483:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Yellow_700;
                break;
            case -141259:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Yellow_600;
                break;
            case -43230:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Deep_Orange_500;
                break;
            case -37120:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Amber_900;
                break;
            case -36797:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Deep_Orange_400;
                break;
            case -30107:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Deep_Orange_300;
                break;
            case -28928:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Amber_800;
                break;
            case -26624:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Orange_500;
                break;
            case -24576:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Amber_700;
                break;
            case -22746:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Orange_400;
                break;
            case -21615:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Deep_Orange_200;
                break;
            case -19712:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Amber_600;
                break;
            case -18611:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Orange_300;
                break;
            case -16121:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Amber_500;
                break;
            case -13784:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Amber_400;
                break;
            case -13184:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Orange_200;
                break;
            case -13124:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Deep_Orange_100;
                break;
            case -12846:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Red_100;
                break;
            case -10929:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Amber_300;
                break;
            case -8062:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Amber_200;
                break;
            case -8014:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Orange_100;
                break;
            case -5317:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Yellow_500;
                break;
            case -4941:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Amber_100;
                break;
            case -4520:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Yellow_400;
                break;
            case -3722:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Yellow_300;
                break;
            case -2672:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Yellow_200;
                break;
            case -1596:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Yellow_100;
                break;
            case -1:
                themeId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Grey_100;
                break;
            // An unmatched color leaves themeId at the Orange_700 value set before the switch. No
            // exception is thrown, so any int, including 0, yields a usable style id.
            default:
                break;
        }
        // The result is a style resource id, not a color. Callers pass it to the theme machinery
        // or store it, for example under the "Apptheme" key that getMyTheme reads.
        return themeId;
    }

    /**
     * Reads the theme style id saved under "Apptheme". When nothing is stored, it returns
     * AppTheme_Default instead of a value from getThemeForColor.
     */
    public static final int getMyTheme(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$getMyTheme");
        // The activity serves as the context for the preference lookup. The result is a style
        // resource id that can go straight to setTheme.
        return PreferenceHelper.store.getInt(activity, "Apptheme", com.lanbetec.galleryvault.picsgallery.photogaraphy.R.style.AppTheme_Default);
    }

    /**
     * Builds the Glide cache signature for a file path. The key combines the absolute path with
     * the last-modified time, so a file rewritten in place gets a new key and Glide skips its
     * stale cached copy.
     */
    public static final ObjectKey getFileSignature(String path) {
        Intrinsics.checkParameterIsNotNull(path, "$this$getFileSignature");
        ObjectKey signature = null;
        try {
            File file = new File(path);
            // Worked example: for path "/pics/a.jpg" last modified at 1000 ms, the key string is
            // "/pics/a.jpg1000". File.lastModified returns 0 for a missing file, so a missing file
            // still gets a stable key such as "/pics/a.jpg0".
            signature = new ObjectKey(file.getAbsolutePath() + file.lastModified());
        } catch (Exception e) {
            // Any exception while building the key is logged under logTag and swallowed, leaving
            // signature null so the fallback below takes over.
            ContextUtilsKt.logError(logTag, 68, e);
        }
        // The fallback key wraps a fresh random long, so two calls that both fail never share a
        // key. Glide then treats every such load as new and cannot reuse a cached result for that
        // path.
        return signature == null ? new ObjectKey(Long.valueOf(new Random().nextLong())) : signature;
    }

    /**
     * Sets the window's background color. The stored-color variant is updateBackgroundColor, which
     * reads the preference and calls this.
     */
    public static final void setCustomBackground(Activity activity, int color) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$setCustomBackground");
        Window window = activity.getWindow();
        Intrinsics.checkExpressionValueIsNotNull(window, "window");
        // Painting the decor view colors the area behind the whole content hierarchy, including
        // gaps that no child view covers.
        window.getDecorView().setBackgroundColor(color);
    }

    /**
     * Walks the view tree under viewGroup and sets the background color of each CardView it
     * reaches. Any other ViewGroup is descended into recursively, and plain views are left
     * unchanged.
     */
    public static final void setCustomCardBackground(Activity activity, int color, ViewGroup viewGroup) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$setCustomCardBackground");
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        // The range excludes its end. Three children give indices 0, 1 and 2; a group with no
        // children gives an empty range, and the method returns without changes.
        Iterable<Integer> indices = RangesKt.until(0, viewGroup.getChildCount());
        // The children are copied into a list before the loop. The size argument is only an
        // initial capacity hint, and the list grows as needed.
        Collection children = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
        Iterator<Integer> indexIterator = indices.iterator();
        while (indexIterator.hasNext()) {
            // The cast to IntIterator relies on the range's iterator yielding primitive ints,
            // which nextInt reads without boxing.
            children.add(viewGroup.getChildAt(((IntIterator) indexIterator).nextInt()));
        }
        for (View view : (List<View>) children) {
            // CardView is tested first. A matched card gets the color and is not descended into,
            // so a CardView nested inside another CardView keeps its own background. A null child
            // fails both instanceof checks and is skipped.
            if (view instanceof CardView) {
                view.setBackgroundColor(color);
            } else if (view instanceof ViewGroup) {
                // The recursion depth equals the nesting depth of non-card groups. The same color
                // and activity are passed down unchanged.
                setCustomCardBackground(activity, color, (ViewGroup) view);
            }
        }
    }

    /**
     * Runs the callback at once on API levels below 23, where the storage permission is granted at
     * install, or when the check returns PackageManager.PERMISSION_GRANTED. Otherwise
     * it asks the system for the permission with the given request code.
     */
    public static final void runWithWritePermission(Activity activity, int requestCode, Function0<Unit> callback) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$withWritePermission");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // The version test short-circuits, so on older releases the permission check is never
        // made. The application context is used only to query the granted state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(activity.getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            callback.invoke();
        } else {
            // The callback is not run on this path. The system reports the user's answer to the
            // activity's onRequestPermissionsResult with the same requestCode, so a caller that
            // still needs the work done has to start it again from there.
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
        }
    }

    /**
     * Does nothing when isLollipopOrLater is false; Window.setStatusBarColor exists
     * only from API 21.
     */
    public static final void setCustomStatusBar(Activity activity, int color) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$setCustomStatusBar");
        // On releases that fail this check the call returns without effect and throws nothing, so
        // callers need no version check of their own.
        if (ContextUtilsKt.isLollipopOrLater()) {
            Window window = activity.getWindow();
            Intrinsics.checkExpressionValueIsNotNull(window, "window");
            window.setStatusBarColor(color);
        }
    }

    /**
     * Recolors one view according to its runtime type. Only the first matching branch runs, so the
     * order of the instanceof checks decides which setter a view gets. currentColor is used only
     * by the spinner branch.
     */
    public static final void changeMyColor(Activity activity, View view, int newColor, int currentColor) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$changeMyColor");
        Intrinsics.checkParameterIsNotNull(view, "view");
        // AppCompatTextView is checked before the general TextView branch. Either branch ends up
        // calling setTextColor with newColor.
        if (view instanceof AppCompatTextView) {
            ((AppCompatTextView) view).setTextColor(newColor);
        } else if (view instanceof TextView && !(view instanceof EditText)) {
            ((TextView) view).setTextColor(newColor);
        } else if (view instanceof Button) {
            ((Button) view).setTextColor(newColor);
        } else if (view instanceof CheckBox) {
            ((CheckBox) view).setTextColor(newColor);
        } else if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setTextColor(newColor);
            // The hint gets ColorUtils.adjustAlpha(newColor, 0.5f) instead of the plain text
            // color, so hints are drawn differently from typed text.
            editText.setHintTextColor(ColorUtils.adjustAlpha(newColor, 0.5f));
        } else if (view instanceof RadioButton) {
            ((RadioButton) view).setTextColor(newColor);
        } else if (view instanceof Switch) {
            ((Switch) view).setTextColor(newColor);
        } else if (view instanceof MyAppCompatSpinner) {
            ((MyAppCompatSpinner) view).setColors(newColor, currentColor);
        } else if (!(view instanceof AppBarLayout) && view instanceof ViewGroup) {
            // A ViewGroup that none of the earlier checks matched is handed back to
            // setCustomTextColor, which visits its children and calls this method on each. An
            // AppBarLayout matches no branch, so its whole subtree keeps its existing colors.
            setCustomTextColor(activity, view, newColor, currentColor);
        }
    }

    /**
     * Maps a palette index from 0 to 18 to a color array resource and returns its ints through
     * getColors. The indices are fixed positions, so reordering the cases changes which palette a
     * stored index selects.
     */
    public static final int[] getColorsForIndex(Activity activity, int id) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$getColorsForIndex");
        int arrayId;
        switch (id) {
            case 0:
                arrayId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.array.md_reds;
                break;
            case 1:
                arrayId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.array.md_pinks;
                break;
            case 2:
                arrayId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.array.md_purples;
                break;
            case 3:
                arrayId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.array.md_deep_purples;
                break;
            case 4:
                arrayId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.array.md_indigos;
                break;
            case 5:
                arrayId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.array.md_blues;
                break;
            case 6:
                arrayId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.array.md_light_blues;
                break;
            case 7:
                arrayId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.array.md_cyans;
                break;
            case 8:
                arrayId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.array.md_teals;
                break;
            case 9:
                arrayId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.array.md_greens;
                break;
            case 10:
                arrayId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.array.md_light_greens;
                break;
            case 11:
                arrayId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.array.md_limes;
                break;
            case 12:
                arrayId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.array.md_yellows;
                break;
            case 13:
                arrayId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.array.md_ambers;
                break;
            case 14:
                arrayId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.array.md_oranges;
                break;
            case 15:
                arrayId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.array.md_deep_oranges;
                break;
            case 16:
                arrayId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.array.md_browns;
                break;
            case 17:
                arrayId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.array.md_blue_greys;
                break;
            case 18:
                arrayId = com.lanbetec.galleryvault.picsgallery.photogaraphy.R.array.md_greys;
                break;
            default:
                // Any id outside 0..18 throws. For example, 19 throws a RuntimeException with the
                // message "Invalid color id 19", and a negative id throws the same way.
                throw new RuntimeException("Invalid color id " + id);
        }
        // The lookup goes through the activity's resources, so the returned values follow the
        // current configuration.
        return getColors(activity, arrayId);
    }

    /**
     * Cards get the stored "background_color", or the default from ScreenUtilsKt when none is saved.
     */
    public static final void updateCardColor(Activity activity, ViewGroup viewGroup) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$updateCardColor");
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        setCustomCardBackground(activity, PreferenceHelper.store.getInt(activity, "background_color", ScreenUtilsKt.getWhite()), viewGroup);
    }

    /**
     * Recolors views with the text color from ContextUtilsKt.getAdjustedTextColor. views may be a
     * single View or a ViewGroup, as setCustomTextColor accepts.
     */
    public static final void updateTextColor(Activity activity, Object views) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$updateTextColor");
        Intrinsics.checkParameterIsNotNull(views, "views");
        // The literal 0 for currentColor is never used: mask 4 makes setCustomTextColor$default
        // replace it with the stored "background_color" before delegating.
        setCustomTextColor$default(activity, views, ContextUtilsKt.getAdjustedTextColor(activity), 0, 4, null);
    }

    /**
     * Recolors text in views. A ViewGroup has each of its direct children passed to changeMyColor,
     * which recurses into nested groups. Any other argument is cast to View, so an object that is
     * neither a ViewGroup nor a View throws ClassCastException.
     */
    public static final void setCustomTextColor(Activity activity, Object views, int newColor, int currentColor) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$setCustomTextColor");
        Intrinsics.checkParameterIsNotNull(views, "views");
        if (views instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) views;
            Iterable<Integer> indices = RangesKt.until(0, group.getChildCount());
            Collection children = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
            Iterator<Integer> indexIterator = indices.iterator();
            while (indexIterator.hasNext()) {
                children.add(group.getChildAt(((IntIterator) indexIterator).nextInt()));
            }
            for (View view : (List<View>) children) {
                // getChildAt can return null for an index that has become invalid, so null entries
                // are skipped instead of reaching changeMyColor's null check.
                if (view != null) {
                    changeMyColor(activity, view, newColor, currentColor);
                }
            }
            // The return keeps the group itself out of changeMyColor. Only its children are
            // recolored, so the top-level group is never matched as a spinner or routed back here.
            return;
        }
        // A single view goes directly to the type dispatch. If it is a group that changeMyColor
        // handles through its ViewGroup branch, the call comes back here with that group.
        changeMyColor(activity, (View) views, newColor, currentColor);
    }

    /**
     * Deletes the existing files in the list and then calls exactly one of the two callbacks:
     * onSuccess if no deletion reported failure, otherwise onFailure. Either callback may be null,
     * and a null callback simply skips that outcome.
     */
    public static final void deleteMultipleFiles(Activity activity, ArrayList<File> files, Function0<Unit> onSuccess, Function0<Unit> onFailure) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$deleteMultipleFiles");
        Intrinsics.checkParameterIsNotNull(files, "files");
        // The flag is wrapped in a Ref.BooleanRef so the local class below can clear it; a plain
        // local boolean could not be assigned from inside that class.
        Ref.BooleanRef success = new Ref.BooleanRef();
        success.element = true;
        Iterator<File> it = files.iterator();
        while (true) {
            if (it.hasNext()) {
                File file = it.next();
                // Files that do not exist are skipped and do not count as failures, so a list of
                // missing files still ends in onSuccess.
                if (file.exists()) {
                    Intrinsics.checkExpressionValueIsNotNull(file, "file");

                    // Marks the whole batch as failed when a single deletion fails.
                    final class MarkFailed extends Lambda implements Function0 {
                        MarkFailed() {
                            super(0);
                        }

                        @Override
                        public Object invoke() {
                            markFailed();
                            return Unit.INSTANCE;
                        }

                        public final void markFailed() {
                            success.element = false;
                        }
                    }
                    // Only the failure callback can clear the flag. The flag is read once the loop
                    // ends, so only failures reported by that point change the outcome.
                    ContextUtilsKt.deleteFileWithCallbacks$default(file, null, new MarkFailed(), 2, null);
                }
            } else {
                // An empty list never enters the deletion branch, so the flag stays true and
                // onSuccess runs.
                if (success.element) {
                    if (onSuccess != null) {
                        onSuccess.invoke();
                    }
                } else if (onFailure != null) {
                    onFailure.invoke();
                }
                return;
            }
        }
    }

    // Default-argument bridge: bits 2 and 4 of the mask drop the success and failure callbacks.
    public static /* synthetic */ void deleteMultipleFiles$default(Activity activity, ArrayList list, Function0 onSuccess, Function0 onFailure, int mask, Object marker) {
        // Worked example: a mask of 6 sets both bits, so both callbacks become null, and the
        // deletions run with no follow-up call.
        deleteMultipleFiles(activity, list, (mask & 2) != 0 ? null : onSuccess, (mask & 4) != 0 ? null : onFailure);
    }

    /**
     * Applies the stored "background_color" to the window, falling back to the default from
     * ScreenUtilsKt when nothing is stored.
     */
    public static final void updateBackgroundColor(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$updateBackgroundColor");
        setCustomBackground(activity, PreferenceHelper.store.getInt(activity, "background_color", ScreenUtilsKt.getWhite()));
    }

    /**
     * Rebuilds the task so that the activity's declared parent chain sits under a fresh
     * AlbumActivity, and starts them together.
     */
    public static final void refreshBackStackForCustomizeTheme(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$refreshBackStack_CustomizeThemeAct");
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(activity);
        Intent intent = new Intent(activity, AlbumActivity.class);
        // The parent chain goes first, so AlbumActivity ends on top of the one stack that
        // startActivities launches.
        stackBuilder.addParentStack(activity);
        stackBuilder.addNextIntent(intent).startActivities();
    }

    /**
     * Unlike refreshBackStackForCustomizeTheme, no parent stack is added here, so the built stack
     * holds only the AlbumActivity intent.
     */
    public static final void refreshBackStackForSettings(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$refreshBackStack_SettingsAct");
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(activity);
        Intent intent = new Intent(activity, AlbumActivity.class);
        stackBuilder.addNextIntent(intent);
        stackBuilder.startActivities();
    }

    /**
     * Returns the int array resource with the given id. getColorsForIndex uses this for its
     * palette arrays, and any array resource id works.
     */
    public static final int[] getColors(Activity activity, int id) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$getColors");
        int[] colorsArray = activity.getResources().getIntArray(id);
        // The check asserts that getIntArray returned a non-null array before it goes back to
        // callers.
        Intrinsics.checkExpressionValueIsNotNull(colorsArray, "resources.getIntArray(id)");
        return colorsArray;
    }

    /**
     * Reports whether the activity has been destroyed. On releases where isJellyBeanMr1OrLater is
     * false, the && short-circuits, so isDestroyed is never called and the result is always false.
     */
    public static final boolean isActivityDestroyed(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$isActivityDestroyed");
        // Because of that false result on older releases, callers such as loadImage may still
        // start work there for an activity that is already gone.
        return ContextUtilsKt.isJellyBeanMr1OrLater() && activity.isDestroyed();
    }

    /**
     * Loads the image at path into target through the given Glide RequestManager. The crop flag
     * chooses center-crop or fit-center. Options then add a screen-sized override, high priority
     * and a rotation, each only when requested, and the load uses a cross-fade transition.
     */
    public static final void loadImage(Activity activity, RequestManager glide, String path, ImageView target, boolean crop, boolean useThumbnailSize, boolean highPriority, int degrees) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$loadImage");
        Intrinsics.checkParameterIsNotNull(glide, "glide");
        Intrinsics.checkParameterIsNotNull(target, "target");
        // A null path makes the whole method do nothing, and the target keeps whatever it showed
        // before.
        if (path != null) {
            try {
                // A destroyed activity skips the load entirely, so no request is attached to a
                // view that is no longer shown.
                if (!isActivityDestroyed(activity)) {
                    // The signature from getFileSignature changes when the file is modified, which
                    // forces a new load. DiskCacheStrategy.RESOURCE stores the decoded and
                    // transformed result rather than the source data.
                    RequestOptions options = new RequestOptions().signature(getFileSignature(path)).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    Intrinsics.checkExpressionValueIsNotNull(options, "RequestOptions()\n       …skCacheStrategy.RESOURCE)");
                    if (crop) {
                        options.centerCrop();
                    } else {
                        options.fitCenter();
                    }
                    // Thumbnail dimensions come from ScreenUtilsKt; without this flag the request
                    // carries no explicit size.
                    if (useThumbnailSize) {
                        int width = ScreenUtilsKt.getScreenWidth();
                        int height = ScreenUtilsKt.getScreenHeight();
                        // Only quarter turns change the size; 0 and 180 keep the configured width
                        // and height. For a quarter turn width and height swap.
                        if (degrees == 90 || degrees == 270) {
                            int swapped = width;
                            width = height;
                            height = swapped;
                        }
                        // Worked example: with a configured screen size of 1080 by 1920 and
                        // degrees 90, the override becomes 1920 by 1080; with degrees 180 it stays
                        // 1080 by 1920.
                        options.override(width, height);
                    }
                    if (highPriority) {
                        // Without the flag the request keeps Glide's default priority.
                        options.priority(Priority.HIGH);
                    }
                    if (degrees != 0) {
                        // Any non-zero angle adds a RotateTransformation, including values other
                        // than 90, 180 and 270. Only 90 and 270 also swap the override size above.
                        options.transform(new RotateTransformation(degrees));
                    }
                    // The options are applied before the transition and the target. into(target)
                    // starts the request and binds it to the ImageView.
                    glide.load(path).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(target);
                }
            } catch (Exception e) {
                // Exceptions from building or starting the request are logged under logTag and
                // swallowed, so a failed load leaves the target unchanged and never reaches the
                // caller.
                ContextUtilsKt.logError(logTag, 116, e);
            }
        }
    }

    // Default-argument bridge: bit 4 of the mask resets the current color to the stored background color.
    public static /* synthetic */ void setCustomTextColor$default(Activity activity, Object views, int newColor, int currentColor, int mask, Object marker) {
        if ((mask & 4) != 0) {
            // Worked example: updateTextColor passes mask 4 with currentColor 0, so the 0 is
            // replaced by the stored "background_color", or by ScreenUtilsKt.getWhite() when none
            // is stored.
            currentColor = PreferenceHelper.store.getInt(activity, "background_color", ScreenUtilsKt.getWhite());
        }
        setCustomTextColor(activity, views, newColor, currentColor);
    }

    // Default-argument bridge: bits 0x10, 0x20 and 0x40 of the mask reset the size flag, the priority flag and the rotation.
    public static /* synthetic */ void loadImage$default(Activity activity, RequestManager glide, String path, ImageView target, boolean crop, boolean useThumbnailSize, boolean highPriority, int degrees, int mask, Object marker) {
        // Worked example: a mask of 0x60 with degrees 90 clears the size and priority flags but
        // keeps the 90-degree rotation, so the image is rotated without a size override.
        loadImage(activity, glide, path, target, crop, (mask & 0x10) != 0 ? false : useThumbnailSize, (mask & 0x20) != 0 ? false : highPriority, (mask & 0x40) != 0 ? 0 : degrees);
    }

}
