/*
 * Each test launches the app under Robolectric as a player would, first seeding saved pictures
 * through App where it needs them. It then clicks through the library and checks views, dialogs,
 * started intents and files left in the cache folder.
 */
package landarex.design.paintbynumbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.richpath.RichPath;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import landarex.design.paintbynumbers.fragments.PlayScreen;
import landarex.design.paintbynumbers.fragments.PrivacyDialog;
import landarex.design.paintbynumbers.object.CellColor;
import landarex.design.paintbynumbers.parser.SvgData;
import landarex.design.paintbynumbers.utils.ParserSvgHelper;

public class LibraryTest extends AppTestBase {

    @Test
    public void startShowsOneTabPerPack() {
        launch();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(10, tabs.getTabCount());
        assertEquals("pack1", tabs.getTabAt(0).getText());
        assertEquals("pack10", tabs.getTabAt(9).getText());
    }

    @Test
    public void myWorksListsSavedPicturesWithTheirThumbnails() {
        // Saved before launch, so the works list finds it when it is built; no region is filled
        // yet.
        app.saveSvgData(new SvgData("pack1/2.svg"));
        launch();
        activity.findViewById(R.id.btMyWorks).performClick();
        idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The works list was added last, on top of the library.
        RecyclerView works = (RecyclerView) fragments.get(fragments.size() - 1).getView();
        assertEquals(1, works.getAdapter().getItemCount());
        // This thumbnail keeps the pack folder in its name, unlike the library tile's
        // images/1.svg.JPEG checked below.
        assertTrue(new File(activity.getCacheDir(), "images/pack1/2.svg.JPEG").exists());
    }

    @Test
    public void privacyButtonShowsPrivacyText() {
        launch();
        activity.findViewById(R.id.btPrivacy).performClick();
        idle();
        TextView text = (TextView) ((PrivacyDialog) activity.getFragmentManager().findFragmentByTag("privacy")).getView();
        assertEquals(activity.getString(R.string.privacy_text), text.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lockedLevelOpensAfterTheRewardedVideo() {
        launch();
        // Tile 3 is locked: tapping it opens a dialog whose positive button runs the rewarded
        // video, after which the play screen carries that tile's path and position.
        clickTile(packGrid(), 3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        PlayScreen play = (PlayScreen) activity.getFragmentManager().findFragmentByTag("play");
        assertEquals("pack1/3.svg", play.getArguments().getString("path"));
        assertEquals(3, play.getArguments().getInt("pos"));
    }

    @Test
    public void parseSvgNumbersColoursInColourOrderAndCountsTheirRegions() {
        ParserSvgHelper helper = new ParserSvgHelper();
        helper.parseSVG("pack1/1.svg", app);
        List<CellColor> cells = helper.getListCellColor();
        // Colours come in a fixed order, each with a counter equal to its number of regions: blue
        // has b2 and b3, red only b1.
        assertEquals(3, cells.size());
        assertEquals(0xFF1E88E5, cells.get(0).getColor());
        assertEquals(2, cells.get(0).getCounter());
        assertEquals(0xFFE53935, cells.get(1).getColor());
        assertEquals(1, cells.get(1).getCounter());
        assertEquals(0xFFFDD835, cells.get(2).getColor());
        RichPath first = helper.getVector().paths.get(0);
        assertEquals("b1", first.getName());
        // b1 is red, the second colour, so its number is 2: numbers follow palette order from 1.
        assertEquals(2, first.getNumber());
        // The width comes from the paths' far edges, since the picture gives no size of its own.
        assertEquals(100f, helper.getVector().getWidth(), 0.01f);
    }

    @Test
    public void packGridHoldsPromoTileThatOpensTheStore() {
        launch();
        RecyclerView grid = packGrid();
        // Tile 3 is still a level, so the promo tile sits among the levels at index y * 2 + x = 2.
        assertEquals(4, grid.getAdapter().getItemCount());
        clickTile(grid, 2);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("market://details?id=com.example.colorbook", intent.getDataString());
    }

    @Test
    public void playedLevelGetsItsThumbnailRenderedIntoTheCache() {
        SvgData data = new SvgData("pack1/1.svg");
        data.addFilledPath("b1");
        app.saveSvgData(data);
        launch();
        // At start only the saved level gets a thumbnail; level 2 has no save.
        assertTrue(new File(activity.getCacheDir(), "images/1.svg.JPEG").exists());
        assertTrue(!new File(activity.getCacheDir(), "images/2.svg.JPEG").exists());
    }
}
