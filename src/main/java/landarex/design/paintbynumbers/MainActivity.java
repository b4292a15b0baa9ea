package landarex.design.paintbynumbers;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

import landarex.design.paintbynumbers.fragments.GridFragment;
import landarex.design.paintbynumbers.fragments.Library;
import landarex.design.paintbynumbers.fragments.PrivacyDialog;
import landarex.design.paintbynumbers.utils.RewardInterface;

/**
 * Opens the library, with buttons for the saved pictures and the privacy text, and shows the ads.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    public static MainActivity mainActivity;
    // Picture that ParserSvgHelper draws for sharing and saving; LuyenProView sizes it.
    public static Bitmap colorLayer;
    // Ad unit ids: the ad service's public sample units.
    public static final String GAME_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String FULL_ID = "ca-app-pub-3940256099942544/1033173712";
    private static final String REWARD_ID = "ca-app-pub-3940256099942544/5224354917";
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        setContentView(R.layout.activity_main);
        findViewById(R.id.btMyWorks).setOnClickListener(this);
        findViewById(R.id.btPrivacy).setOnClickListener(this);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(FULL_ID);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new Library()).commit();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btMyWorks) {
            // Laid over the library, so that back returns to it as it was.
            GridFragment works = new GridFragment();
            works.canRemove();
            getSupportFragmentManager().beginTransaction().add(R.id.container, works).addToBackStack(null).commit();
        } else {
            new PrivacyDialog().show(getFragmentManager(), "privacy");
        }
    }

    /**
     * Shows a rewarded video; once it is watched to its end, the callback gets reward(pos).
     */
    public void showReward(final int pos, final RewardInterface callback) {
        new RewardedAd(this, REWARD_ID).show(this, new RewardedAdCallback() {
            @Override
            public void onUserEarnedReward() {
                callback.reward(pos);
            }
        });
    }

    public void showFullAds() {
        mInterstitialAd.show();
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
