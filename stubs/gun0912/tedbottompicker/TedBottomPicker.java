// Small working replacement of TedBottomPicker (gun0912.tedbottompicker): a dialog at the bottom of
// the screen listing the device's images (or videos, with showVideoMedia) from MediaStore, newest
// first, with multi-select up to the max count; the complete button hands the picked files' Uris
// to the OnMultiImageSelectedListener. The camera and gallery tiles are not offered.
package gun0912.tedbottompicker;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TedBottomPicker extends DialogFragment {
    private Builder builder;

    public interface OnMultiImageSelectedListener {
        void onImagesSelected(ArrayList<Uri> uriList);
    }

    public void show(FragmentManager fragmentManager) {
        fragmentManager.beginTransaction().add(this, "TedBottomPicker").commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (builder == null) {
            // Recreated by the system without its builder: nothing to pick for.
            dismissAllowingStateLoss();
            return dialog;
        }
        final List<String> paths = queryMedia(context);
        List<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        final TextView selection = new TextView(context);
        selection.setText(builder.emptySelectionText);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        selection.setPadding(pad, pad, pad, pad);
        final ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Each row shows only the file name from the path, in a plain checkable list, where the
        // library shows a grid of image thumbnails.
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (list.getCheckedItemCount() > builder.selectMaxCount) {
                list.setItemChecked(position, false);
            }
            int count = list.getCheckedItemCount();
            selection.setText(count == 0 ? builder.emptySelectionText : String.valueOf(count));
        });
        Button done = new Button(context);
        done.setText(builder.completeButtonText);
        done.setOnClickListener(v -> {
            ArrayList<Uri> picked = new ArrayList<>();
            for (int i = 0; i < paths.size(); i++) {
                if (list.isItemChecked(i)) {
                    picked.add(Uri.fromFile(new File(paths.get(i))));
                }
            }
            if (builder.onMultiImageSelectedListener != null) {
                builder.onMultiImageSelectedListener.onImagesSelected(picked);
            }
            dismissAllowingStateLoss();
        });
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(selection);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(done);
        dialog.setContentView(root);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null && builder != null) {
            int screen = getResources().getDisplayMetrics().heightPixels;
            int height = builder.peekHeight > 0 ? Math.min(builder.peekHeight, screen) : screen / 2;
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /** The paths of the device's images, or videos, newest first. */
    private List<String> queryMedia(Context context) {
        Uri uri = builder.showVideoMedia ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }

    public static class Builder {
        private final Context context;
        private OnMultiImageSelectedListener onMultiImageSelectedListener;
        private int peekHeight = -1;
        private boolean showVideoMedia;
        private boolean showCamera = true;
        private boolean showGallery = true;
        private int selectMaxCount = Integer.MAX_VALUE;
        private String completeButtonText = "Done";
        private String emptySelectionText = "No Select";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnMultiImageSelectedListener(OnMultiImageSelectedListener listener) {
            this.onMultiImageSelectedListener = listener;
            return this;
        }

        public Builder setPeekHeight(int peekHeight) {
            this.peekHeight = peekHeight;
            return this;
        }

        public Builder showVideoMedia() {
            this.showVideoMedia = true;
            return this;
        }

        /**
         * This flag is stored but never read in this stub, so no camera tile appears, unlike the
         * library, whose picker offers a camera tile unless it is turned off.
         */
        public Builder showCameraTile(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        /**
         * This flag is likewise never read here, so no gallery tile appears, unlike the library,
         * which shows one by default.
         */
        public Builder showGalleryTile(boolean showGallery) {
            this.showGallery = showGallery;
            return this;
        }

        public Builder setSelectMaxCount(int selectMaxCount) {
            this.selectMaxCount = selectMaxCount;
            return this;
        }

        public Builder setCompleteButtonText(String text) {
            this.completeButtonText = text;
            return this;
        }

        public Builder setEmptySelectionText(String text) {
            this.emptySelectionText = text;
            return this;
        }

        public TedBottomPicker create() {
            TedBottomPicker picker = new TedBottomPicker();
            picker.builder = this;
            return picker;
        }
    }
}
