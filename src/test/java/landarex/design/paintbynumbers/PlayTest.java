/*
 * Plays level pack1/1.svg through the real play screen. Each tap is sent to the picture's centre
 * after setZoom has put the wanted quarter there. Results are read back from App's saves, the
 * palette's item count and the static chosen number.
 */
package landarex.design.paintbynumbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import landarex.design.paintbynumbers.fragments.BaseDialog;
import landarex.design.paintbynumbers.object.CellColor;
import landarex.design.paintbynumbers.parser.SvgData;
import landarex.design.paintbynumbers.view.LuyenProView;

/**
 * Level pack1/1.svg: b1 red (number 2) top left, b2 and b3 blue (number 1) top right and bottom
 * left, b4 yellow (number 3) bottom right.
 */
public class PlayTest extends AppTestBase {
    /**
     * Also the key App stores this level under, since saves are keyed by picture name.
     */
    private static final String LEVEL = "pack1/1.svg";

    private DialogFragment openLevel() {
        launch();
        clickTile(packGrid(), 0);
        // Tile 0 opens this level; the play screen is a framework DialogFragment, found by its
        // tag.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("txn_tag");
    }

    private LuyenProView picture(DialogFragment play) {
        return play.getView().findViewById(R.id.touchImage);
    }

    private int paletteSize(DialogFragment play) {
        return ((RecyclerView) play.getView().findViewById(R.id.recycle)).getAdapter().getItemCount();
    }

    @Test
    public void tapFillsOnlyRegionsOfTheChosenNumberAndProgressIsKept() {
        LuyenProView picture = picture(openLevel());
        // Play starts on number 1, blue, the first palette entry.
        assertEquals(1, LuyenProView.chooseNumer);
        // The centre of the top-left quarter is b1, number 2, so nothing is filled or saved as
        // filled.
        tap(picture, 0.25f, 0.25f);
        assertTrue(app.getSvgData(LEVEL).getListPathFilled().isEmpty());
        // b2 is number 1: it fills, is saved by name, and blue's filled count becomes 1.
        tap(picture, 0.75f, 0.25f);
        SvgData saved = app.getSvgData(LEVEL);
        assertTrue(saved.getListPathFilled().containsValue("b2"));
        assertEquals(1, saved.getListColorCell().get(0).getFilled());
    }

    @Test
    public void lastRegionOfAColourTakesItOutOfThePalette() {
        DialogFragment play = openLevel();
        tap(picture(play), 0.75f, 0.25f);
        assertEquals(3, paletteSize(play));
        // b3 is blue's last region, so blue leaves the palette, the choice moves to red (now at
        // index 0), and the save keeps two colours.
        tap(picture(play), 0.25f, 0.75f);
        assertEquals(2, paletteSize(play));
        assertEquals(2, LuyenProView.chooseNumer);
        assertEquals(2, app.getSvgData(LEVEL).getListColorCell().size());
    }

    @Test
    public void hintSpendsOneAndTheVideoGivesThree() {
        // One hint left: the first click spends it; the second, with none left, asks for a video,
        // and its reward sets the count to 3.
        app.setHint(1);
        DialogFragment play = openLevel();
        play.getView().findViewById(R.id.hintButton).performClick();
        assertEquals(0, app.getHint());
        play.getView().findViewById(R.id.hintButton).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, app.getHint());
    }

    @Test
    public void finishingThePictureClosesItAndItsTileOpensThePreview() {
        DialogFragment play = openLevel();
        // Order matters: both blues first, which moves the choice to red; b1 then empties red and
        // moves the choice to yellow; b4 empties the palette.
        tap(picture(play), 0.75f, 0.25f);
        tap(picture(play), 0.25f, 0.75f);
        tap(picture(play), 0.25f, 0.25f);
        tap(picture(play), 0.75f, 0.75f);
        assertTrue(app.getSvgData(LEVEL).getListColorCell().isEmpty());
        // An empty palette triggers the back button, so the play screen is gone.
        assertNull(activity.getFragmentManager().findFragmentByTag("txn_tag"));
        clickTile(packGrid(), 0);
        // A finished level's tile opens the preview dialog instead of play.
        assertTrue(activity.getFragmentManager().findFragmentByTag("txn_tag") instanceof BaseDialog);
    }

    @Test
    public void previewSharesAndSavesThePicture() {
        SvgData done = new SvgData(LEVEL);
        // A finished save made directly, with an empty palette, so the tile opens the preview.
        done.setListColorCell(new ArrayList<CellColor>());
        app.saveSvgData(done);
        launch();
        clickTile(packGrid(), 0);
        DialogFragment preview = (DialogFragment) activity.getFragmentManager().findFragmentByTag("txn_tag");
        preview.getView().findViewById(R.id.btShare).performClick();
        // Sharing writes the picture to the cache folder and starts a chooser.
        assertTrue(new File(activity.getCacheDir(), "images/shared_image.png").exists());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // With the rationale flag set and no grant, the first save asks for the permission with
        // request code 1 and writes nothing.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        preview.getView().findViewById(R.id.btSave).performClick();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        preview.getView().findViewById(R.id.btSave).performClick();
        // After the grant, one file with a numbered name is written to external storage.
        String[] saved = new File(Environment.getExternalStorageDirectory(), "AnimeLandaRex").list();
        assertEquals(1, saved.length);
        assertTrue(saved[0].matches("Anime\\d+\\.png"));
    }

    @Test
    public void backFromALevelRefreshesItsTileAndShowsAnInterstitial() {
        DialogFragment play = openLevel();
        android.app.AlertDialog openingAd = ShadowAlertDialog.getLatestAlertDialog();
        // The alert dialog present after opening is dismissed, so the one shown after back can be
        // told apart by identity.
        openingAd.dismiss();
        File thumbnail = new File(activity.getCacheDir(), "images/1.svg.JPEG");
        assertTrue(!thumbnail.exists());
        // One fill gives the level a save, so back renders its thumbnail.
        tap(picture(play), 0.75f, 0.25f);
        play.getView().findViewById(R.id.backButton).performClick();
        idle();
        assertTrue(thumbnail.exists());
        android.app.AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(openingAd, ad);
        assertTrue(ad.isShowing());
    }
}
