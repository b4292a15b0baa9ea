/*
 * Shows a two-column grid of picture names through LibraryAdapter. With a "path" argument it lists
 * the entries of that asset folder and hands the adapter the folder name plus "/" as a prefix.
 * Without one it shows the names App returns from getAllSave, with an empty prefix. canRemove may
 * be called before or after the view exists: the flag is stored and applied again when the adapter
 * is created.
 */
package landarex.design.paintbynumbers.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

import landarex.design.paintbynumbers.App;
import landarex.design.paintbynumbers.R;
import landarex.design.paintbynumbers.adapters.LibraryAdapter;

public class GridFragment extends Fragment {

    /**
     * Bare entry names with no folder prefix; the prefix travels separately as pathData.
     */
    private String[] mLevels;
    private Context context;
    private RecyclerView mRecyclerView;
    private LibraryAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private String pathData = "";
    private boolean canRemove = false;
    /**
     * Stays -1 for the saved-pictures page, where no "id" argument is given.
     */
    private int id = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (getArguments() != null && getArguments().getString("path") != null) {
            pathData = getArguments().getString("path");
            id = getArguments().getInt("id", -1);
            try {
                // Listing uses the folder name without a slash. An IOException leaves mLevels as
                // it was before this call.
                mLevels = getActivity().getAssets().list(pathData);
            } catch (IOException e) {
            }
            // The slash is added after listing, so for "pack1" the adapter receives "pack1/" and
            // can join it directly to each entry name.
            pathData += "/";
        } else {
            pathData = "";
            mLevels = ((App) getActivity().getApplicationContext()).getAllSave();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) inflater.inflate(R.layout.group, container, false);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Two columns, e.g. ten entries fill five rows.
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);


        mAdapter = new LibraryAdapter(getContext(), pathData, mLevels, id);
        // Applies a canRemove() call that arrived before the adapter existed.
        if (canRemove) mAdapter.setCanRemove();
        mRecyclerView.setAdapter(mAdapter);
        return mRecyclerView;
    }

    public void canRemove() {
        canRemove = true;
        // When the view is already built, the live adapter is switched over at once as well.
        if (mAdapter != null) {
            mAdapter.setCanRemove();
        }
    }
}
