/*
 * Runs a full-screen coloring session for one SVG picture. onCreateView parses the picture on the
 * main thread and takes its SvgData from the App cache, creating and storing it if absent. It sets
 * the progress ring from the parsed cell counts and links the touch view, the bottom palette
 * adapter, the back button and the ring. Hints are counted in numberFind and stored back in the
 * App after each change. At zero hints, the hint button offers a rewarded video through
 * MainActivity, which reports back through reward(). On dismiss it asks the library adapter to
 * refresh the item at pos and requests a full-screen ad.
 */
package landarex.design.paintbynumbers.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nex3z.notificationbadge.NotificationBadge;

import landarex.design.paintbynumbers.App;
import landarex.design.paintbynumbers.MainActivity;
import landarex.design.paintbynumbers.R;
import landarex.design.paintbynumbers.adapters.BottomColorAdapter;
import landarex.design.paintbynumbers.adapters.LibraryAdapter;
import landarex.design.paintbynumbers.object.CellColor;
import landarex.design.paintbynumbers.parser.SvgData;
import landarex.design.paintbynumbers.utils.ParserSvgHelper;
import landarex.design.paintbynumbers.utils.RewardInterface;
import landarex.design.paintbynumbers.view.LuyenProView;

public class PlayScreen extends DialogFragment implements RewardInterface {

    private RecyclerView mRecyclerView;
    private BottomColorAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private String svgname = "";
    private Button backButton;
    private Button hintButton;
    private CircleProgressView progressView;
    private int pos = 0;
    private LuyenProView touchImage = null;
    /**
     * Holds this fragment so the anonymous listeners can dismiss it and pass it to showReward as
     * the RewardInterface.
     */
    private DialogFragment rootDialog;
    private LibraryAdapter adapter;
    private AdView mAdView;
    private NotificationBadge badge;
    private ParserSvgHelper helper = new ParserSvgHelper();
    /**
     * Local copy of the hint count stored in the App; every change to it is written back with
     * setHint.
     */
    private int numberFind = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.MY_DIALOG);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            svgname = bundle.getString("path", "");
            pos = bundle.getInt("pos", 0);
        }
        this.rootDialog = this;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Runs once the dialog window exists, to stretch the window to the full screen;
            // getDialog is null when the fragment is not shown as a dialog.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        System.out.println("devlog: Create View SHow");
        return super.show(transaction, tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.play, container, false);
        LinearLayout mAdViewLayout = v.findViewById(R.id.adViewPlay);
        progressView = v.findViewById(R.id.remain);
        mAdView = new AdView(v.getContext());
        mAdViewLayout.addView(mAdView);
        System.out.println("devlog: Create View");

        progressView.setTextSize(40);
        progressView.setTextMode(TextMode.VALUE);
        progressView.setBarWidth(10);
        progressView.setRimWidth(10);
        progressView.setInnerContourSize(0.0f);
        progressView.setOuterContourSize(1.0f);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(MainActivity.GAME_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        backButton = v.findViewById(R.id.backButton);
        hintButton = v.findViewById(R.id.hintButton);
        badge = v.findViewById(R.id.badge);
        numberFind = ((App) MainActivity.mainActivity.getApplicationContext()).getHint();
        // At zero the badge shows "+" instead of a number, to suggest getting more hints.
        if (numberFind == 0) {
            badge.setText("+");
        } else {
            badge.setNumber(numberFind);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootDialog.dismiss();
            }
        });

        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One hint is spent per tap: with 2 left the count becomes 1 and the badge shows
                // 1; with 1 left it becomes 0 and the badge shows "+".
                if (numberFind > 0) {
                    numberFind--;
                    showHintPosition();
                    if (numberFind == 0) {
                        badge.setText("+");
                    } else {
                        badge.setNumber(numberFind);
                    }
                    // luu so lan con chua su dung
                    ((App) MainActivity.mainActivity.getApplicationContext()).setHint(numberFind);
                } else {
                    new AlertDialog.Builder(MainActivity.mainActivity)
                            .setTitle("Free hint")
                            .setMessage("Watch a short video for 3 hint for free")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Passes 0 and this fragment; MainActivity is expected to call
                                    // reward() on it once the video has been watched.
                                    MainActivity.mainActivity.showReward(0, (RewardInterface) rootDialog);
                                }
                            })
                            .setNegativeButton(android.R.string.no, null).show();
                }
            }
        });

        // Parsing blocks the main thread until the whole SVG is read, since it runs inside
        // onCreateView.
        helper.parseSVG(svgname, v.getContext());
        SvgData svgData = ((App) MainActivity.mainActivity.getApplicationContext()).getSvgData(svgname);
        if (svgData == null) {
            svgData = new SvgData(svgname);
            svgData.setListColorCell(helper.getListCellColor());

            ((App) v.getContext().getApplicationContext()).saveSvgData(svgData);
        }

        // Progress comes from the helper's freshly parsed cells: with counters 40 and 60 and
        // filled 10 and 5, the ring gets max 100 and value 15.
        int total = 0;
        int filled = 0;
        for (CellColor cell : helper.getListCellColor()) {
            total += cell.getCounter();
            filled += cell.getFilled();
        }
        progressView.setMaxValue(total);
        progressView.setValue(filled);

        touchImage = v.findViewById(R.id.touchImage);
        mRecyclerView = v.findViewById(R.id.recycle);

        // setting TouchImage
        touchImage.setMaxZoom(10.0f);
        touchImage.setMinZoom(0.8f);
        touchImage.setVectorDataCache(helper.getVector(), svgData);

        mRecyclerView.setHasFixedSize(true);

        // Selects the first palette number when there is one; an empty list leaves the view with
        // no chosen number.
        if (svgData.getListColorCell().size() > 0) {
            touchImage.setChooseNumer(svgData.getListColorCell().get(0).getNumber());
        }

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(v.getContext());
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter and the touch view each hold the other, so palette taps and view changes can
        // update each other.
        mAdapter = new BottomColorAdapter(svgData.getListColorCell(), touchImage);
        mRecyclerView.setAdapter(mAdapter);
        touchImage.setAdapterController(mAdapter);

        touchImage.setPathPos(svgname, pos);
        touchImage.setBackButton(backButton);
        touchImage.setProgressView(progressView);

        return v;
    }

    private void showHintPosition() {
        touchImage.showHint();
    }

    public void setCallBack(LibraryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The null check lets the library item refresh only once, even if onDismiss runs more than
        // once; the full-screen ad request below runs on every call.
        if (touchImage != null) {
            if (this.adapter != null) {
                this.adapter.updateOnThisItem(pos);
            }
            touchImage = null;
        }
        MainActivity.mainActivity.showFullAds();

    }

    /**
     * Sets the count to exactly 3, ignoring value and any hints left, then saves it.
     */
    @Override
    public void reward(int value) {
        // reward by view red video
        numberFind = 3;
        badge.setNumber(numberFind);
        // store number
        ((App) MainActivity.mainActivity.getApplicationContext()).setHint(numberFind);
    }
}
