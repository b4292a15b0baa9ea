/*
 * Lists level thumbnails from asset files under pathData, with store entries from App.configs
 * mixed in as "ads" rows. Each level bind starts a LoadImage task that points at a bundled asset
 * thumbnail, reuses a cached JPEG, or renders the decoded drawing with its saved fill progress and
 * stores it through saveImage. A click opens a BaseDialog, a rewarded-unlock prompt or a
 * PlayScreen, and each route hands on the path, the position and this adapter as callback.
 * updateOnThisItem sends payload 1, and the payload bind then forces a fresh render of that one
 * thumbnail.
 */
package landarex.design.paintbynumbers.adapters;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.richpath.RichPath;
import com.richpath.model.Configs;
import com.richpath.model.Vector;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import landarex.design.paintbynumbers.App;
import landarex.design.paintbynumbers.MainActivity;
import landarex.design.paintbynumbers.R;
import landarex.design.paintbynumbers.fragments.BaseDialog;
import landarex.design.paintbynumbers.fragments.PlayScreen;
import landarex.design.paintbynumbers.object.LuyenPath;
import landarex.design.paintbynumbers.object.LuyenSVG;
import landarex.design.paintbynumbers.parser.SvgData;
import landarex.design.paintbynumbers.utils.ParserSvgHelper;
import landarex.design.paintbynumbers.utils.RewardInterface;

public class LibraryAdapter extends RecyclerView.Adapter<LibraryAdapter.ViewHolder> implements RewardInterface {
    /**
     * Asset file names in display order, with the string "ads" inserted at store-entry positions;
     * positions given to the binds and to reward index this list.
     */
    private ArrayList<String> mLevels = null;
    /**
     * Folder prefix; pathData + name is both the SvgData key and the asset path passed to the
     * screens.
     */
    private String pathData = "";
    private Context context = null;
    private boolean canRemove = false;
    /**
     * Points to this adapter so anonymous listeners, where this means the listener, can pass the
     * adapter on as callback.
     */
    private LibraryAdapter parent = null;
    private int id = -1;
    /**
     * Config of each store entry, keyed by the list index where its "ads" row was inserted.
     */
    private HashMap<Integer, Configs> listConfig = new HashMap<>();

    public LibraryAdapter(Context context, String pathData, String[] listfile, int id) {
        this.mLevels = new ArrayList<String>(Arrays.asList(listfile));
        this.pathData = pathData;
        this.context = context;
        this.parent = this;
        this.id = id;
        // Only a non-null config list and an id other than -1 add store entries. Each Config whose
        // tab matches goes in at index y * 2 + x and shifts later files right; with "1.svg" to
        // "5.svg", x = 1 and y = 1 put "ads" at index 3, and "4.svg" moves to index 4. The index
        // must not exceed the list size at that moment, or add throws IndexOutOfBoundsException.
        if (App.configs != null && id != -1) {
            for (Configs config :
                    App.configs) {
                if (config.tab == id) {
                    mLevels.add(config.y * 2 + config.x, "ads");
                    listConfig.put(config.y * 2 + config.x, config);
                }
            }
        }
    }

    public void setCanRemove() {
        canRemove = true;
    }

    @Override
    public void reward(int pos) {
        // Opens the level at pos in a PlayScreen with the same arguments as a normal click, so pos
        // must point at a level name, not an "ads" row. It uses add rather than show, and
        // commitAllowingStateLoss commits even when the activity state is already saved.
        FragmentTransaction mFragmentTransaction = ((Activity) context).getFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("path", pathData + mLevels.get(pos));
        bundle.putInt("pos", pos);
        PlayScreen mPlayScreen = new PlayScreen();
        mPlayScreen.setArguments(bundle);
        mPlayScreen.setCallBack(parent);
        mFragmentTransaction.add(mPlayScreen, "play");
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Holds the card, the thumbnail, the ads view and the loading spinner; isNeedAds is written by
     * each bind and read by that bind's click listener to decide whether the level is locked.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView ads = null;
        ImageView iv = null;
        AVLoadingIndicatorView bar = null;
        CardView cv = null;
        boolean isNeedAds = false;

        public ViewHolder(View v) {
            super(v);
            cv = itemView.findViewById(R.id.cv);
            iv = itemView.findViewById(R.id.richpath);
            ads = itemView.findViewById(R.id.icAds);
            bar = itemView.findViewById(R.id.progressBar);

            bar.show();
        }
    }

    /**
     * Resolves a thumbnail URI off the main thread and shows it in the given holder when done;
     * forceUpdate skips the cached JPEG and lengthens the fade-in.
     */
    public class LoadImage extends AsyncTask<Void, Void, Uri> {
        private String folder = null;
        private String name = null;
        private ViewHolder holder = null;
        private boolean forceUpdate = false;

        public LoadImage(String folder, String name, ViewHolder holder, boolean forceUpdate) {
            this.folder = folder;
            this.name = name;
            this.holder = holder;
            this.forceUpdate = forceUpdate;
        }

        @Override
        protected Uri doInBackground(Void... voids) {
            // This cache path must match the one in saveImage, so a later call finds the render.
            File mSavePath = new File(context.getCacheDir(), "images");
            File mSaveFile = new File(mSavePath, name + ".JPEG");
            SvgData data = ((App) context.getApplicationContext()).getSvgData(folder + name);
            // With no saved progress, the bundled asset thumbnail is shown and nothing is
            // rendered.
            if (data == null) {
                return Uri.fromFile(new File("//android_asset/thumb/" + name + ".JPEG"));
            } else if (!forceUpdate && mSaveFile.exists()) {
                return FileProvider.getUriForFile(context, "chom.app.fileprovider", mSaveFile);
            } else {
                Gson gson = new Gson();
                Vector vector = new Vector();
                try {
                    InputStream is = holder.itemView.getContext().getAssets().open(folder + name);
                    // The whole asset text is joined with newlines, decoded by
                    // ParserSvgHelper.b64d and then parsed by Gson into LuyenSVG.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line = reader.readLine();
                    StringBuilder builder = new StringBuilder();
                    while (line != null) {
                        builder.append(line);
                        builder.append("\n");
                        line = reader.readLine();
                    }
                    LuyenSVG svg = gson.fromJson(ParserSvgHelper.b64d(builder.toString()), LuyenSVG.class);

                    is.close();
                    // Block paths go into the list before line paths, and drawing follows this
                    // list, so lines end up over the block fills.
                    for (LuyenPath path : svg.getBlockGroup().listPath) {
                        RichPath richPath = new RichPath(path.d);
                        richPath.inflate(path);
                        richPath.setGroupName("block");
                        vector.paths.add(richPath);
                    }
                    for (LuyenPath path : svg.getLineGroup().listPath) {
                        RichPath richPath = new RichPath(path.d);
                        richPath.inflate(path);
                        richPath.setGroupName("line");
                        vector.paths.add(richPath);
                    }
                    vector.inflate(svg);

                    float scale = 1;
                    // With scale 1 the bitmap has exactly the vector's width and height in pixels,
                    // and the matrix below leaves the paths unchanged.
                    Bitmap bitmap = Bitmap.createBitmap((int) (vector.getWidth() * scale), (int) (vector.getHeight() * scale), Bitmap.Config.ARGB_8888);
                    // The white base makes unfilled areas, drawn only as outlines, look blank, and
                    // JPEG, which stores no alpha, loses nothing.
                    bitmap.eraseColor(Color.WHITE);
                    Canvas canvas = new Canvas(bitmap);

                    Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    fillPaint.setStyle(Paint.Style.FILL);

                    Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    outPaint.setStyle(Paint.Style.STROKE);
                    outPaint.setStrokeWidth(1);
                    outPaint.setColor(Color.BLACK);

                    Matrix matrix = new Matrix();
                    matrix.setScale(scale, scale);

                    for (RichPath richPath : vector.paths) {
                        richPath.mapToMatrix(matrix);
                        // A path counts as filled when its name is one of the values of the saved
                        // filled-path map; the map's keys are not used here.
                        if (data != null && richPath.getName() != null) {
                            Collection collection = data.getListPathFilled().values();
                            if (collection.contains(richPath.getName()))
                                richPath.setFilled();
                        }
                        // Filled blocks get their own color and unfilled blocks only a 1-pixel
                        // black outline; line paths are always filled with their color.
                        if (richPath.getGroupName().equals("block")) {
                            if (richPath.isFill()) {
                                fillPaint.setColor(richPath.getFillColor());
                                canvas.drawPath(richPath, fillPaint);
                            } else
                                canvas.drawPath(richPath, outPaint);
                        } else if (richPath.getGroupName().equals("line")) {
                            fillPaint.setColor(richPath.getFillColor());
                            canvas.drawPath(richPath, fillPaint);
                        }
                    }
                    // saveImage recycles the bitmap, so it can't be drawn after this; the canvas
                    // is then detached from it.
                    saveImage(bitmap, name, context);
                    canvas.setBitmap(null);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return FileProvider.getUriForFile(context, "chom.app.fileprovider", mSaveFile);
            }
        }

        @Override
        protected void onPostExecute(Uri uri) {
            if (uri != null) {
                // Glide's memory and disk caches are off, so a fresh render saved under the same
                // file and URI is loaded again instead of being served from cache.
                Glide.with(context.getApplicationContext()).load(uri).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().into(holder.iv);
                // Forced refreshes fade in over 2000 ms and others over 1000 ms, and then the
                // spinner is hidden.
                if (forceUpdate) {
                    AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                    fadeIn.setDuration(2000);
                    holder.iv.startAnimation(fadeIn);
                } else {
                    AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                    fadeIn.setDuration(1000);
                    holder.iv.startAnimation(fadeIn);
                }
                holder.bar.hide();
            }
        }
    }

    @Override
    public LibraryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.groupitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Store entries hide the ads view, show the config's icon and open its store listing; the
        // early return means no LoadImage runs for them.
        if (mLevels.get(position).equals("ads")) {
            holder.ads.setVisibility(View.GONE);
            Glide.with(context.getApplicationContext()).load(listConfig.get(position).icon).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().into(holder.iv);
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(2000);
            holder.iv.startAnimation(fadeIn);
            holder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String packageName = listConfig.get(position).p;
                    // The market URI is tried first; if no activity handles it, the same package
                    // page opens over https.
                    try {
                        ((Activity) holder.itemView.getContext()).startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packageName)), 1);
                    } catch (ActivityNotFoundException anfe) {
                        ((Activity) holder.itemView.getContext()).startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)), 2);
                    }
                }
            });
            return;
        }
        // Saved progress for this level, or null when there is none; the click listener captures
        // it, so a click acts on the state from the latest bind.
        final SvgData svg = ((App) context.getApplicationContext()).getSvgData(pathData + mLevels.get(position));
        holder.bar.show();
        holder.bar.setVisibility(View.VISIBLE);
        try {
            // Locked when the name without ".svg" is a multiple of 3 and nothing is saved: "9.svg"
            // with no data locks, "10.svg" doesn't, and a saved "9.svg" opens freely. A name that
            // isn't an integer throws NumberFormatException and counts as unlocked.
            if (Integer.parseInt(mLevels.get(position).replace(".svg", "")) % 3 == 0 && svg == null) {
                holder.ads.setVisibility(View.VISIBLE);
                holder.isNeedAds = true;
            } else {
                holder.ads.setVisibility(View.GONE);
                holder.isNeedAds = false;
            }
        } catch (Exception e) {
            holder.ads.setVisibility(View.GONE);
            holder.isNeedAds = false;
        }
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction mFragmentTransaction = ((Activity) holder.itemView.getContext()).getFragmentManager().beginTransaction();
                // Click order: saved data with an empty color-cell list opens BaseDialog;
                // otherwise a locked level asks for a rewarded ad, passing the position and this
                // adapter as RewardInterface; otherwise PlayScreen opens and showFullAds runs.
                if (svg != null && svg.getListColorCell().isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("path", pathData + mLevels.get(position));
                    bundle.putInt("pos", position);
                    BaseDialog mBaseDialog = new BaseDialog();
                    mBaseDialog.setAdapterCallback(parent);
                    mBaseDialog.setArguments(bundle);
                    mBaseDialog.show(mFragmentTransaction, "txn_tag");
                } else if (holder.isNeedAds) {
                    new AlertDialog.Builder(context)
                            .setTitle("Do you want to unlock this svg art?")
                            .setMessage("Watch until the end of a rewarded video ad to unlock!")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    MainActivity.mainActivity.showReward(position, parent);
                                }
                            })
                            .setNegativeButton(android.R.string.no, null).show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("path", pathData + mLevels.get(position));
                    bundle.putInt("pos", position);
                    PlayScreen mPlayScreen = new PlayScreen();
                    mPlayScreen.setArguments(bundle);
                    mPlayScreen.setCallBack(parent);
                    mPlayScreen.show(mFragmentTransaction, "txn_tag");
                    ((MainActivity) context).showFullAds();
                }
            }
        });
        // The old picture is cleared and the spinner shown before the task starts, so a reused
        // holder doesn't show the previous level while loading; forceUpdate false lets a cached
        // JPEG be reused.
        LoadImage mLoadImage = new LoadImage(pathData, mLevels.get(position), holder, false);
        holder.bar.show();
        holder.bar.setVisibility(View.VISIBLE);
        holder.iv.setImageBitmap(null);
        mLoadImage.execute();
    }

    @Override
    public void onBindViewHolder(final LibraryAdapter.ViewHolder holder, final int position, @NonNull List<Object> payloads) {
        // Any payload, such as the 1 from updateOnThisItem, reruns the lock check and listener
        // setup with the current saved data and then forces a new render, so the thumbnail shows
        // the new progress.
        if (payloads.isEmpty())
            onBindViewHolder(holder, position);
        else {
            final SvgData svg = ((App) context.getApplicationContext()).getSvgData(pathData + mLevels.get(position));
            try {
                if (Integer.parseInt(mLevels.get(position).replace(".svg", "")) % 3 == 0 && svg == null) {
                    holder.ads.setVisibility(View.VISIBLE);
                    holder.isNeedAds = true;
                } else {
                    holder.ads.setVisibility(View.GONE);
                    holder.isNeedAds = false;
                }
            } catch (Exception e) {
                holder.ads.setVisibility(View.GONE);
                holder.isNeedAds = false;
            }
            holder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentTransaction mFragmentTransaction = ((Activity) holder.itemView.getContext()).getFragmentManager().beginTransaction();
                    if (svg != null && svg.getListColorCell().isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("path", pathData + mLevels.get(position));
                        bundle.putInt("pos", position);
                        BaseDialog mBaseDialog = new BaseDialog();
                        mBaseDialog.setAdapterCallback(parent);
                        mBaseDialog.setArguments(bundle);
                        mBaseDialog.show(mFragmentTransaction, "txn_tag");
                    } else if (holder.isNeedAds) {
                        new AlertDialog.Builder(context)
                                .setTitle("Do you want to unlock this svg art?")
                                .setMessage("Watch until the end of a rewarded video ad to unlock!")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((MainActivity) context).showReward(position, parent);
                                    }
                                })
                                .setNegativeButton(android.R.string.no, null).show();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("path", pathData + mLevels.get(position));
                        bundle.putInt("pos", position);
                        PlayScreen mPlayScreen = new PlayScreen();
                        mPlayScreen.setArguments(bundle);
                        mPlayScreen.show(mFragmentTransaction, "txn_tag");
                        mPlayScreen.setCallBack(parent);
                        ((MainActivity) context).showFullAds();
                    }
                }
            });
            // forceUpdate true bypasses the cached JPEG, overwrites it with the new render and
            // gives the 2000 ms fade.
            LoadImage mLoadImage = new LoadImage(pathData, mLevels.get(position), holder, true);
            holder.bar.show();
            holder.bar.setVisibility(View.VISIBLE);
            holder.iv.setImageBitmap(null);
            mLoadImage.execute();
        }
    }

    @Override
    public int getItemCount() {
        // Counts store entries too, since they are rows in mLevels.
        return mLevels.size();
    }

    public void removeItem(int position) {
    }

    /**
     * Writes the JPEG to cache/images/<name>.JPEG at quality 90, the same path LoadImage checks.
     * The file's folder is created on demand: a saved name such as "pack1/1.svg" holds its own.
     * The bitmap is recycled even when writing fails.
     */
    private void saveImage(Bitmap finalBitmap, String name, Context context) {
        File mSavePath = new File(context.getCacheDir(), "images");
        File mSaveFile = new File(mSavePath, name + ".JPEG");
        mSaveFile.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(mSaveFile);
            // Compression runs on the calling thread, which for LoadImage is its background
            // thread.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (finalBitmap != null) {
            finalBitmap.recycle();
        }
    }

    public void updateOnThisItem(int pos) {
        // Payload 1 sends RecyclerView to the payload onBindViewHolder, which re-renders only this
        // thumbnail; pos is an adapter index and counts store entries.
        notifyItemChanged(pos, 1);
    }
}
