/*
 * Shows one SVG picture in a preview popup with Share, Save and Cancel buttons. onCreate reads the
 * "path" and "pos" arguments, and onCreateView wires the buttons and starts LoadTouchImage. That
 * task parses the SVG into the shared helper off the main thread and takes the picture's SvgData
 * from the App cache, creating and storing it when absent; it then hands both to the view in
 * view-only mode. Share and Save both render the helper's parsed picture to a bitmap: Share writes
 * it to the cache and sends it through a FileProvider URI, while Save first needs the storage
 * permission and then writes to external storage. onDismiss drops the view reference so a load
 * that finishes late changes nothing.
 */
package landarex.design.paintbynumbers.fragments;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import landarex.design.paintbynumbers.App;
import landarex.design.paintbynumbers.MainActivity;
import landarex.design.paintbynumbers.R;
import landarex.design.paintbynumbers.adapters.LibraryAdapter;
import landarex.design.paintbynumbers.parser.SvgData;
import landarex.design.paintbynumbers.utils.ParserSvgHelper;
import landarex.design.paintbynumbers.view.LuyenProView;

public class BaseDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Stays empty when no arguments are set; it is both the name handed to the parser and the key
     * for the App's SvgData cache.
     */
    private String svgname = "";
    private int pos = 0;
    private LuyenProView touchImageView;
    private LibraryAdapter adapterCallback;
    /**
     * Shared by the background load and the click handlers, so Share and Save can only render
     * after parseSVG has filled it; until then they get a null bitmap and show the "wait" toast.
     */
    ParserSvgHelper helper = new ParserSvgHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.MY_DIALOG);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            svgname = bundle.getString("path", "");
            pos = bundle.getInt("pos", 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A black backdrop with 0x66 alpha, about 40% opaque, so the screen behind stays visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        View v = inflater.inflate(R.layout.popup, container, false);

        v.findViewById(R.id.btShare).setOnClickListener(this);
        v.findViewById(R.id.btSave).setOnClickListener(this);
        v.findViewById(R.id.btCancle).setOnClickListener(this);
        touchImageView = v.findViewById(R.id.imageView2);
        // Parsing runs off the main thread; the view is only filled in onPostExecute, which checks
        // whether the dialog still exists.
        new LoadTouchImage(v).execute();
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the reference is what tells LoadTouchImage.onPostExecute that the dialog is
        // gone.
        if (touchImageView != null) {
            touchImageView = null;
        }
    }

    /**
     * Renders a bitmap, writes it through saveImage and opens a chooser with the image as
     * EXTRA_STREAM plus a line of text; it stops with a toast on a null bitmap or a null URI.
     */
    private void shareImageUri() {
        Bitmap bitmap = helper.parseSVGToBitmap();
        if (bitmap == null) {
            Toast.makeText(MainActivity.mainActivity, "Wait to load anime", Toast.LENGTH_SHORT).show();
        } else {
            Uri imageUri = saveImage(bitmap);
            if (imageUri == null) {
                Toast.makeText(MainActivity.mainActivity, "Can not share anime!!!", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=landarex.design.paintbynumbers");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/png");
            // Lets the receiving app read the content URI, which it could not open otherwise.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "I'm playing awesome coloring image"));
        }
    }

    /**
     * Always writes to cache/images/shared_image.png, so each share overwrites the previous file.
     * Returns null when an IOException occurs, and the caller then shows the "Can not share"
     * toast.
     */
    private Uri saveImage(Bitmap image) {
        Uri uri = null;

        File imagePath = new File(MainActivity.mainActivity.getCacheDir(), "images");
        try {
            // The result is not checked; if the folder cannot be made, the FileOutputStream below
            // throws and the method returns null.
            imagePath.mkdirs();
            File file = new File(imagePath, "shared_image.png");

            FileOutputStream stream = new FileOutputStream(file);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
            image.compress(Bitmap.CompressFormat.PNG, 90, stream);
            stream.flush();
            stream.close();
            uri = FileProvider.getUriForFile(MainActivity.mainActivity, "chom.app.fileprovider", file);

        } catch (IOException e) {
        }
        return uri;
    }

    public void setAdapterCallback(LibraryAdapter adapterCallback) {
        this.adapterCallback = adapterCallback;
    }

    /**
     * Loads the preview on a background thread and then fills the view on the main thread; it
     * reads svgname and writes the outer helper.
     */
    public class LoadTouchImage extends AsyncTask<Void, Void, Void> {
        View root = null;
        SvgData data = null;

        LoadTouchImage(View v) {
            root = v;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Fills the helper's vector and its cell-color list, which are both read again in
            // onPostExecute and by Share and Save.
            helper.parseSVG(svgname, root.getContext());
            // Existing cached data is preferred, so the preview shows any coloring progress kept
            // in the App; fresh data is built only when nothing is cached.
            data = ((App) root.getContext().getApplicationContext()).getSvgData(svgname);
            if (data == null) {
                data = new SvgData(svgname);
                data.setListColorCell(helper.getListCellColor());
                // chi luu trong lan dau
                ((App) root.getContext().getApplicationContext()).saveSvgData(data);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // the dialog may have been dismissed while loading
            if (touchImageView == null) {
                return;
            }
            touchImageView.setViewOnly(true);
            // Gives the view the freshly parsed vector together with the cached or new SvgData,
            // fully zoomed out at scale 1 and centred at 0.5, 0.5.
            touchImageView.setVectorDataCache(helper.getVector(), data);
            touchImageView.setZoom(1.0f, 0.5f, 0.5f);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btShare:
                shareImageUri();
                break;
            case R.id.btSave:
                saveThisImage();
                break;
            case R.id.btCancle:
                dismiss();
                break;
        }
    }

    private void saveThisImage() {
        requestPermistion();
    }

    /**
     * Saving only continues on a call made with the permission already granted.
     */
    private void requestPermistion() {
        // Without the permission, this only asks for it, saying why once it was denied, and
        // returns. The user must tap Save again after granting. Request code 1 is delivered to
        // MainActivity.
        int permissionCheck = ContextCompat.checkSelfPermission(MainActivity.mainActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.mainActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(MainActivity.mainActivity, "Allow storage to download anime", Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(MainActivity.mainActivity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }
        // The name is "Anime" plus the current epoch milliseconds, so each save makes a new file
        // and does not overwrite an earlier one.
        saveBitmap(helper.parseSVGToBitmap(), "Anime" + System.currentTimeMillis());
    }

    /**
     * Writes the PNG into "AnimeLandaRex" under the external storage root. It then runs a media scan
     * so the file is indexed and opens the scanned URI in a viewer.
     */
    public void saveBitmap(Bitmap bitmap, String images_name) {
        // A null bitmap means the picture is not parsed yet, so nothing is written.
        if (bitmap == null) {
            Toast.makeText(MainActivity.mainActivity, "Wait to load anime", Toast.LENGTH_SHORT).show();
        } else {
            String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
            OutputStream outStream = null;
            // The folder is created on first use; saved files accumulate there.
            File dir = new File(extStorageDirectory + "/AnimeLandaRex");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, images_name + ".png");
            try {
                outStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream);
                outStream.flush();
                outStream.close();
                Toast toast = Toast.makeText(MainActivity.mainActivity, "Download anime success!!!", Toast.LENGTH_SHORT);
                toast.show();
                // Once written, the path is handed to the media scanner; the viewer opens from the
                // scan callback, not from here.
                MediaScannerConnection.scanFile(MainActivity.mainActivity,
                        new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String s, Uri uri) {
                                // The scan may fail, or end after the dialog is gone.
                                if (uri != null) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    MainActivity.mainActivity.startActivity(intent);
                                }
                            }
                        });
            } catch (FileNotFoundException e) {
                // Both failure paths show the same toast and skip the scan, so no viewer opens.
                Toast toast = Toast.makeText(MainActivity.mainActivity, "Can not download anime!!!", Toast.LENGTH_SHORT);
                toast.show();
            } catch (IOException e) {
                Toast toast = Toast.makeText(MainActivity.mainActivity, "Can not download anime!!!", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }
}
